/*
 * Prints each message with a wall-clock timestamp and a display name to System.out or System.err,
 * dropping any message whose level exceeds the inherited logging level. init should run first to
 * set the level and the name. Until then the level is Integer.MAX_VALUE, so every message passes,
 * and the name is empty.
 */
package com.adventnet.afp.log;

import java.util.Calendar;

/**
 * Logger that prints timestamped messages directly to the standard
 * output and error streams.
 */
public class DefaultLogger extends AbstractLogger {

	private String displayName = "";

	/**
	 * Initializes the Logger with a the specified properties and LogWriter.
	 * @param props <CODE>LoggerProperties</CODE>
	 * @param writer <CODE> LogWriter </CODE>
	 */
	public void init (LoggerProperties props, LogWriter writer) throws LogException {
		super.init (props, writer);
		displayName = getInstanceName();
		// A DisplayName custom property overrides the instance name; if both are null the name
		// becomes empty.
		String tmp = props.getCustomProperty ("DisplayName");
		if (tmp != null) displayName = tmp;
		if (displayName == null) 	
			displayName = "";
	}


	/**
	 * Prints the messages. 
	 * The Exception can be optional.
	 */
	public void out(String message, int level) {
		// A message prints only if its level is at most loggingLevel: level 3 prints at
		// loggingLevel 3 but not at 2.
		if (level > loggingLevel)
			return;
		System.out.println(formatMessage (message, level)); 
	}

	public void err(String message, int level) {
		err(message, null, level);
	}

	public void err(String message, Throwable e, int level) {
		if (level > loggingLevel)	
			return;
		System.err.println(formatMessage (message, level)); 
		// printStackTrace writes the trace to System.err after the formatted line.
		if (e != null)
			e.printStackTrace ();
	}

	public String formatMessage (String message, int  level)
	{
		// Builds "HH:MM:SS:mmm name: message", e.g. 9:05:07 and 42 ms give "09:05:07:042 App:
		// text".
		Calendar cal = Calendar.getInstance ();
        StringBuffer strBuf = new StringBuffer();
        strBuf.append(prependZero (cal.get(Calendar.HOUR_OF_DAY)));
        strBuf.append(":");
        strBuf.append(prependZero (cal.get(Calendar.MINUTE)));
        strBuf.append(":");
        strBuf.append(prependZero (cal.get(Calendar.SECOND)));
        strBuf.append(":");
        strBuf.append(prependZeroZero (cal.get(Calendar.MILLISECOND)));
        strBuf.append(" ");
        strBuf.append(displayName);
        strBuf.append(": ");
        strBuf.append (message);
		return strBuf.toString();
    }
	






	private String prependZero (int value) {
		String strValue = String.valueOf(value);
		if (value < 10) {
			strValue = (new StringBuffer("0")).append(strValue).toString();
		}
		return strValue;
	}

	/**
	 * Pads to three digits: 5 becomes "005", 42 becomes "042", 123 is unchanged.
	 */
	private String prependZeroZero (int value) {
		String strValue = String.valueOf(value);
		if (value < 10) {
			strValue = (new StringBuffer("00")).append(strValue).toString();
		}
		else if (value < 100) {
			strValue = (new StringBuffer("0")).append(strValue).toString();
		}
		return strValue;
	}



}
