package com.adventnet.logging.internal;

import com.adventnet.logging.Notifier;

import java.util.logging.LogRecord;

/**
 * DefaultNotifierImpl is a sample {@link Notifier} that only prints a
 * message to the console for each log entry.
 *
 */
public class DefaultNotifierImpl implements Notifier{
    
    /** Creates a new instance of DefaultNotifierImpl */
    public DefaultNotifierImpl() {
    }

    /**
     * implementation of the Notifier Interface
     *
     * @param rec The log entry for which the alerts needs to be sent
     */
    public void notify(LogRecord rec){
        //This is sample implementation
        System.out.println("TestNotifiers notify() method called");
    }
    
}
