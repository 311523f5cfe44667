package com.adventnet.logging;

import com.adventnet.logging.util.FormatterUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * When configured this filter will log trace information to a seperate file
 * such as <code>LOGDIR/log/tracing/exception_wallClockTimeInMillis</code>,
 * the name of the newly created file will be injected to the actual message
 * that will be logged to the module log file
 *
 *
 */
public class TracingFilter extends ExtendedFilter  {

    // the file name of the record that the current thread is logging
    private static ThreadLocal name = new ThreadLocal();
    
    /**
     * Determines if a log record must be formatted and sent to
     * any of its configured Handler[s].
     * @param rec LogRecord which will be evaluated for the Filter Logic
     * @return boolean "true" if the specified LogRecord must be published,
     * "false" otherwise.
     */
    @Override	
    public boolean isLoggable(LogRecord rec) {

        if(LogManager.tracingEnabled == false){
            return false;
        }

        // A trace id of -1 rejects every record.
        long traceId  = LogManager.getTraceId();
        if(traceId == -1) {
            return false;
        }

        // Only records whose level value equals FINER pass. Accepting one also writes its
        // throwable to a file, so every call for such a record creates a file.
        if(rec.getLevel().intValue() == Level.FINER.intValue()){
            printStackTraceToSeparateFile(rec);
            return true;
        }
        return false;
    }

    /**
     * Prints the trace information to a separate file.
     * @param rec  LogRecord from which the trace information must be fetched 
     */
    private void printStackTraceToSeparateFile(LogRecord rec) {
        if(rec == null){
            return;
        }
        /**
         * Format "LOGDIR/log/tracing/exception_wallClockTimeInMillis"
         */
        // each call writes its own file through its own stream
        FileOutputStream fOut = null;
        try {
            Throwable th = rec.getThrown();
            // Cleared first so getFileName never returns a name from an earlier record on this
            // thread. It stays null when the record has no throwable or the file cannot be
            // created.
            name.set(null);
            if(th == null){
                return;
            }

            String fileSep = System.getProperty("file.separator","/");
            String file = System.getProperty("log.dir") + fileSep + "log"+fileSep + "tracing" + fileSep;
            // A record with millis 123456 goes to ".../log/tracing/exception_123456". Two records
            // with the same millis write the same file, and the later one replaces the earlier.
            // FileOutputStream does not create the tracing directory, so it must already exist.
            String fileName = file + "exception_" + rec.getMillis();
            File f = new File(fileName);
            fOut = new FileOutputStream(f);
            String str = FormatterUtil.getThrowableAsString(th);
           
            // The name is set before writing, so it stays set even if the write below fails.
            name.set(f.getName());
	    fOut.write(str.getBytes());
            fOut.flush();
            fOut.close();
        } catch (Exception exp) {
            exp.printStackTrace();
            //perform a clean up action, dropping the stream if closing fails
            try {
                if(fOut != null){
                    fOut.close();
                }
            } catch (IOException ioexp) {
                fOut = null;
            }
        }
    }

    /**
     * Gets the name of the file to which the trace information is written.
     * @return name of the trace file
     */
    public static String getFileName(){
        // Per thread: the name from the latest FINER record this thread passed through the filter,
        // or null.
        return (String) name.get();
    }
}
