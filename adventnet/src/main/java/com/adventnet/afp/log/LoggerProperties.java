package com.adventnet.afp.log;

import java.util.Properties;

/**
 * Used for instantiating the Logger
 *
 */

public class LoggerProperties {
	private String loggerClassName;
	private String loggerInstanceName;
	private String logWriterInstanceName;
	/**
	 * LogLevel.LEVEL3 applies unless setLogLevel is called. No range check is made on later
	 * values.
	 */
	private int logLevel = LogLevel.LEVEL3;
	private Properties customProps = new Properties();

	/** Constructs the LoggerProperties with a LoggerInstanceName and the LogWriterInstanceName it writes to
	* @param loggerInstanceName A String specifying the unique name for the Logger to be used
	* @param logWriterInstanceName A String specifying the instance name of the LogWriter of the Logger
	*/
	public LoggerProperties(String loggerInstanceName, String logWriterInstanceName){
		// The Logger name must be non-empty. The writer name may be null here, but
		// LogFactory.createLogger rejects it with a NullPointerException.
		if((loggerInstanceName == null) || (loggerInstanceName.equals(""))){
			throw new NullPointerException("LoggerInstanceName cannot be null or empty");
		}
		this.loggerInstanceName = loggerInstanceName;
		this.logWriterInstanceName = logWriterInstanceName;
		// The default class keeps getClassName() non-null, because setClassName ignores null or
		// empty values.
		this.loggerClassName = "com.adventnet.afp.log.LoggerImpl";
	}

	/** Sets the LoggerClassName
	* @param loggerClassName a String specifying the name of the class implementing the <code>Logger</code> interface.
	*/
	public void setClassName(String loggerClassName){
		if((loggerClassName == null) || (loggerClassName.equals("")))
		System.err.println("The Logger Class Name cannot be null or empty  ");
		else this.loggerClassName = loggerClassName;
	}

	/** Returns the name of the class implementing the Logger interface
	* @return loggerClassName
	*/
	public String getClassName(){
		return loggerClassName;
	}

	/** Returns the LoggerInstance specified by the developers
	* @return loggerInstanceName
	*/
	public String getInstanceName(){
		return loggerInstanceName;
	}

	/** Returns the instance name of the LogWriter used by the Logger
	* @return logWriterInstanceName
	*/
	public String getWriterInstanceName(){
		return logWriterInstanceName;
	}

	/** Sets the LogLevel of the Logger; messages above this level are not logged
	* @param logLevel one of the <code>LogLevel</code> values
	*/
	public void setLogLevel(int logLevel){
		this.logLevel = logLevel;
	}

	/** Returns the LogLevel of the Logger
	* @return logLevel
	*/
	public int getLogLevel(){
		return logLevel;
	}

	/** Adds a custom property with key, value pair into the customProperties
	*key A custom property key
	*value A custom property value
	*/
	public void addCustomProperty(String key, String value){
		// Null or empty entries are reported and ignored. Unlike LogWriterProperties, no keys are
		// reserved.
		if((key == null) || (value == null) || (key.equals("")) || (value.equals(""))){
			System.err.println(" The Custom Property with either null or empty value cannot be added");
			return;
		}
		customProps.put(key, value);
	}

	/** Returns the value of the specified key to the custom properties
	*key A custom property key created before
	* @return customValue customvalue for the given key.
	*/
	public String getCustomProperty(String key){
		if((key == null) || (key.equals("")))
		return null;
		return customProps.getProperty(key);
	}

	/** Returns the list of custom properties of this LoggerProperties
	* @return customProps entire custom properties.
	*/
	public Properties getCustomProperties(){
		// Returns the live Properties, so changes affect this object directly.
		return customProps;
	}
}
