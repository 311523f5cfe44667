/*
 * Holds the settings shared by every handler: level, priority, buffering, filter, formatter,
 * notification, encoding and ids. setProperties reads each known key from a copy of a Properties
 * map and applies it through a setter. Keys it does not know are kept in userProps. getProperties
 * does the reverse: it writes each set field back under the same key names and then adds every
 * user property. Subclasses call both methods and add their own keys.
 */
package com.adventnet.logging.model;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;

/** This class encapsulates information about handlers
*/
@SuppressWarnings("unchecked")
public class HandlerConfiguration implements Serializable{

	/**
	 * This stays null unless set. Neither properties method of this class handles a "type" key, so
	 * such a key passes through the user properties.
	 */
	String type = null;
	
	String handlerName;
	int priority;
	String level;
	String handlerFactoryImpl;
	boolean logKeys = false;
	boolean bufferingEnabled;
	String errorManagerClassName;
	String encoding;
	boolean isCyclic;
	/**
	 * Backs getBufferSize and setBufferSize.
	 */
	int maxLinesInMemory;
	String filterClassName;
	String flushCriteria;
	String filterCriteria;
	String formatterClassName;
	String formatterPattern;
	/**
	 * Holds every key that setProperties did not recognise, plus the values given to
	 * setUserProperty; getProperties copies all of them into its output.
	 */
	Properties userProps;
	int handlerId;
	String notifierClassName;
	boolean notificationEnabled;
	String notificationSeverity;
	/**
	 * Set through setLoggerID; getProperties does not write it.
	 */
	long logger_id;
	String resource_bundle_key;
	Properties props=null;
	String name;

	/**
	 * These defaults are what getProperties reports for keys that were never set. A non-numeric
	 * buffer-size read later falls back to 100, not to the 10 set here.
	 */
	public HandlerConfiguration(){
		priority=5;
		level="INFO";
		bufferingEnabled=false;
		encoding=null;
		isCyclic=false;
		maxLinesInMemory=10;
		flushCriteria="INFO";
		userProps=null;
		handlerId=0;
		notifierClassName=null;
		notificationEnabled=false;
		notificationSeverity="WARNING";
		resource_bundle_key=null;
		logKeys=false;
		props=null;
		formatterClassName="com.adventnet.logging.DefaultFormatter";
		formatterPattern="[%T] [%D] [%N] [%L] [%Th] %S.%mth : %M";
		userProps=new Properties();
	}

	public String getHandlerName(){
		return handlerName;
	}

	public void setHandlerName(String handlerName){
		this.handlerName = handlerName;
	}

	public String getType(){
		return type;
	}

	public void setType(String type){
		this.type = type;
	}

	public void setIsCyclic(boolean cyclic){
		this.isCyclic = cyclic;
	}

	public boolean getIsCyclic(){
		return isCyclic;
	}

	public String getFlushCriteria(){
		return flushCriteria;
	}

	public void setFlushCriteria(String flushCriteria){
		this.flushCriteria = flushCriteria;
	}

	public int getPriority(){
		return priority;
	}

	public void setPriority(int priority){
		this.priority = priority;
	}

	public int getBufferSize(){
		return maxLinesInMemory;
	}

	public void setBufferSize(int bufferSize){
		this.maxLinesInMemory = bufferSize;
	}

	public String getLevel(){
		return level;
	}

	public void setLevel(String level){
		this.level = level;
	}

	public String getHandlerFactoryImpl(){
		return handlerFactoryImpl;
	}

	public void setHandlerFactoryImpl(String handlerFactoryImpl){
		this.handlerFactoryImpl = handlerFactoryImpl;
	}

	public boolean getLogKeysSeparately(){
		return logKeys;
	}

	public void setLogKeysSeparately(boolean logkeys){
		this.logKeys = logkeys;
	}

	public boolean getBufferingEnabled(){
		return bufferingEnabled;
	}

	public void setBufferingEnabled(boolean bufferingEnabled){
		this.bufferingEnabled = bufferingEnabled;
	}

	public String getErrorManagerClassName(){
		return errorManagerClassName;
	}

	public void setErrorManagerClassName(String errorManagerClassName){
		this.errorManagerClassName = errorManagerClassName;
	}

	public String getEncoding(){
		return encoding;
	}

	public void setEncoding(String encoding){
		this.encoding = encoding;
	}

	public String getFilterClassName(){
		return filterClassName;
	}

	public void setFilterClassName(String filterClassName){
		this.filterClassName = filterClassName;
	}

	public String getFilterCriteria(){
		return filterCriteria;
	}

	public void setFilterCriteria(String filterCriteria){
		this.filterCriteria = filterCriteria;
	}

	public String getFormatterClassName(){
		return formatterClassName;
	}

	public void setFormatterClassName(String formatterClassName){
		this.formatterClassName = formatterClassName;
	}

