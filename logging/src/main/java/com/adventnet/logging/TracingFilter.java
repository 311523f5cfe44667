package com.adventnet.logging;

import com.adventnet.logging.util.FormatterUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * TracingFilter is an implementation of ExtendedFilter
 * which passes FINER records while tracing is enabled
 * and writes the stack trace of any attached exception
 * to a separate file.
 */


   
public class TracingFilter extends ExtendedFilter {

 private static String name;
	/**
	 * Overides ExtendedFilter.
	 * Check the log record whether it should be printed
	 * or not.
	 */
	
	public boolean isLoggable(LogRecord rec){
		 
		// Only records at exactly FINER pass, and only while tracing is enabled and a trace id
		// other than -1 is set.
		if(LogManager.tracingEnabled && LogManager.getTraceId() != -1 && rec.getLevel().intValue() == Level.FINER.intValue()){
			printStackTraceToSeparateFile(rec);
		    return true;	
		}
		return false;
	}
  private void printStackTraceToSeparateFile(LogRecord rec){
		
		if(rec == null)	
			return; 
		//each call writes its own file through its own stream
		FileOutputStream fOut = null;
		try
        {
			Throwable th = rec.getThrown();
			//a record without an exception refers to no file
			name = null;
			if(th == null){
				return;
			}

			String fileSep = System.getProperty("file.separator" , "/");
			String file = System.getProperty("log.dir") + fileSep + "log" + fileSep+"tracing"+fileSep;
			// The file is <log.dir>/log/tracing/exception_<millis>. Two records with the same
			// millis write to the same file, and the later one replaces the earlier.
			// FileOutputStream does not create missing directories.
			String fileName = file + "exception_" + rec.getMillis();
			File f = new File(fileName);
			fOut = new FileOutputStream(f);
			String stackTrace = FormatterUtil.getThrowableAsString(th);
			                                                            
            name=f.getName(); 
			// getBytes uses the platform default charset.
			fOut.write(stackTrace.getBytes());
			fOut.flush();
			fOut.close();
		}
		catch(Exception exp){
			exp.printStackTrace();
			try{
				if(fOut != null)
				  fOut.close();
			}
			catch(IOException ioexp){
				fOut = null;
			}
			
		}
	}

   /**
    * Static, so this holds the file of the last record checked by any TracingFilter.
    */
   public static String getFileName(){

     return name;
   }

	
}
