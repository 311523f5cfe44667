package com.adventnet.logging;

/**
 * Exception thrown by the logging framework when a Logger cannot be
 * created or configured from the logging configuration.
 *
 */
public class LoggingException extends Exception {

    /**
     * Constructs the LoggingException with the specified message.
     * @param message the detail message
     */
    public LoggingException(String message) {
        // Only the text is kept; LoggingScanner builds it from the message of the exception it
        // wraps.
        super(message);
    }
}
