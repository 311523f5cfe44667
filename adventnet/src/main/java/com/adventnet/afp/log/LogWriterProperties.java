package com.adventnet.afp.log;

import java.util.Properties;
import java.util.Vector;

/**
 * Used for instantiating the LogWriter
 *
 */

public class LogWriterProperties {
	private String logWriterClassName;
	private Vector allLoggerProps = new Vector();
	private Properties customProps = new Properties();
	private String logWriterInstanceName;

	/** Constructs the LogWriterProperties with a LogWriterInstanceName
	* @param logWriterInstanceName A String specifying the unique name for the LogWriter to be used
	*/
	public LogWriterProperties(String logWriterInstanceName){
		// Instance names must be non-empty, since LogFactory keys writers by them.
		if((logWriterInstanceName == null) || (logWriterInstanceName.equals(""))){
			throw new NullPointerException("LogWriterClassName cannot be null or empty");
		}
		this.logWriterInstanceName = logWriterInstanceName;
		// The default class keeps getClassName() non-null, because setClassName ignores null or
		// empty values.
		this.logWriterClassName = "com.adventnet.afp.log.FileLogWriter";
	}

	/** Sets the LogWriterClassName
	* @param logWriterClassName a String specifying the name of the class implementing the <code>LogWriter</code> interface.
	*/
	public void setClassName(String logWriterClassName){
		if((logWriterClassName == null) || (logWriterClassName.equals("")))
		System.err.println("The LogWriter Class Name cannot be null or empty  ");
		else this.logWriterClassName = logWriterClassName;
	}

	/** Returns the name of the class implementing the LogWriter interface
	* @return logWriterClassName
	*/
	public String getClassName(){
		return logWriterClassName;
		}

	/** Returns the LogWriterInstance specified by the developers
	* @return logWriterInstanceName
	*/
	public String getInstanceName(){
		return logWriterInstanceName;
	}

	/** Adds a custom property with key, value pair into the customProperties
	*key A custom property key
	*value A custom property value
	*/
	public void addCustomProperty(String key, String value){
		// Null or empty keys and values are reported and ignored rather than thrown.
		if((key == null) || (value == null) || (key.equals("")) || (value.equals(""))){
			System.err.println(" The Custom Property with either null or empty value cannot be added");
			return;
		}
		// "InstanceName" and "ClassName" are reserved and cannot be added or removed as custom
		// properties.
		if (isKeyDenied(key)) 
		{
			throw new IllegalArgumentException("Can not set value for the key "+key);
		}
		customProps.put(key, value);
	}

	/**
	      Removes Custom Property from this LogWriterProperties
	*/
	public void removeCustomProperty(String key){
		if((key==null)||(key.equals(""))){
			System.err.println("The Key for removing Custom property cannot be null or empty");
			return;
		}
		if (isKeyDenied(key)) 
		{
			throw new IllegalArgumentException("Cannot remove the value for the key "+key);
		}
		customProps.remove(key);
	}

	private boolean isKeyDenied(String key) 
	{
		String arr[] = {"InstanceName","ClassName"};
		
		for(int i=0;i < arr.length;i++) 
		{
			String deniedKey = arr[i];
			
			if (key.equals(deniedKey)) 
			{
				return true;
			}
		}
		return false;
	}	


	/** Returns the value of the specified key to the custom properties
	*key A custom property key created before
	* @return customValue customvalue for the given key.
	*/
	public String getCustomProperty(String key){
		String customValue = null;
		if((key == null) || (key.equals("")))
		return customValue;
		customValue = customProps.getProperty(key);
		return customValue;
	}

	/** Returns the list of custom properties of this LogWriterProperties
	* @return customProps entire custom properties.

	*/
	public Properties getCustomProperties(){
		// Returns the live Properties, so changes made through it bypass the empty-value and
		// reserved-key checks.
		return customProps;
	}
}
