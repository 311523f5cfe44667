package com.adventnet.afp.log;

/**
 * Top level application level exception occuring in the Logging APIs
 *
 */
public class LogException extends Exception
{
  private Exception exception;
  private String message;

  /** Constructs the LogException from the other Exception.
   */
  public LogException(String message, Exception e)
  {
    exception = e;
    this.message = message;
  }

  /** Constructs the LogException 
   */
  public LogException(String message)
  {
    this(message, (Exception)null);
  }

  public Throwable getCause()
  {
	// Reading the cause clears the flag, so printStackTrace skips the inner trace once the
	// superclass has already printed it as the cause.
	printInnerException = false;	
    return exception;
  }

  public String getMessage()
  {
    return message;
  }

  //For first time.
  boolean printInnerException = true;

  /** Prints the stack trace
   */
  public void printStackTrace()
  {
    super.printStackTrace();
    if(exception != null && printInnerException)
      exception.printStackTrace();
    // Reset so the next call starts fresh.
    printInnerException = true;
  }
}