	public String getFormatterPattern(){
		return formatterPattern;
	}

	public void setFormatterPattern(String formatterPattern){
		this.formatterPattern = formatterPattern;
	}

	public void setHandlerId(int handlerId){
		this.handlerId=handlerId;
	}

	public int getHandlerId(){
		return handlerId;
	}

	public void setNotifierClassName(String notifierClassName){
		this.notifierClassName=notifierClassName;
	}

	public String getNotifierClassName(){
		return notifierClassName;
	}

	public void setNotificationEnabled(boolean notificationEnabled){
		this.notificationEnabled=notificationEnabled;
	}

	public boolean getNotificationEnabled(){
		return notificationEnabled;
	}

	public void setNotificationSeverity(String severity){
		this.notificationSeverity=severity;
	}

	public String getNotificationSeverity(){
		return notificationSeverity;
	}

	public void setLoggerID(long logger_id){
		this.logger_id=logger_id;
	}

	public long getLoggerID(){
		return logger_id;
	}
	
	public void setLoggerName(String name){
		this.name=name;
	}
	
	public String getLoggerName(){
		return name;
	}

	public String getResourceBundleKey(){
		return resource_bundle_key;
	}

	public void setResourceBundleKey(String resource_bundle_key){
		this.resource_bundle_key=resource_bundle_key;
	}

	public void setProperties(Properties props){
		String temp = null;

		// The method works on a copy, so the caller's map keeps all its keys. Each known key is
		// read and then removed from the copy, which leaves only unknown keys for the loop at the
		// end. An empty string is treated like a missing key and keeps the current value.
		Properties cloneProps = (Properties)props.clone();
		temp = cloneProps.getProperty("priority");
		cloneProps.remove("priority");
		if(temp!=null && !temp.equals("")){
			try{
				priority=Integer.parseInt(temp);
				setPriority(priority);
			}
			catch(Exception e){
				setPriority(5);
			}
		}
		temp = cloneProps.getProperty("buffer-size");
		cloneProps.remove("buffer-size");
		if(temp!=null && !temp.equals("")){
			try{
				maxLinesInMemory=Integer.parseInt(temp);
				setBufferSize(maxLinesInMemory);
			}
			catch(Exception e){
				setBufferSize(100);
			}
		}
		temp = cloneProps.getProperty("level");
		cloneProps.remove("level");
		if(temp!=null && !temp.equals("")){
			setLevel(temp);
		}
		temp = cloneProps.getProperty("handler-factory-name");
		cloneProps.remove("handler-factory-name");
		if(temp!=null && !temp.equals("")){
			setHandlerFactoryImpl(temp);
		}
		temp = cloneProps.getProperty("flush-criteria");
		cloneProps.remove("flush-criteria");
		if(temp!=null && !temp.equals("")){
			setFlushCriteria(temp);
		}
		temp = cloneProps.getProperty("handler-name");
		cloneProps.remove("handler-name");
		if(temp!=null && !temp.equals("")){
			setHandlerName(temp);
		}
		temp = cloneProps.getProperty("buffering-enabled");
		cloneProps.remove("buffering-enabled");
		if(temp!=null && !temp.equals("")){
			// The text gives true only for "true" in any letter case; any other non-empty text
			// gives false.
			setBufferingEnabled(new Boolean(temp).booleanValue());
		}
		// Here the key is removed after the check rather than before it. The result is the same,
		// because temp has already been read.
		temp = cloneProps.getProperty("log-keys-separately");
		if(temp!=null && !temp.equals("")){
			setLogKeysSeparately(new Boolean(temp).booleanValue());
		}
		cloneProps.remove("log-keys-separately");
		temp = cloneProps.getProperty("notification-enabled");
		cloneProps.remove("notification-enabled");
		if(temp!=null && !temp.equals("")){
			setNotificationEnabled(new Boolean(temp).booleanValue());
		}
		temp = cloneProps.getProperty("is-cyclic");
		cloneProps.remove("is-cyclic");
		if(temp!=null && !temp.equals("")){
			setIsCyclic(new Boolean(temp).booleanValue());
		}
		temp = cloneProps.getProperty("notification-severity");
		cloneProps.remove("notification-severity");
		if(temp!=null && !temp.equals("")){
			setNotificationSeverity(temp);
		}
		temp = cloneProps.getProperty("notifier-class-name");
		cloneProps.remove("notifier-class-name");
		if(temp!=null && !temp.equals("")){
			setNotifierClassName(temp);
		}
		temp = cloneProps.getProperty("error-manager-class-name");
		cloneProps.remove("error-manager-class-name");
		if(temp!=null && !temp.equals("")){
			setErrorManagerClassName(temp);
		}
		temp = cloneProps.getProperty("filter-class-name");
		cloneProps.remove("filter-class-name");
		if(temp!=null && !temp.equals("")){
			setFilterClassName(temp);
		}
		temp = cloneProps.getProperty("filter-criteria");
		cloneProps.remove("filter-criteria");
		if(temp!=null && !temp.equals("")){
			setFilterCriteria(temp);
		}
		temp = cloneProps.getProperty("formatter-class-name");
		cloneProps.remove("formatter-class-name");
		if(temp!=null && !temp.equals("")){
			setFormatterClassName(temp);
		}
		temp = cloneProps.getProperty("pattern");
		cloneProps.remove("pattern");
		if(temp!=null && !temp.equals("")){
			setFormatterPattern(temp);
		}
		temp = cloneProps.getProperty("resource-bundle-key");
		cloneProps.remove("resource-bundle-key");
		if(temp!=null && !temp.equals("")){
			setResourceBundleKey(temp);
		}
		temp = cloneProps.getProperty("encoding");
		cloneProps.remove("encoding");
		if(temp!=null && !temp.equals("")){
			setEncoding(temp);
		}
		temp = cloneProps.getProperty("handler-id");
		cloneProps.remove("handler-id");
		if(temp!=null && !temp.equals("")){
		    try{
				// A non-numeric handler-id becomes -1, which getProperties then leaves out, since
				// it writes only positive ids.
				setHandlerId(Integer.parseInt(temp));
		    }
		    catch(NumberFormatException nfe){
		        setHandlerId(-1);
		    }
		}
		temp = cloneProps.getProperty("logger_id");
		cloneProps.remove("logger_id");
		if(temp!=null && !temp.equals("")){
		    try{
				// The id is parsed as an int, so a value outside the int range, such as
				// "3000000000", fails and becomes -1 even though the field is a long.
				setLoggerID(Integer.parseInt(temp));
		    }
		    catch(NumberFormatException nfe){
		        setLoggerID(-1);
		    }
		}
		// Every remaining key is added to userProps, which is never cleared. Keys from earlier
		// calls therefore stay, and a later call overwrites keys with the same name.
		Enumeration e = cloneProps.keys();
		if(e != null){
			while(e.hasMoreElements()){
				String key = (String)e.nextElement();
				userProps.put(key,cloneProps.getProperty(key));
			}
		}
	}

