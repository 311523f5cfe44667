package com.adventnet.afp.log;

import java.beans.PropertyChangeListener;

/**
 * This interface has to be implemented in order to get the messages for printing in the specified Logging destination.
 *
 */

public interface LogWriter 
{
	/**
	 * Prints the messages passed.No new line should be printed at the end of the string.
	 * @param message Contains the message logged
	 */
	public abstract void out(String message);

	/**
	 * Prints the messages specified and the stacktrace of the Exception. No new line should be printed at
	 * the end of the string.
	 * @param message Contains the message logged
	 * @param e Throwable to be logged with message
	 */
	public abstract void err(String message, Throwable e);

	/**
	 * Used for flushing the contents buffered.
	 */
	public abstract void flush() throws LogException;

	/**
	 * Used for cleaning resources used by the LogWriter.
	 */
	public abstract void close() throws LogException;

	/**
	 * Used for handling the initialisation of the LogWriter. This method will be called by LogFactory
	 * to pass the LogWriterProperties. 
	 * The custom properties can be retrieved using either the <code>getCustomProperty(String key)</code> method of the
	 * <code>LogWriterProperties</code> instance or the <code>getProperty(String)</code> method of the <code>Properties</code>
	 * instance.
	 * In case of Separate Writer and Action LogWriters, this method should get the destination information.  
	 * @param logWriterProperties Contains LogWriterGenInfo of the LogWriter
	 */
	public abstract void init(LogWriterProperties logWriterProperties) 
                                 throws LogException;

  	/**
         * Used to get the instance name of this LogWriter. 
         */
	public abstract String getInstanceName();
	/**
        *  To add a PropertyChangeListener
        * @param pcl    PropertyChangeListener object to be added
        */
	public abstract void addPropertyChangeListener(PropertyChangeListener pcl);

	/**
        *  To remove a PropertyChangeListener
        * @param pcl A PropertyChangeListener object to be removed
	* @return true if removal of <code>PropertyChangeListener</code> is successful, false otherwise
        * If there is a registered listenerID for the specified listener returns true else fails returning false.
        */
	public abstract boolean removePropertyChangeListener(PropertyChangeListener pcl);
}
