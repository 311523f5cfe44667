/*
 * Routes java.util.logging logger lookups through a subclass of the JDK LogManager: names the JDK
 * doesn't hold are built from a logging.xml configuration by a LoggingScanner, and the lookup
 * table is created lazily on the first miss. The first logger request runs init(), which creates
 * the log directory and replaces System.out and System.err with print streams that turn each print
 * call into an INFO record on the SYSOUT or SYSERR logger. Per-thread trace ids are also kept
 * here: getTraceId(Object) hands out a counter value per thread and records the object that
 * started the trace, and removeTraceId ends it only for that same object.
 */
package com.adventnet.logging;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogManager extends java.util.logging.LogManager {

	public static boolean initialized = false;

	/**
	 * The streams captured when the class loads; reDirectSystemOut(false) and
	 * reDirectSystemErr(false) put these back.
	 */
	public static PrintStream origSysOutStream = System.out;
	public static PrintStream origSysErrStream = System.err;
	/**
	 * Being inheritable, a thread started while a trace is active gets its parent's trace id and
	 * interceptor object.
	 */
	public static InheritableThreadLocal traceId = new InheritableThreadLocal();
	public static InheritableThreadLocal interceptorObject = new InheritableThreadLocal();
	/**
	 * new Boolean(String) is true only for "true" in any case, so an unset property or any other
	 * value leaves tracing off.
	 */
	public static boolean tracingEnabled = new Boolean(System.getProperty("com.adventnet.logging.tracing","false")).booleanValue();
		
	public static boolean logArgsForTracing = new Boolean(System.getProperty("com.adventnet.logging.tracing.args","false")).booleanValue();
	
	/**
	 * Initialises the logging process
	 */
	public static void init(){
		try{

			if(!initialized)
			{				
				initSysLoggers();				
			}
		  	// Redirection runs on every init() call, not only the first, so each call installs
		  	// fresh DummyLogPrintStream instances.
		  	reDirectSystemOut(true); 
		  	reDirectSystemErr(true);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}	
	}
	
	/**
	 * Function used to redirect system.out to Logger
	 */
	public static void reDirectSystemOut(boolean reDirect)
	{
		try{
			if(reDirect)
			{ 
				// The stream is built before System.setOut, so a failure in its constructor leaves
				// the current System.out in place and only prints the stack trace.
				PrintStream dummyLogPrintStream = new DummyLogPrintStream(false);				
				System.setOut(dummyLogPrintStream);
			}
			else
			{				
				System.setOut(origSysOutStream);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Function used to redirect system.err to Logger
	 */
	public static void reDirectSystemErr(boolean reDirect)
	{
		try{
			if(reDirect)
			{
				PrintStream dummyLogPrintStream = new DummyLogPrintStream(true);				
				System.setErr(dummyLogPrintStream);
			}
			else
			{				
				System.setErr(origSysErrStream);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public static void removeTraceId(Object obj) {
		if (interceptorObject.get() == null)
			return;
		// Only the object that opened the trace can end it, so a nested caller passing a different
		// object leaves the id in place.
		if (interceptorObject.get().equals(obj)) {
			// only the current thread's trace ends
			traceId.remove();
			interceptorObject.remove();
		}
	}

	private static long traceCount = 0;

	/**
	 * The first call on a thread takes the next counter value (0, then 1, ...) and stores obj;
	 * later calls on that thread return the stored id unchanged. The synchronized modifier keeps
	 * two threads from getting the same counter value.
	 */
	public static synchronized long getTraceId(Object obj) {

		if (traceId.get() != null) {
			return ((Long)traceId.get()).longValue();
		}
		else {
			traceId.set(new Long(traceCount++));
			interceptorObject.set(obj);
		}
		return ((Long)traceId.get()).longValue();
	}

	public static class ConfiguredLoggerTable extends Hashtable {

		List loggerList = new ArrayList();

		LoggingScanner ls = new LoggingScanner();

		/**
		 * Looks for conf/logging.xml on the class loader's path and falls back to the scanner's
		 * no-argument parse when it is absent; it then asks for "global", printing any failure
		 * rather than throwing.
		 */
		public ConfiguredLoggerTable() {
			URL url = LogManager.class.getClassLoader().getResource(
					"conf/logging.xml");
			if (url != null) {
				ls.parse(url);
			} else {
				ls.parse();
			}
			try {
				ls.getLoggerForName("global");
			} catch(Exception e){
				e.printStackTrace();
			}
		}

		public synchronized Object get(Object key) {
			String loggerName = null;
			Logger lg = null;
			loggerName = (String) key;
			lg = (Logger) super.get(loggerName);
			if (lg != null) {
				return lg;
			}
			// a name already being created is answered with null to avoid recursion
			if (loggerList.contains(loggerName)) {
				return null;
			} else {
				// The name is marked as in progress so that a lookup of the same name while the
				// scanner builds it returns null instead of recursing; the finally block clears
				// the mark even when building fails, so a later call can try again.
				loggerList.add(loggerName);
				try {		
					lg = ls.getLoggerForName(loggerName);	
				} catch (Exception exp) {
					exp.printStackTrace();
				} finally {
					loggerList.remove(loggerName);
				}
			}
			return lg;
		}
	}

	/**
	 * Returns -1 when the current thread has no trace, and never starts one.
	 */
	public static long getTraceId() {
		
		if (traceId.get() != null) {
			return ((Long)traceId.get()).longValue();
		}
		else {
			return -1;
		}
	}

	/**
	 * Create Log Directory   
	 * @param prop
	 */
	private static void createLogDirectory(Properties prop) {
		if(prop == null) return;

		try {			
			String name = prop.getProperty("log-directory");
			File file = null;
			if((name == null) || name.equals("")){
				name = "log";
			}
			// Any name starting with "log", such as "logs" or "logfiles", is placed under the
			// log.dir system property: with log.dir set to /opt/app, "log" becomes /opt/app/log.
			// Other names are used as given.
			if(name.startsWith("log")){
				name = System.getProperty("log.dir")+"/"+name;
				file = new File(name);
			} else {
				file = new File(name);
			}
			if(!(file.exists()) && !(file.isDirectory())){
				file.mkdirs();						
			}				
		} catch(Exception exp) {
			System.out.println("Exception while creating Log Directory");
			exp.printStackTrace();
		} 
	}

	/**
	 * Creates the default log directory
	 */
	private static void initSysLoggers() {
		try {		
			String name = "log";	
			Properties prop = new Properties();
			prop.put("log-directory" ,name);
			createLogDirectory(prop);				
		} catch(Exception exp){
			exp.printStackTrace();
		} 
	}

	public boolean firstLogger = true;
	
	/* (non-Javadoc)
	 * @see java.util.logging.LogManager#getLogger(java.lang.String)
	 */
	public Logger getLogger(String name) {
       if ( firstLogger )
       {
          // The flag is cleared before init() so that a logger request made during init, such as
          // the SYSOUT and SYSERR loggers, does not run init() again if it reaches this method.
          firstLogger = false;
          init();
       }
       // The JDK manager returns null for a name it has not registered; only then is the
       // configured table consulted.
       Logger l = super.getLogger(name);
       if (l == null) {
          // a name the JDK doesn't hold yet is configured from logging.xml
          synchronized (ConfiguredLoggerTable.class) {
             if (configuredLoggers == null) {
                configuredLoggers = new ConfiguredLoggerTable();
             }
          }
          l = (Logger) configuredLoggers.get(name);
       }
       return l ;
	}

	private ConfiguredLoggerTable configuredLoggers = null;

	/**
	 * Class used for redirecting System.out and System.err to Logger
	 */
	public static class DummyLogPrintStream extends PrintStream {

		Logger logger = null;

		public DummyLogPrintStream(boolean isSysErr) throws Exception {
			// The wrapped stream is whatever System.err was at construction; print calls
			// overridden here go to the logger instead of to it.
			super(System.err);
			if(isSysErr){
				logger = Logger.getLogger("SYSERR");
			}else{
				logger = Logger.getLogger("SYSOUT");
			}
	 	}
	 
	  	/**
	  	 * @see java.io.PrintStream#println(java.lang.String)
	  	 */
	  	public void println(String x) {		
			printTheRecord(x);	
	  	}

		/**
		 * @see java.io.PrintStream#println(java.lang.Object)
		 */
		public void println(Object x) {           
			printTheRecord(String.valueOf(x));	
		}

		/**
		 * @see java.io.PrintStream#println(long)
		 */
		public void println(long x) {
			printTheRecord(String.valueOf(x));	
		}

		/**
		 * @see java.io.PrintStream#println(int)
		 */
		public void println(int x) {
			printTheRecord(String.valueOf(x));	
		}
	
		/**
		 * @see java.io.PrintStream#println(float)
		 */
		public void println(float x) {			
			printTheRecord(String.valueOf(x));	
		}
	
		/**
		 * @see java.io.PrintStream#println(double)
		 */
		public void println(double x) {			
			printTheRecord(String.valueOf(x));	
		}
	
		/**
		 * @see java.io.PrintStream#println(char[])
		 */
		public void println(char[] x) {
			printTheRecord(String.valueOf(x));	
		}

		/**
		 * @see java.io.PrintStream#println(char)
		 */
		public void println(char x) {
			printTheRecord(String.valueOf(x));	
		}
	
		/**
		 * @see java.io.PrintStream#println(boolean)
		 */
		public void println(boolean x) {
			printTheRecord((x ? "true" : "false"));	
		}
	
		/**
		 * @see java.io.PrintStream#println()
		 */
		public void println() {
		}
	 
		/**
		 * Function used to add print a new Log Record
		 * @param logMesge String
		 */
		private void printTheRecord(String logMesge) {
			// Every print and println becomes its own INFO record, so print("a") followed by
			// print("b") gives two records, not one line.
			logger.log(Level.INFO, logMesge);
		}

		/**
		 * @see java.io.PrintStream#print(java.lang.String)
		 */
		public void print(String x) {
			printTheRecord(x);
		}
	
		/**
		 * @see java.io.PrintStream#print(java.lang.Object)
		 */
		public void print(Object x) {
			printTheRecord(String.valueOf(x));	
		}

		/**
		 * @see java.io.PrintStream#print(long)
		 */
		public void print(long x) {
			printTheRecord(String.valueOf(x));	
		}
	
		/**
		 * @see java.io.PrintStream#print(int)
		 */
		public void print(int x) {
			printTheRecord(String.valueOf(x));	
		}

		/**
		 * @see java.io.PrintStream#print(float)
		 */
		public void print(float x) {
			printTheRecord(String.valueOf(x));	
		}

		/**
		 * @see java.io.PrintStream#print(double)
		 */
		public void print(double x) {			
			printTheRecord(String.valueOf(x));	
		}

		/**
		 * @see java.io.PrintStream#print(char[])
		 */
		public void print(char[] x) {
			printTheRecord(String.valueOf(x));	
		}

		/**
		 * @see java.io.PrintStream#print(char)
		 */
		public void print(char x) {
			printTheRecord(String.valueOf(x));	
		}

		/**
		 * @see java.io.PrintStream#print(boolean)
		 */
		public void print(boolean x) {			
			printTheRecord((x ? "true" : "false"));	
		}

		/**
		 * @see java.io.PrintStream#flush()
		 */
		public void flush() {
		}

		/**
		 * @see java.io.PrintStream#close()
		 */
		public void close() {
		}

		/**
		 * @see java.io.PrintStream#checkError()
		 */
		public boolean checkError() {
			return false;
		}


		protected void setError() {

		}


		public void write(int oneByte) {	
			// A single byte is cast straight to a char, so each byte of a multi-byte character
			// becomes its own record.
			printTheRecord(String.valueOf((char) oneByte));
		}


		public void write(byte buf[], int off, int len) {
			// Bytes are decoded with the platform default charset; a character whose bytes are
			// split across two write calls is decoded in pieces.
			String logMessage = new String(buf, off, len);
			printTheRecord(logMessage);	
		}

	}
}