	public Properties getProperties(){
		// A fresh map is built on each call, so changing it does not change this object.
		Properties props = new Properties();
		// A priority or buffer size of zero or less is left out, and so is a handler id of 0 or
		// -1.
		if(priority>0){
			props.put("priority", String.valueOf(priority));
		}
		if(maxLinesInMemory>0){
			props.put("buffer-size", String.valueOf(maxLinesInMemory));
		}
		if(level!=null){
			props.put("level",getLevel());
		}
		if(handlerFactoryImpl!=null){
			props.put("handler-factory-name",getHandlerFactoryImpl());
		}
		if(handlerName!=null){
			props.put("handler-name",getHandlerName());
		}
		if(errorManagerClassName!=null){
			props.put("error-manager-class-name",getErrorManagerClassName());
		}
		if(encoding!=null){
			props.put("encoding",getEncoding());
		}
		if(filterClassName!=null){
			props.put("filter-class-name",getFilterClassName());
		}
		if(formatterClassName!=null){
			props.put("formatter-class-name",getFormatterClassName());
		}
		if(formatterPattern!=null){
			props.put("pattern",getFormatterPattern());
		}
		if(resource_bundle_key!=null){
			props.put("resource-bundle-key",getResourceBundleKey());
		}
		if(handlerId>0){
			props.put("handler-id",""+getHandlerId());
		}
		if(filterCriteria!=null){
			props.put("filter-criteria",getFilterCriteria());
		}
		if(flushCriteria!=null){
			props.put("flush-criteria",getFlushCriteria());
		}
		// The four flags are always written as "true" or "false", even when they hold their
		// defaults.
		props.put("buffering-enabled",""+getBufferingEnabled());
		props.put("is-cyclic",""+getIsCyclic());
		props.put("log-keys-separately",""+getLogKeysSeparately());
		props.put("notification-enabled",""+getNotificationEnabled());
		if(notificationSeverity!=null){
			props.put("notification-severity",getNotificationSeverity());
		}
		if(notifierClassName!=null){
			props.put("notifier-class-name",getNotifierClassName());
		}
		// User properties are copied last, so a user key that matches a named key, such as
		// "level", replaces the value put above.
		Enumeration e = userProps.keys();
		while(e.hasMoreElements()){
			String key = (String)e.nextElement();
			props.put(key,userProps.getProperty(key));
		}
		return props;
	}

	public void setUserProperty(String key,String value){
		// A null key or null value is ignored and nothing is stored.
		if((key!=null) && (value!=null)){
			userProps.put(key,value);
		}
	}

	public Properties getUserProperties(){
		// Returns the live map, so changes made to it show up in later getProperties output.
		return userProps;
	}
}
