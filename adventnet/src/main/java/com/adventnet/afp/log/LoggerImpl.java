package com.adventnet.afp.log;

/**
 * The default Logger created by the LogFactory. It writes the timestamped
 * messages of <code>DefaultLogger</code> through the LogWriter
 * it is initialized with.
 */
public class LoggerImpl extends DefaultLogger {

	private LogWriter logWriter;

	/**
	 * Initializes the Logger with a the specified properties and LogWriter.
	 * @param props <CODE>LoggerProperties</CODE>
	 * @param writer <CODE> LogWriter </CODE>
	 */
	public void init (LoggerProperties props, LogWriter writer) throws LogException {
		// DefaultLogger is initialised first. The writer is kept here for the output calls.
		super.init (props, writer);
		logWriter = writer;
	}

	/**
	 * Writes the message to the LogWriter if its level is enabled.
	 */
	public void out(String message, int level) {
		// Higher numbers are less important: with loggingLevel 3, levels up to 3 are written and 4
		// is dropped.
		if (level > loggingLevel)
			return;
		logWriter.out(formatMessage (message, level));
	}

	/**
	 * Writes the message and the stack trace of the Throwable, if any,
	 * to the LogWriter if its level is enabled.
	 */
	public void err(String message, Throwable e, int level) {
		if (level > loggingLevel)
			return;
		logWriter.err(formatMessage (message, level), e);
	}
}
