package com.adventnet.afp.log;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * LogFactory can be used for creating/initializing all the Logger and LogWriter instances programatically or through the Logging XML configuration files.
 *
 */
public class LogFactory{
	private String systemHeaderInfo = "";
	private Hashtable loggerList;
	private Hashtable logWriterList= null;
	private String homeDir= ".";
	private LogWriterProperties[] logWriterProps= null;
	private LoggerProperties[] loggerProps = null;
	private LogConfigReader confReader = null;
	private LogConfigWriter confWriter = null;
	/* INITIALISING the static Log Factory to null */
	private static LogFactory logFactory=null;

	/**
	 * Package-private, so outside code obtains the shared instance through getInstance().
	 */
	LogFactory(){
		// Singleton class
		loggerList = new Hashtable();
		logWriterList = new Hashtable();
	}

	String getHomeDirectory()
	{
		return homeDir;
	}

	/**
	 * Sets the homeDir used in the nodes.
	 * Just init() will not set this.
	 * If this is not called, represents default system dependence value
	 */
	public void setHomeDirectory(String newHomeDir)
	{
		// Only getHomeDirectory() reads this. stop() resets it to ".", so it must be set again
		// after a restart.
		homeDir = newHomeDir;
	}

	/**
	 * This method sets the how LogFactory will get the configuration information.
	 *
	 * @param confReader1 This <code>LogConfigReader</code> instance gives all the configuration information for all the Loggers and LogWriters
	 * @param confWriter1 This <code>LogConfigWriter</code> instance updated all the configuration changes for all the Loggers and LogWriters
	 */
	public void init(LogConfigReader confReader1, LogConfigWriter confWriter1) throws LogException
	{
		// Configuration is read only here. If confReader is null, the property arrays keep
		// whatever they held before. confWriter must be non-null before any create or remove call
		// that asks for a configuration update.
		ConsoleLog.init();
		confReader = confReader1;
		confWriter = confWriter1;
		
		try 
		{
			if (confReader != null) 
			{
				logWriterProps = confReader.getLogWriterProperties();
				loggerProps = confReader.getLoggerProperties();
			}
			
			 
		}
		catch(Exception ex) 
		{
			//Should not reach here.
			throw new LogException("Exception while reading configuration file",ex);
		}
	}

	/**
	 * To get an object of LogFactory.
	 */
	public static synchronized LogFactory getInstance(){
		// stop() clears this field, so the next call builds a fresh factory. Code still holding
		// the old reference sees an emptied instance.
		if(logFactory==null){
			logFactory = new LogFactory();
		}
		return logFactory;
	}

	/**
	 * Stops all the Loggers and LogWriters and also clears all the configurations.
	 */
	public void stop()throws LogException
	{
		Enumeration enumeration = null;

		/* Stopping all the loggers */
		enumeration = loggerList.keys();
		while(enumeration.hasMoreElements())
		{
			try
			{
				// Passes false, so stopping keeps the configuration entries and the next init()
				// can rebuild from them. Loggers are removed before writers. The first failure
				// aborts the rest and leaves the remaining entries registered.
				removeLogger((String) enumeration.nextElement(), false);
			}
			catch(Exception ex)
			{
				throw new LogException("Failed to stop all Loggers",ex);
			}
		}

		/* Stopping all the writers */
		enumeration = logWriterList.keys();
		while(enumeration.hasMoreElements())
		{
			try
			{
				removeLogWriter((String) enumeration.nextElement(), false);
			}
			catch(Exception ex)
			{
				throw new LogException("Failed to stop all writers",ex);
			}
		}

		/* Resetting all the hashtables */
		systemHeaderInfo = "";
		loggerList = new Hashtable();
		logWriterList = new Hashtable();
		homeDir = ".";
		logWriterProps = null;
		loggerProps = null;
		confReader = null;
		confWriter = null;

		/* Resetting the static Factory to null */
		logFactory=null;
	}

