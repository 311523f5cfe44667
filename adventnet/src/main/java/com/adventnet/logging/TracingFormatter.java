package com.adventnet.logging;

import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * This TracingFormatter will be invoked on the {@link FileOutputHandler} when 
 * configured with this formatter. TracingFormatter checks if a trace information
 * is found in the LogRecord and clones the LogRecord with the updated 
 * (modified) message and set the cloned LogRecord on to the {@link FileOutputHandler}
 * for logging into the appropriate Handlers.
 *
 */
public class TracingFormatter extends DefaultFormatter{

    private String pattern = null;

    public void DefaultFormatter() {

    }

    @Override	
    public String format(LogRecord rec){
        String msg = rec.getMessage();
        String fileName = TracingFilter.getFileName();
        if(fileName != null && msg != null){
            msg = msg.trim() + ",Exception occured refer file " + fileName ;
        }

        if(msg != null){
            // Replacing "\n\t" before "\n" turns each indented continuation line into a single
            // space rather than a space followed by a tab.
            msg = msg.replaceAll("\n\t", " ");
            msg = msg.replaceAll("\n", " ");
        }

        Level level = rec.getLevel();
        // A new record carries the rewritten message, so the caller's record is left unchanged;
        // the thrown exception is not copied onto it.
        LogRecord clonedRecord = new LogRecord(level,msg);
        clonedRecord.setLoggerName(rec.getLoggerName());
        clonedRecord.setResourceBundle(rec.getResourceBundle());
        clonedRecord.setResourceBundleName(rec.getResourceBundleName());
        clonedRecord.setLevel(rec.getLevel());
        clonedRecord.setSequenceNumber(rec.getSequenceNumber());
        clonedRecord.setSourceClassName(rec.getSourceClassName());
        clonedRecord.setSourceMethodName(rec.getSourceMethodName());
        clonedRecord.setParameters(rec.getParameters());
        clonedRecord.setMillis(rec.getMillis());
        String out = super.format(clonedRecord);
        if(out != null){
            // The formatted output is flattened as well, so each record fills exactly one line,
            // ended by the platform line separator.
            out = out.replaceAll("\n\t", " ");
            out = out.replaceAll("\n", " ");
        }
        return out+System.getProperty("line.separator");

    }
}
