package com.adventnet.afp.log;

import java.beans.PropertyChangeListener;
import java.util.Vector;

/**
 * Base class for LogWriter implementations. It keeps the instance name
 * and the registered property change listeners.
 */

public abstract class AbstractLogWriter  implements LogWriter {

	private String logWriterInstanceName;
    protected Vector listeners = new Vector();

    public void init (LogWriterProperties props) throws LogException {
		// Until init runs, getInstanceName returns null.
		logWriterInstanceName = props.getInstanceName();
	}
	
	public String getInstanceName()
	{
		return logWriterInstanceName;
	}

	/**
	 * Adds a <code>PropertyChangeEvent</code> listener that will be
	 * notified when a property of the LogWritter changes.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Each listener is held at most once, so registering it again does nothing and a single
        // remove detaches it.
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
		// Returns false when the listener was never registered.
		return listeners.removeElement(listener);
	}

	/**
	 * Prints the provided message to the output stream.
	 */
	public abstract void out(String message);

	/**
	 * Prints the provided message to the error stream.
	 */
	public abstract void err(String message, Throwable e);
    
    /**
     * Flushes the messages in the buffer, if any, to the underlying
     * destination. This is invoked typically before invoking close ()
     */
    public abstract void flush () throws LogException;
    
    /**
     * Closes the LogWriter after writing any previously buffered messages
     * to the underlying stream. 
     */
    public abstract void close () throws LogException;
}