      /**
       * Creates instance of the LogWriter and registers it in the LogWriterList
       * @param logWriterProperties LogWriterProperties for this writer
       * @param insertReqd to specify whether the LogWriter XML entry is to be inserted or not
       */
	public LogWriter createLogWriter(LogWriterProperties logWriterProperties,boolean insertReqd)throws LogException
	{
		LogWriter logWriter = null;

		String className = logWriterProperties.getClassName();
		String instanceName = logWriterProperties.getInstanceName();

		if(className == null)
		{
			// Default writer when the properties give no class.
			className = "com.adventnet.afp.log.FileLogWriter";
		}
		/* If some other LogWriter already has the same instance name, it is an invalid entry */
		if(logWriterList.containsKey(instanceName))
		{
			throw new LogException("Already a logWriter exists with LogWriterInstanceName : "+instanceName);
		}
		logWriter =(LogWriter) instantiateClass(className, "com.adventnet.afp.log.FileLogWriter");
		// init() runs before registration, so a writer whose init throws is never registered.
		logWriter.init(logWriterProperties);
		
	        /* Registering the LogWriter with the list */
		logWriterList.put(instanceName, logWriter);
		if (insertReqd) 
		{
			try 
			{
				confWriter.addLogWriter(logWriterProperties);
			}
			catch(Exception ex)
			{
				// Closes and unregisters the writer, keeping the registry consistent with the
				// configuration so the same call can be repeated.
				removeLogWriter(instanceName,false); /* Unregistering the LogWriter so that the user could repeat if ness.*/
				throw new LogException("Exception while writing in XML for the LogWriter : "+ instanceName,ex);
			}
		}
		return logWriter;
	}

      /**
	 * Closes the LogWriter and removes it from the list 
       * @param instanceName LogWriter instanceName
       * @param removeReqd If LogWriter XML is to be removed
       */
	public void removeLogWriter(String instanceName,boolean removeReqd)throws LogException
	{
		/* Is LogWriter not present with this name? */
		if(!logWriterList.containsKey(instanceName))
		{
			throw new LogException("LogWriter not present with LogWriterInstanceName "+instanceName);
		}
		LogWriter logWriter = (LogWriter)logWriterList.get(instanceName);
		// Buffered output is flushed before close(). Loggers still using this writer are not
		// removed.
		logWriter.flush();
		logWriter.close();	
		// Unregistered before the configuration update, so a failure there still leaves the writer
		// closed and removed.
		logWriterList.remove(instanceName);
		if (removeReqd) 
                {

			try 	
			{
				confWriter.removeLogWriter(instanceName);
			}
			catch(Exception ex) 
			{
				throw new LogException("Failed to remove LogWriter from XML with LogWriterInstanceName "+instanceName ,ex);
			}
		}
	}

      /**
	* This method creates an instance of the Logger and associates the correponding LogWriter
	* @param loggerProperties LoggerProperties
	* @param insertReqd to specify whether or not the Logger XML entry is to be inserted or not
	*/ 
	public Logger createLogger(LoggerProperties loggerProperties, boolean insertReqd) throws LogException
	{
		Logger logger = null;

		String instanceName = loggerProperties.getInstanceName();
		String logWriterInstanceName = loggerProperties.getWriterInstanceName();
		/* Throws exception if LoggerInstanceName is null */
		if(instanceName == null)
		{
			throw new NullPointerException("Logger instance name is null");
		}

		/* Throws exception if LogWriterInstanceName is null */
		if(logWriterInstanceName == null)
		{
			throw new NullPointerException("LogWriter instance name is null");
		}

		String className = loggerProperties.getClassName();
		/* If some other Logger already has the same instance name, it is an invalid entry */
		if(loggerList.containsKey(instanceName))
		{
			throw new LogException("Already a logger exists with LoggerInstanceName : "+instanceName);
		}

		/* Instantiating with the default implementation if the specified class not found */
		if(className==null)
		{
			className = "com.adventnet.afp.log.LoggerImpl";
		}
		
		logger = (Logger) instantiateClass(className, "com.adventnet.afp.log.LoggerImpl");
		// getLogWriter may create the writer from the configuration here. That writer stays
		// registered even if this Logger later fails.
		logger.init(loggerProperties, getLogWriter(logWriterInstanceName));

                /* Registering the Logger with the list */
		loggerList.put(instanceName, logger);
		if (insertReqd) 
		{
			try 
			{
				confWriter.addLogger(loggerProperties);
			}
			catch(Exception ex) 
			{
				// Unregistered so a failed configuration write leaves no orphan Logger and the
				// call can be retried.
				removeLogger(instanceName,false); /* Unregistering the Logger if XML entry fails */
				throw new LogException("Exception while writing in XML file for the Logger : "+ instanceName,ex);
			}
		}
		return logger;
	}
      /**
        *  Sets the LogLevel to Integer.MIN_VALUE and removes the Logger from the list 
        *  Also removes the LoggerEntry from XML if removable is true.
        * @param instanceName Logger InstanceName
        * @param removable specifies whether the LoggerEntry in XML has to be removed or not.
	  */
	public void removeLogger(String instanceName, boolean removable) throws LogException
	{
		/* Is Logger not present in this name? */
		if(!loggerList.containsKey(instanceName))
		{
			throw new LogException("Logger not present with LoggerInstanceName "+ instanceName);
		}
		Logger logger = (Logger)loggerList.remove(instanceName);
		// The Logger may still be referenced elsewhere. The lowest int level makes a check like
		// LoggerImpl's reject every message.
		logger.setLogLevel(Integer.MIN_VALUE);

		if (removable) 
                {
			try 
			{
				confWriter.removeLogger(instanceName);	
			}
			catch(Exception ex) 
			{
				throw new LogException("Failed to remove Logger from XML with LoggerInstanceName "+ instanceName,ex);
			}
		}
	}

