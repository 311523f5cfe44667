package com.adventnet.logging;

import com.adventnet.logging.model.HandlerConfiguration;

import java.util.Properties;
import java.util.logging.Handler;

/**
 * <p> This class implements HandlerFactory interface to create a SyncFileOutputHandler instance. 
 *     Default tracing-handler-factory.
 *
 * @see com.adventnet.logging.HandlerFactory
 *
 */
public class DefaultTracingHandlerFactory implements HandlerFactory{

    /**
     *  Constructor
     */
    public DefaultTracingHandlerFactory(){
    }

   /**
    * <p> Creates a handler instance for the particular handler represented by
    *     the passed HandlerConfiguration instance.
    * <p> The SyncFileOutputHandler is initialised with the properties specified in the 
    *     HandlerConfiguration instance 
    * 
    * @param vo containing configuration details of Handler
    * @return Handler instantiated SyncFileOutputHandler, or null on error
    *
    */
    public Handler createHandler(HandlerConfiguration vo){
        // Stays null if any property is missing or bad, so callers must check for null.
        SyncFileOutputHandler fh = null;
        try {
            Properties p = vo.getProperties();
            String pattern = p.getProperty("file-name");
            // A missing value gives false.
            boolean append = new Boolean(p.getProperty("append")).booleanValue();
            // A missing or non-numeric value throws NumberFormatException, which ends up as a null
            // return.
            int limit = Integer.parseInt(p.getProperty("max-limit"));
            String logDir = p.getProperty("log-directory");
            int noOfFiles = Integer.parseInt(p.getProperty("file-count"));
            boolean archStatus = new Boolean(p.getProperty("archive-status")).booleanValue();
            String archDir = p.getProperty("archive-directory");
            fh = new SyncFileOutputHandler(pattern, logDir, limit, 
                        noOfFiles,  append, archStatus, archDir);
            fh.setHandlerName(p.getProperty("handler-name"));
        }catch(java.lang.Exception exp){
            // The error is only printed, never rethrown.
            exp.printStackTrace();
        }
        return fh;
    }
}
