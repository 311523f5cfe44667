package com.adventnet.afp.log;

import java.beans.PropertyChangeListener;

/**
 * This interface has to be implemented by the users who wants to write their own Logger for Logging.
 *
 */

public interface Logger{

	/**
         *  This method will be called by LogFactory to pass the corresponding LoggerProperties and LogWriter. 
	* The custom properties can be retrieved using either the <code>getCustomProperty(String key)</code> method of the
	* <code>LoggerProperties</code> instance or the <code>getProperty(String)</code> method of the <code>Properties</code>
	* @param lp The LoggerProperties describing how the Logger is to be instantiated
	* @param lw The LogWriter related to the Logger to be instantiated
	*/ 
	public abstract void init(LoggerProperties lp,LogWriter lw) throws LogException;

	/**
           Prints the messages passed at the logLevel mentioned
	* @param str String passed
	* @param logLevel LogLevel of the message
	*/
	public abstract void out(String str,int logLevel);

	/**
           Prints the error message specified at the logLevel mentioned
	* @param str String passed
          @param logLevel LogLevel of error or the system
	*/
	public abstract void err(String str,int logLevel);

	/**
        *  Prints the messages specified and the stacktrace of the Exception at logLevel mentioned
	* @param str String passed
        * @param e Throwable passed
        * @param logLevel LogLevel of error or the system
	*/
	public abstract void err(String str,Throwable e,int logLevel);

	/** Can be used for either to instantiate multiple LoggerInstance for a single LogWriter or to change the LogLevel of a even the same LoggerProperties.
	* @param logLevel int representing the logLevel of the LoggerProperties.
	*/
	public abstract void setLogLevel(int logLevel);
                /**
 	* Used for retrieving the LogLevel of this Logger.
	* @return the LogLevel of this Logger.
	*/
	public abstract int getLogLevel();

  	/**
         * Used for retrieving the instance name of this Logger. 
         */

public abstract String getInstanceName();
	/**
        *  To add a PropertyChangeListener
         * @param pcl An instance of the PropertyChangeListener to be added
	 */
	public abstract void addPropertyChangeListener(PropertyChangeListener pcl);

	/**
        *  To remove a PropertyChangeListener
	* @param pcl instance of PropertyChangeListener to be removed
	*/
	public abstract boolean removePropertyChangeListener(PropertyChangeListener pcl);

}