	/**
	 * Needs a public no-arg constructor. Any load or instantiation failure of className falls back
	 * to defaultImplementation. A class of the wrong type still fails at the caller's cast.
	 */
	private Object instantiateClass(String className, String defaultImplementation)throws LogException
	{
		Object obj = null;
		try
		{
			Class cls = Class.forName(className);
			obj = cls.newInstance();
		}
		catch(Exception ex)
		{
			System.err.println("Error whiile instantiating class " + className);
			ex.printStackTrace();
			System.err.println("Trying to instantiate default implementation " + defaultImplementation);
			try
			{
				Class cls = Class.forName(defaultImplementation);
				obj = cls.newInstance();
			}
			catch(Exception ex1)
			{
				throw new LogException("Error while instantiating default class "+defaultImplementation,ex1);
			}
		}

		return obj;
	}

	/**
       * Retrieves the LogWriter instance
       * @param instanceName The LogWriter instance name
       */
	public LogWriter getLogWriter(String instanceName) throws LogException
	{
		LogWriter logWriter = (LogWriter)logWriterList.get(instanceName);
		if(logWriter != null)
			return logWriter;

		for(int i=0; logWriterProps != null && i<logWriterProps.length;i++)
		{
			if(logWriterProps[i].getInstanceName().equals(instanceName))
			{
				// Entries found in the configuration are created with insertReqd false, since they
				// are already stored there. The first matching name wins.
				return createLogWriter(logWriterProps[i],false);
			}
		}

		throw new LogException("No LogWriter found for the key:"+ instanceName + " and hence Logger is not created");
	}

	/**
       * Retrieves the Logger instance
       * @param instanceName The Logger instance name
       */
	public Logger getLogger(String instanceName) throws LogException
	{
		Logger logger = (Logger)loggerList.get(instanceName);
		if(logger != null)
			return logger;

		for(int i=0;loggerProps != null && i<loggerProps.length;i++)
		{
			if(loggerProps[i].getInstanceName().equals(instanceName))
			{
				// Lazily creates a configured Logger, which may in turn create its writer.
				return createLogger(loggerProps[i],false);
			}
		}

		throw new LogException("No Logger found for the key:"+ instanceName + " and hence Logger is not created");
	}

	/**
       * This method is used to retrieve an instance of Loggers with different instance names
	* @return <code>Hashtable</code> instance with all the <code>Logger</code> instances
	*/
	public Hashtable getLoggers()
	{
		// Shallow copy: callers cannot change the registry but share the same Logger objects.
		return (Hashtable) loggerList.clone();
	}

      /**
       * This method is used to retrieve an instance of <code>Hashtable</code> instance with different instance names of all the <code>LogWriter</code> instances
	*/
	public Hashtable getLogWriters()
	{
		return (Hashtable)logWriterList.clone();
	}
}
