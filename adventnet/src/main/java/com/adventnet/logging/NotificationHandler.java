package com.adventnet.logging;

import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * Queues log records and hands each one to the Notifier registered for its logger name, on a
 * separate thread.
 */
public class NotificationHandler extends Handler {

  private Hashtable notifiers = null;
  private Vector messages = null; 
  
  private NotificationProcessor np = null;
  
  public NotificationHandler() {
    notifiers = new Hashtable();
    messages = new Vector();
    // The processor starts its thread in its own constructor, so polling begins as soon as this
    // handler exists.
    np = new NotificationProcessor(this);
  }

  public void close() {
   messages.removeAllElements();
   // stops the processor thread
   np.interrupt();
  }

  public void flush() {}

  public void publish(LogRecord rec) {
    // Null records and records rejected by the level or filter are never queued.
    if( rec == null || !isLoggable(rec)) {
      return;
    }
    messages.addElement(rec);
  }

  /** <P> Adds a notifier to a given logger name. The logger
    name can be case-sensitive, i.e pass the complete name of the
    logger.
    @param loggerName The name of the logger. 
    @param notifier The notifier object that will be used to notify
    the message
    *
    **/
  public void addNotifier(String loggerName, Notifier notifier) {
    if(loggerName != null && notifier != null ) {
      // The first notifier registered for a logger name is kept; later ones for the same name are
      // ignored.
      if(notifiers.get(loggerName) == null ) {
       notifiers.put(loggerName, notifier);
      }
    }
  }

  static class NotificationProcessor extends Thread {
    private final NotificationHandler handler;
    NotificationProcessor(NotificationHandler handler) {
      this.handler = handler;
      start();
    }
    public void run() {
      // Polls the shared queue without waiting until interrupted, taking records oldest first.
      while(!isInterrupted()) {
        if(handler.messages.size() > 0) {
          notifyTheMessage( (LogRecord) handler.messages.remove(0) );
        }
      }
    }
    void notifyTheMessage(LogRecord rec) {
      String loggerName = rec.getLoggerName();
      Notifier notifier =  (Notifier) handler.notifiers.get(loggerName);
      // Records from loggers without a registered notifier are skipped
      if(notifier != null) {
        notifier.notify(rec);
      }
    }
  }
}
