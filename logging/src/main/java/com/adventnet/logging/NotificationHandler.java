/*
 * Queues published log records and hands each one, on a background thread started when the handler
 * is built, to the notifier registered for the record's logger name. Records whose logger has no
 * notifier are dropped, and close empties the queue and interrupts the thread.
 */
package com.adventnet.logging;

import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

public class NotificationHandler extends Handler
{
	private Hashtable notifiers = null;
	private Vector messages = null;
	private NotificationProcessor np = null;
	
	public NotificationHandler()
	{
		notifiers = new Hashtable();
		messages = new Vector();
		np = new NotificationProcessor();
	}
	
	public void close()
	{
		messages.removeAllElements();
		//stops the processor thread
		np.interrupt();
	}
	
	public void flush()
	{
		
	}
	
	/**
	 * Every non-null record is queued; delivery happens later on the processor thread.
	 */
	public void publish(LogRecord rec)
	{
		if(rec == null) return;
		
		messages.addElement(rec);
	}
	
	public void addNotifier(String loggerName, com.adventnet.logging.Notifier notifier)
	{
		// The first notifier registered for a logger name wins; later registrations for the same
		// name are ignored.
		if(loggerName == null || notifier == null || notifiers.get(loggerName) != null) 
		return;
		
		notifiers.put(loggerName, notifier);
	}
	
	class NotificationProcessor extends Thread
	{
		NotificationProcessor()
		{
			start();
		}
		public void run()
		{
			// Polls the queue continuously rather than waiting, taking records oldest first until
			// the thread is interrupted.
			while(!isInterrupted())
			{
				if(messages.size() > 0)
				notifyTheMessage((LogRecord)messages.remove(0));
			}
		}
		
		void notifyTheMessage(LogRecord rec)
		{
			String loggerName = rec.getLoggerName();
			com.adventnet.logging.Notifier notifier = (com.adventnet.logging.Notifier)notifiers.get(loggerName);
			if(notifier != null)
			notifier.notify(rec);
		}
	}
}
