package com.adventnet.logging;

import java.util.logging.LogRecord;

/** Defines the protocol to be used by an implementer to notify
  logging of errors.
  *
**/
public interface Notifier {
  /**
   * Overloads the final Object.notify(); only the LogRecord parameter distinguishes them.
   */
  public void notify(LogRecord rec);
}
