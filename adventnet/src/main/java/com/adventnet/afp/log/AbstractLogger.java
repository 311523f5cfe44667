package com.adventnet.afp.log;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

/**
 * This implements  the Logger Interface .
 * Loggers that use a <code>LogWriter</code> to display the logged
 * messages should extend this class.
 */
public abstract class AbstractLogger implements Logger {

	/**
	 * This level applies only until init copies the configured one.
	 */
	protected int loggingLevel = Integer.MAX_VALUE;
	private String loggerInstanceName;
	protected Vector listeners = new Vector();

	/**
	 * Initializes the Logger with a the specified properties and LogWriter.
	 * @param props <CODE>LoggerProperties</CODE>
	 * @param writer <CODE> LogWriter </CODE>
	 */
	public void init (LoggerProperties props, LogWriter writer) throws LogException {
		loggerInstanceName = props.getInstanceName();
		// The level set here does not notify listeners, unlike setLogLevel.
		loggingLevel = props.getLogLevel ();
	}

	/** 
	 * Sets the logging details based on the specified LogLevel 
	 */
	public void setLogLevel (int level)
	{
		int oldLevel = loggingLevel;
		loggingLevel = level;
		// Listeners get both levels as strings, e.g. going from 3 to 5 sends "3" and "5". They are
		// notified even when the level is unchanged.
		notifyAllListeners ("LogLevel", String.valueOf(oldLevel), String.valueOf(loggingLevel));
	}

	public int getLogLevel () {
		return loggingLevel;
	}

	public String getInstanceName()
	{
		return loggerInstanceName;
	}

	/**
	 * Adds a <code>PropertyChangeEvent</code> listener that will be
	 * notified when a property of the Logger changes.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Each listener is held at most once, so one notification per change reaches it.
        if (!listeners.contains(listener))
		    listeners.addElement(listener);
	}

	/**
	 * Removes a <code>PropertyChangeEvent</code> listener
	 * 
	 * @returns true if the listener was previosly present and has been 
	 *  removed.
	 */
	public boolean removePropertyChangeListener(PropertyChangeListener listener) {
		return listeners.removeElement(listener);
	}

    private void notifyAllListeners (String property, Object oldValue, Object newValue) {
        // Each listener gets its own event object, built with this logger as source.
        for (int i=0; i < listeners.size(); i++) 
            ((PropertyChangeListener) listeners.elementAt(i)).propertyChange(new PropertyChangeEvent(this, property, oldValue, newValue));
    }

	/**
	 * Prints the messages. 
	 * The Exception can be optional.
	 */
	public abstract void out(String message, int level);

	public abstract void err(String message, int level);

	public abstract void err(String message, Throwable e, int level);

}
