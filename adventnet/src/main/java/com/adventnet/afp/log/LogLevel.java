package com.adventnet.afp.log;

/**
 * The log level can be set to any of the below values to specify the logging level to be enabled.
 *
 */
public class LogLevel 
{
	/** Specifies Level1 informational Logging */
	public static final int LEVEL1=1;
	/** Specifies Level2 informational Logging */
	public static final int LEVEL2=2;
	/** Specifies Level3 informational Logging */
	public static final int LEVEL3=3;
	/** Specifies logging is disabled */
	public static final int DISABLE=0;

	/**
	 * Package-private, so code outside this package cannot create instances; only the constants
	 * are meant for use.
	 */
	LogLevel()
	{
	    //To disable instantiation
	}
}
