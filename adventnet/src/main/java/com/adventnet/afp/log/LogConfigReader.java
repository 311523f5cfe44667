package com.adventnet.afp.log;

/**
 * This interface should be implemented to retrieve logging configuration from reader source.
 *
 */
public interface LogConfigReader 
{
	/**
	 * This method should return all the Logger instances and its properties that are to be registered
	 */
	public LoggerProperties [] getLoggerProperties();

	/**
	 * This method should return all the LogWriter instances and its properties that are to be registered.
	 */
	public LogWriterProperties [] getLogWriterProperties();
}
