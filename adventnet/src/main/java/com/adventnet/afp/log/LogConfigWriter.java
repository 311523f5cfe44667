package com.adventnet.afp.log;

/**
 * This interface has to be implemented for updating logging configurations to XML, DataBase, etc.
 *
 */
public interface LogConfigWriter 
{
	/**
	 * Adds the LogWriter to the Configuration
	 * @param logWriterProperties LogWriterProperties
	 */
	public void addLogWriter(LogWriterProperties logWriterProperties) throws LogException;

	/**
	 * Removes the LogWriter from the Configuration
	 * @param logWriterInstanceName
	 */
	public void removeLogWriter(String logWriterInstanceName) throws LogException;

	/**
	 * Adds the Logger to the Configuration
	 * @param loggerProperties LoggerProperties
	 */
	public void addLogger(LoggerProperties loggerProperties) throws LogException;

	/**
	 * Removes the Logger from the configuration
	 * @param loggerInstanceName
	 */
	public void removeLogger(String loggerInstanceName) throws LogException;
}
