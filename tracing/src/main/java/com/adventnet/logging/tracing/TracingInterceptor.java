/*
 * Wraps each home and bean call in the EJB interceptor chain with java.util.logging entry and exit
 * records when LogManager.tracingEnabled is set, and otherwise just forwards the call to the next
 * interceptor. With tracing on, both paths call LogManager.getTraceId before logging entry and
 * LogManager.removeTraceId in a finally block after the downstream call.
 * LogManager.logArgsForTracing decides whether arguments and results are logged.
 */
package com.adventnet.logging.tracing;

import com.adventnet.logging.LogManager;

import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jboss.ejb.Container;
import org.jboss.ejb.plugins.AbstractInterceptor;
import org.jboss.invocation.Invocation;

public class TracingInterceptor extends AbstractInterceptor {
	
	private static Logger logger = Logger.getLogger(TracingInterceptor.class.getName());
	
	protected Container container;

	public TracingInterceptor() {
		super();
		// Logger.entering and exiting record at FINER, so this level lets them through; every new
		// instance sets it on the shared static logger.
		logger.setLevel(Level.FINER);
	}
	
	public void setContainer(Container container) {
		this.container = container;
	}

	/**
     * Returns the container.
     * @return The container
     */
    public Container getContainer() {
        return container;
    }
    
    /**
     * Interceptor
     */
    public Object invokeHome(Invocation mi) throws Exception {		
    	Object result = null;
    	if (LogManager.tracingEnabled)
    	{
	       	Method method = mi.getMethod();
	    	String methodName = null;		
			String beanName = null;
	
			// With no method, both names stay null and entering still logs.
			if (method != null) {
				beanName = method.getDeclaringClass().getName();
				methodName = method.getName();
			}
	
			LogManager.getTraceId(this);
	
			if(LogManager.logArgsForTracing)
			{
				logger.entering(beanName,methodName,mi.getArguments());
			}
			else
			{
				logger.entering(beanName,methodName);
			}
		
			try
			{
				// If this throws, no exiting record is written, but the trace id is still removed.
				result = getNext().invokeHome(mi);		
			
				if(LogManager.logArgsForTracing)
				{
					logger.exiting(beanName,methodName,result);
				}
				else
				{
					logger.exiting(beanName,methodName);
				}
			}
			finally
			{
				// the trace ends also when the call throws
				LogManager.removeTraceId(this);
			}
    	}
		else
		{
			result = getNext().invokeHome(mi);		
		}
    	
		return result;		
    }


    public Object invoke(Invocation mi) throws Exception {	
    	Object result = null;
    	if(LogManager.tracingEnabled)
    	{
	    	Method method = mi.getMethod();
			String methodName = null;
			String beanName = null;
			
			// result briefly holds the invocation's object name, which becomes the bean name; the
			// downstream result replaces it below.
			result = mi.getObjectName();			
			if (result != null) {
				beanName = result.toString();				
			}
						
			if (method != null) {
				methodName = method.getName();
			}
			
			LogManager.getTraceId(this);
	
			if(LogManager.logArgsForTracing)
			{
				logger.entering(beanName,methodName,mi.getArguments());
			}
			else
			{
				logger.entering(beanName,methodName);
			}
     	
			try
			{
				result = getNext().invoke(mi);		
			
				if(LogManager.logArgsForTracing)
				{
					logger.exiting(beanName,methodName,result);
				}
				else
				{
					logger.exiting(beanName,methodName);
				}
			}
			finally
			{
				// the trace ends also when the call throws
				LogManager.removeTraceId(this);
			}
    	}
    	else
    	{
    		result = getNext().invoke(mi);		
    	}
		return result;	
    }
}
