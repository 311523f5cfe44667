package com.adventnet.logging.internal;

import com.adventnet.logging.FileOutputHandler;
import com.adventnet.logging.HandlerFactory;
import com.adventnet.logging.model.HandlerConfiguration;

import java.util.Properties;
import java.util.logging.Handler;

/**
 * DefaultHandlerFactoryImpl creates a Handler based on the the configuration
 * specified in {@link HandlerConfiguration}.
 * 
 *
 */
public class DefaultHandlerFactoryImpl implements HandlerFactory{

    /**
     * Creates a new instance of DefaultHandlerFactoryImpl
     */
    public DefaultHandlerFactoryImpl() {
    }

    
    /**
     * Creates a new instance of Handler.
     * @param vo HandlerConfiguration which used for Handler Creation.
     * @return Handler new instance of Handler.
     */
    public Handler createHandler(HandlerConfiguration vo){
        FileOutputHandler fh = null;

        try {
            Properties p = vo.getProperties();
            String pattern = p.getProperty("file-name");
            // A missing or unrecognised boolean value reads as false, while a missing or
            // non-numeric max-limit or file-count throws and aborts creation.
            boolean append =new Boolean(p.getProperty("append")).booleanValue() ;
            int limit = Integer.parseInt(p.getProperty("max-limit"));
            String logDir = p.getProperty("log-directory");
            int noOfFiles = Integer.parseInt(p.getProperty("file-count"));
            boolean archStatus = new Boolean(p.getProperty("archive-status")).booleanValue();
            String archDir = p.getProperty("archive-directory");
            fh = new FileOutputHandler(pattern, logDir, limit,  noOfFiles,  append, archStatus, archDir);
            fh.setHandlerName(p.getProperty("handler-name"));
            fh.setFormatterPattern(vo.getFormatterPattern());
            fh.writeFormatterPattern();
        }
        catch(Exception exp){
            // A failure before construction returns null; a later failure returns the handler with
            // the remaining setup steps skipped.
            exp.printStackTrace();
        }
            return fh;
    }
    
}
