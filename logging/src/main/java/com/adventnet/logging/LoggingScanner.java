/*
 * Reads an XML logging configuration into per-logger settings and applies them to
 * java.util.logging loggers. parse() takes the file path from the java.util.logging.config.file
 * property, then loadDocument builds a DOM and the visitElement_* methods walk
 * LoggingConfiguration, Logger, HandlerList, Handler and FileHandler or CustomHandlerList
 * elements, turning attributes into hyphenated Properties keys. Each newly named Logger is stored
 * in the loggers map and configured at once through getLoggerForName, which sets the level, filter
 * and handlers; handlers come from reflectively loaded factory, formatter, filter and error
 * manager classes. The static configuredLoggers list and handlerAddedForRoot flag are shared by
 * every instance.
 */
package com.adventnet.logging;

import com.adventnet.logging.model.CustomHandlerConfiguration;
import com.adventnet.logging.model.FileHandlerConfiguration;
import com.adventnet.logging.model.HandlerConfiguration;
import com.adventnet.logging.model.LoggerConfiguration;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.logging.ErrorManager;
import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class LoggingScanner implements EntityResolver
{
	/**
	 * Maps a logger name to the LoggerConfiguration read for it; when a name is declared twice,
	 * only the first declaration is kept.
	 */
	public HashMap loggers = new HashMap(2);	
	/**
	 * Logger names that getLoggerWithConfiguration applies to the root logger, whose name is the
	 * empty string.
	 */
	static HashSet defaultLogNames = new HashSet();
	
	Document document;
	
	/**
	 * Instance switches that turn off building formatters or filters, and the buffering-enabled
	 * check that decides how handlers are attached in addHandlers.
	 */
	public boolean shouldCreateFormatter = true;
	public boolean shouldCreateFilter    = true;
	public boolean shouldCheckBufferingEnabled = true;
	
	/**
	 * Runs once when the class loads, so System.out and System.err redirection is requested before
	 * any configuration is parsed.
	 */
	static 
	{
		LogManager.reDirectSystemOut(true);
		LogManager.reDirectSystemErr(true);
		defaultLogNames.add("global");
		defaultLogNames.add("default");
	}
	
	/**
	 * Names passed to getLoggerForName that had a declaration, shared by all instances; it can
	 * hold duplicates, because a name is added on every such call.
	 */
	public static ArrayList configuredLoggers = null;
	static 
	{
		configuredLoggers = new ArrayList();
	}
	
	/**
	 * Makes getLoggerForName copy the "global" logger's handlers onto the root logger at most once
	 * per class loader.
	 */
	static boolean handlerAddedForRoot = false;
	
    /**
     * Parses the configuration file only while no logger has been recorded as configured, so a
     * later instance reuses the earlier result and keeps an empty loggers map.
     */
    public LoggingScanner()
	{
		if(configuredLoggers.size()==0)
			parse();
    }
    
    /**
     * Only stores the document; nothing is read from it until a visit method is called.
     */
    public LoggingScanner(Document document)
    {
    	this.document = document;
    }
    
    /**
     * Points the DTD reference at a logging.dtd beside the configured file, e.g.
     * "/conf/logging.xml" resolves to "/conf/logging.dtd"; with no property set, the parser's own
     * system id is used. replaceAll treats its first argument as a regular expression.
     */
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException , IOException
	{
		String dtdLocation = null;
		
		String configFile = System.getProperty("java.util.logging.config.file");
		
		if( configFile!=null && configFile !="")
			dtdLocation = configFile.replaceAll("logging.xml","logging.dtd");
		else
			dtdLocation=systemId; 
		
		InputSource inputsource = new InputSource(dtdLocation);
		return inputsource;
	}


	/**
	 * Parse and visit errors are printed and swallowed, so a bad file leaves loggers with whatever
	 * had been read before the failure.
	 */
	public void parse(URL url)
	{
		try {			
			InputSource inputsource = new InputSource(url.toExternalForm());									
			loadDocument(inputsource);
			visitDocument();
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
		}
	}

	public void parse()
	{
		try 
		{
			// With the property unset, new File(null) throws NullPointerException, which the catch
			// below prints.
			File file = new File(System.getProperty("java.util.logging.config.file"));
			URL url = file.toURL();
			parse(url);
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
		}
	}
	
	/**
	 * If parsing fails, the warning is printed and document keeps its earlier value; a null
	 * document then makes visitDocument throw, which parse(URL) catches.
	 */
	private void loadDocument( InputSource  inputsource )
	{
		try {
 			DocumentBuilderFactory documentbuilderfactory = DocumentBuilderFactory.newInstance();
 			DocumentBuilder  documentbuilder =  documentbuilderfactory.newDocumentBuilder();
			// Installing this instance as the resolver routes DTD lookups through resolveEntity.
			documentbuilder.setErrorHandler(new LoggingErrorHandler());
			documentbuilder.setEntityResolver(this);
			document = documentbuilder.parse(inputsource);
			if (document == null) {
				return;
			}
		}
		catch (Exception exception)
		{
			System.err.println("WARNING : The XML needs to be migrated to the Latest DTD.");
			exception.printStackTrace();
		}
    	
	}
	
	/**
	 * Properties is a Hashtable and rejects null keys and values, so null pairs are skipped
	 * instead of throwing.
	 */
	private void put(String key,String value, Properties props)
	{
		if( value == null || key == null) return ;
		props.put(key,value);
	}
	
	
	private void visitDocument()
	{
	    Element element = document.getDocumentElement();
	    // A root element with any other tag name is silently ignored.
	    if (element != null && element.getTagName().equals("LoggingConfiguration")) {
			visitElement_LoggingConfiguration(element);
		}
	}
	
    
    private void visitElement_CustomHandler(Element element,Properties customProps)
    {
	    // Under DOM rules getAttribute returns an empty string for a missing attribute, so a
	    // CustomHandler without propertyname stores its value under the empty key.
	    String propertyName = element.getAttribute("propertyname");
	    String propertyValue = element.getAttribute("propertyvalue");
	    if(propertyName != null && propertyValue != null)
	    customProps.put(propertyName, propertyValue);
    }
    
    /**
     * Collects every CustomHandler name and value pair under this list into one Properties object;
     * the caller then calls setProperties again with the Handler's own attributes.
     */
    private CustomHandlerConfiguration visitElement_CustomHandlerList(Element element)
    {
    	
	    CustomHandlerConfiguration custmConf=new CustomHandlerConfiguration();
	    Properties customProps=new Properties(); 
	    NodeList nodes = element.getChildNodes();
	    for (int i=0; i<nodes.getLength(); i++) {
	      Node node = nodes.item(i);
	      switch (node.getNodeType()) {
	      	case Node.ELEMENT_NODE:
	  	      Element childElement = (Element) node;
		      if (childElement.getTagName().equals("CustomHandler"))
		      {
		    	  visitElement_CustomHandler(childElement,customProps);
		      }
		      break;
	      	 }
	      }
	    custmConf.setProperties(customProps);
	    return custmConf;
    }
    
    private FileHandlerConfiguration visitElement_FileHandler(Element element)
    {
    	FileHandlerConfiguration fhConf= new FileHandlerConfiguration();
    	Properties fileProps = new Properties();
    	 
    	// Renames XML attribute names to the keys the handler side reads, e.g. filepattern becomes
    	// file-name and logdirectory becomes log-directory; other attributes are dropped.
    	NamedNodeMap attrs = element.getAttributes();
    	for (int i = 0; i < attrs.getLength() ; i++) 
    	{
    	   Attr   attr = (Attr)attrs.item( i );
    		  if(attr.getName().equals("append")){put("append",attr.getValue(),fileProps);}
			 else if(attr.getName().equals("filecount")){put("file-count",attr.getValue(),fileProps);}
			 else if(attr.getName().equals("archivestatus")){put("archive-status",attr.getValue(),fileProps);}
			 else if(attr.getName().equals("type")){put("type",attr.getValue(),fileProps);}
			 else if(attr.getName().equals("logdirectory")){put("log-directory",attr.getValue(),fileProps);}
			 else if(attr.getName().equals("maxlimit")){put("max-limit",attr.getValue(),fileProps);}
			 else if(attr.getName().equals("archivedirectory")){put("archive-directory",attr.getValue(),fileProps);}
			 else if(attr.getName().equals("filepattern")){put("file-name",attr.getValue(),fileProps);}
    	}
    	
	    NodeList nodes = element.getChildNodes();
	    for (int i=0; i<nodes.getLength(); i++) 
	    	{
	    	 Node node = nodes.item(i);
	     	 switch (node.getNodeType()) {
		      	case Node.ELEMENT_NODE:
		  	      Element childElement = (Element) node;
			      break;
		     	}
	     	}
	    	fhConf.setProperties(fileProps);
	    	return fhConf;
	
    }
    
    /**
     * Starts as a plain HandlerConfiguration and is replaced by a file or custom subtype when a
     * matching child element appears; if both appear, the later one in document order wins.
     */
    private HandlerConfiguration visitElement_Handler(Element element)
    {
	    HandlerConfiguration handlerConf = new HandlerConfiguration();
	    Properties handlerProps = new Properties();
	    NamedNodeMap attrs = element.getAttributes();
	    for (int i = 0; i < attrs.getLength() ; i++)
	    {
	       Attr attr = (Attr)attrs.item( i );
	       
	       // Every attribute is tested against each name, and only the listed names are kept, e.g.
	       // handler_level maps to level and formatterpattern to pattern.
	       if(attr.getName().equals("buffersize")){put("buffer-size",attr.getValue(),handlerProps);}
	       if(attr.getName().equals("flushcriteria")){put("flush-criteria",attr.getValue(),handlerProps);}
	       if(attr.getName().equals("bufferingenabled")){put("buffering-enabled",attr.getValue(),handlerProps);}
	       if(attr.getName().equals("iscyclic")){put("is-cyclic",attr.getValue(),handlerProps);}
	       if(attr.getName().equals("logkeyseperately")){put("log-keys-separately",attr.getValue(),handlerProps);}
	       if(attr.getName().equals("type")){put("type",attr.getValue(),handlerProps);}
	       if(attr.getName().equals("formatterclassname")){put("formatter-class-name",attr.getValue(),handlerProps);}
	       if(attr.getName().equals("notificationenabled")){put("notification-enabled",attr.getValue(),handlerProps);}
	       if(attr.getName().equals("notificationseverity")){put("notification-severity",attr.getValue(),handlerProps);}
	       if(attr.getName().equals("filterclassname")){put("filter-class-name",attr.getValue(),handlerProps);}
	       if(attr.getName().equals("notifierclassname")){put("notifier-class-name",attr.getValue(),handlerProps);}
	       if(attr.getName().equals("encoding")){put("encoding",attr.getValue(),handlerProps);}
	       if(attr.getName().equals("errormanagerclassname")){put("error-manager-class-name",attr.getValue(),handlerProps);}
		   if(attr.getName().equals("handlerfactoryname")){put("handler-factory-name",attr.getValue(),handlerProps);}
		   if(attr.getName().equals("formatterpattern")){put("pattern",attr.getValue(),handlerProps);}
		   if(attr.getName().equals("handler_level")){put("level",attr.getValue(),handlerProps);}
		   if(attr.getName().equals("handlername")){put("handler-name",attr.getValue(),handlerProps);}
		   if(attr.getName().equals("priority")){put("priority",attr.getValue(),handlerProps);}
		   if(attr.getName().equals("resourcebundlerkey")){put("resource-bundle-key",attr.getValue(),handlerProps);}
		   if(attr.getName().equals("filtercriteria")){put("filter-criteria",attr.getValue(),handlerProps);}
	     }
	     
	       NodeList nodes = element.getChildNodes();
	       for (int i=0; i<nodes.getLength(); i++) 
	      {
	        Node node = nodes.item(i);
	        switch (node.getNodeType())
	        {
	      	case Node.ELEMENT_NODE:
	  	      Element childElement = (Element) node;
		      if (childElement.getTagName().equals("CustomHandlerList"))
		      {
		          // This replaces any configuration built so far, so attributes are attached again
		          // after the loop.
		          handlerConf=visitElement_CustomHandlerList(childElement);
			      if(handlerConf!=null) handlerConf.setProperties(handlerProps);
			  }
		      
		      if (childElement.getTagName().equals("FileHandler"))
		      {
		    	  handlerConf=visitElement_FileHandler(childElement);
		      }
		      break;
	       }
		      }
		      // Attributes are set last, on whichever configuration object survived the child
		      // loop.
		      if(handlerConf!=null)
		      handlerConf.setProperties(handlerProps);  
		      
		      return handlerConf;
    }

    /**
     * Builds one logger's configuration from its attributes and HandlerList, registers it by name,
     * and configures the live logger immediately.
     */
    void visitElement_Logger(Element element)
    {
	    LoggerConfiguration loggerConf=new LoggerConfiguration();
        Properties logger=new Properties();
        
      	NamedNodeMap attrs = element.getAttributes();
      	for (int i = 0; i < attrs.getLength() ; i++) 
      	{
        	   Attr   attr = (Attr)attrs.item( i );
        	   // Same renaming as for handlers: logger_level maps to level and loggername to
        	   // logger-name.
        	   if(attr.getName().equals("useparenthandler")){put("use-parent-handler",attr.getValue(),logger);}
    		   if(attr.getName().equals("logger_level")){put("level",attr.getValue(),logger);}
    		   if(attr.getName().equals("loggername")){put("logger-name",attr.getValue(),logger);}	
    		   if(attr.getName().equals("parentloggername")){put("parent-logger-name",attr.getValue(),logger);}
    		   if(attr.getName().equals("filterclassname")){put("filter-class-name",attr.getValue(),logger);}
    		   if(attr.getName().equals("filtercriteria")){put("filter-criteria",attr.getValue(),logger);}
      	}
      	loggerConf.setProperties(logger);
      NodeList nodes = element.getChildNodes();
      for (int i=0; i<nodes.getLength(); i++) 
      	{
       	 Node node = nodes.item(i);
      	 switch (node.getNodeType()) {
	      	case Node.ELEMENT_NODE:
	  	      Element childElement = (Element) node;
		      if (childElement.getTagName().equals("HandlerList"))
		      {
                  // Called once per HandlerList child, so with several lists the last call's list
                  // is the one passed most recently.
                  List handlers = visitElement_HandlerList(childElement);
		          loggerConf.setHandlerConfigurations(handlers);
		      }
		      break;
      	 	}
      	}
  
      	// A repeated logger name is ignored here, so the first declaration in the file wins.
      	if(!loggers.containsKey(loggerConf.getLoggerName()))
      	{
	      	loggers.put(loggerConf.getLoggerName(),loggerConf);
	      	try{
	        	// Configuration errors for one logger are printed so the remaining Logger elements
	        	// still get processed.
	        	getLoggerForName(loggerConf.getLoggerName());
	      	}catch(Exception exc){exc.printStackTrace();}
      	}
    }
    
    /**
     * Keeps Handler order from the document, which is the order addHandlers attaches the handlers.
     */
    private List visitElement_HandlerList(Element element)
    {
    	List handlerList =new ArrayList();
	    NodeList nodes = element.getChildNodes();
	    for (int i=0; i<nodes.getLength(); i++) 
	    		{
	    		 HandlerConfiguration handlerConf= null;
	    		 Node node = nodes.item(i);
	     		 switch (node.getNodeType()) {
		      	case Node.ELEMENT_NODE:
		  	      Element childElement = (Element) node;
			      if (childElement.getTagName().equals("Handler"))
			      {
			    	  handlerConf= visitElement_Handler(childElement); 
			      	 handlerList.add(handlerConf);
			      }
			      break;
		     	}
		     	}
	 return handlerList;
    }
    
    /**
     * Only direct Logger children of the root element are visited; other tags are skipped.
     */
    void visitElement_LoggingConfiguration(Element element)
    {
      NodeList nodes = element.getChildNodes();
      for (int i=0; i<nodes.getLength(); i++) 
      {
      	Node node = nodes.item(i);
      	switch (node.getNodeType()) {
	      	case Node.ELEMENT_NODE:
	  	      Element childElement = (Element) node;
		      if (childElement.getTagName().equals("Logger"))
		      {
		      	visitElement_Logger(childElement);
		      }
		      break;
      	}
      }
    }
    
    /**
     * Applies one configuration to a live logger: level, parent-handler use, logger filter, then a
     * full replacement of its handlers.
     */
    public Logger getLoggerWithConfiguration(LoggerConfiguration logConfig) throws Exception
    {
    	try
    	{
    		Logger tempLog = null;
    		try
    		{
    			String loggerName = logConfig.getLoggerName();
				// For global and default loggername the name should be empty string, so these two
				// apply to the root logger.
				if(defaultLogNames.contains(loggerName)) //For global and default loggername the name should be empty string
				loggerName = "";
    			tempLog = Logger.getLogger(loggerName);
    		}
    		catch(Exception exc)
    		{
    			throw new LoggingException(exc.getMessage());
    		}
    		
    		String temp = null;
    		
    		temp = logConfig.getLevel();
    		// Level.parse accepts level names such as "INFO" or integer values and throws
    		// IllegalArgumentException for anything else; an empty level leaves the logger's level
    		// unchanged.
    		if(temp!=null && temp.length()!= 0)
    			tempLog.setLevel(Level.parse(temp));
    			
    		tempLog.setUseParentHandlers(logConfig.getUseParentHandler());
    		
    		if(shouldCreateFilter)
    		{
				Properties props = new Properties();
				String filterClass = logConfig.getFilterClassName();
				String filterCriteria = logConfig.getFilterCriteria();
    		
				Filter filter = null;
	    		
				if(filterClass != null && filterClass.length() != 0)
					props.setProperty("filter-class-name",logConfig.getFilterClassName());
				
				if(filterCriteria != null && filterCriteria.length() != 0)
					props.setProperty("filter-criteria",logConfig.getFilterCriteria());
				
				// With no filter class in props, createFilter returns null and the logger's
				// existing filter is left in place.
				filter = createFilter(props);
				
				if(filter != null)
    				tempLog.setFilter(filter);
    		}	
    		
    		return addHandlers(logConfig.getHandlerVO(),tempLog);
    	}
    	catch(Exception exp)
    	{
    		throw(exp);
    	}
    }
    
    /**
     * Returns null when no handler-factory-name is set, and addHandlers then skips that
     * configuration.
     */
    private Handler createHandler(Properties prop,HandlerConfiguration handlerConfig) throws Exception
    {
    	String temp = prop.getProperty("handler-factory-name");
    	Handler tempHandler = null;
    	if( temp != null && temp.length()!=0)
		{
    		try
    		{
    			if(handlerConfig instanceof FileHandlerConfiguration)
    			{
    				// The log directory is created before the factory runs, so a file handler has
    				// somewhere to open its files.
    				createDirectory(prop);
    			}
    			// The factory class needs a public no-argument constructor for Class.newInstance.
    			HandlerFactory hf = (HandlerFactory) Class.forName(temp).newInstance();
    			tempHandler = hf.createHandler(handlerConfig);
    		}
    		catch(Exception exp)
    		{
    			exp.printStackTrace();
    			throw exp;
    		}
		}	
    	return tempHandler;
    }
    
    /**
     * Returns null when formatter creation is switched off or no class name is set, and the
     * handler keeps its own formatter.
     */
    private ExtendedFormatter createFormatter(Properties prop) throws Exception
    {
    	if(!shouldCreateFormatter)return null;
    	    	
    	ExtendedFormatter formatter = null;
    	 
    	String temp = prop.getProperty("formatter-class-name");
    	if( temp != null && temp.length() != 0)
    	{
    		try
    		{
    			formatter = (ExtendedFormatter) Class.forName(temp).newInstance();
    			// The pattern is applied only to a formatter created here; a pattern without a
    			// formatter class is ignored.
    			temp = prop.getProperty("pattern");
    			if( temp != null && temp.length() != 0)
    			formatter.setPattern(temp);
    		}
    		catch(Exception exp)
    		{
    			exp.printStackTrace();
    			throw exp;
    		}
    	}	
	return formatter;
    }
    
    /**
     * Loads the filter class by name and passes it any non-empty filter-criteria; with no class
     * name it returns null.
     */
    private Filter createFilter(Properties prop) throws Exception
    {
    	ExtendedFilter filter = null;
    	String temp = prop.getProperty("filter-class-name"); 
    	if(temp !="" && temp!= null)
	    	try
	    	{
	    		filter = (ExtendedFilter)Class.forName(temp).newInstance();
	    		temp = prop.getProperty("filter-criteria");
	    		if( temp != null && temp.length() != 0)
	    			filter.setFilterCriteria(temp);
	    	}
	    	catch(Exception exp)
	    	{
	    		exp.printStackTrace();
	    		throw exp;
	    	}
    	else
    		return null;
    	
    	return filter;
    }
    
    /**
     * Existing handlers are removed first, so applying a configuration again replaces the logger's
     * handlers instead of adding to them.
     */
    public Logger addHandlers(ArrayList handlerConfigs,Logger tempLog) throws Exception
    {    	
    	Handler[] handlers = tempLog.getHandlers();
    	
    	for( int i=0; i< handlers.length ; i++)
       	{
    		tempLog.removeHandler(handlers[i]);
       	}
	    	
    	if(handlerConfigs != null)
    	{
        	String temp=null;
        	for( int i = 0; i < handlerConfigs.size() ; i++)
        	{
        		// Each handler gets its formatter, level, filter and error manager before it is
        		// attached.
        		Properties prop = ((HandlerConfiguration)handlerConfigs.get(i)).getProperties();
        		
        		 Handler tempHandler = createHandler(prop,((HandlerConfiguration)handlerConfigs.get(i)));
        		
        		 if(tempHandler != null)
        		 {
        			 ExtendedFormatter formatter = createFormatter( prop);
        			 
        			 if(tempHandler != null && formatter != null)
        				 tempHandler.setFormatter(formatter);
				
        			 temp = prop.getProperty("level");
        			 if(temp != null && temp.length() != 0)
        				 tempHandler.setLevel(Level.parse(temp));
				
        			 if( shouldCreateFilter )
        			 {
        				 Properties p = new Properties();
        				 String filterClass = prop.getProperty("filter-class-name");
        				 if( filterClass != null && filterClass.length()!=0)
        				 {
        					 p.put("filter-class-name",""+filterClass);
        					 p.put("filter-criteria",""+prop.getProperty("filter-criteria"));
        		    		Filter filter = createFilter(p);
        		    		
        		    		if(filter != null)
        		    			tempHandler.setFilter(filter);
        				 }
        			 }
        			 
        			 temp = prop.getProperty("error-manager-class-name");
        			 if( temp != null && temp.length() != 0)
        			 {
        				 try
        				 {
		    				 // A failing error manager class is printed and ignored; the handler
		    				 // is still attached with its default error manager.
		    				 ErrorManager errManager =  (ErrorManager) Class.forName(temp).newInstance();
		    				 tempHandler.setErrorManager(errManager);
        				 }
        				 catch(Exception exp)
        				 {
        					 exp.printStackTrace();
        				 }
        			 }
        			 // With this check on, the buffering-enabled value decides how the handler is
        			 // attached: "true" wraps it in a buffer, any other non-empty value attaches
        			 // it directly, and a missing or empty value leaves it unattached.
        			 if( shouldCheckBufferingEnabled )
        			 {
        				 temp = prop.getProperty("buffering-enabled");
        				 if(temp != null && temp.length() != 0)
        				 {    					 
        					 if( temp.equals("true"))
        					 {	
        						Handler bufferHandler = getHandlerWithBuffer(prop,tempHandler);
								tempLog.addHandler(bufferHandler);
        					 }
        					 else if(tempHandler!=null)
        					 {
        						tempLog.addHandler(tempHandler);
        					 }	
        				 }
        	    		}
        	    		else
        	    		{
        	    			// With the check off, every created handler is attached directly and
        	    			// buffer settings are not read.
        	    			tempLog.addHandler(tempHandler);
        	    		}
        		 	}
        	  	}
        	}
    		return tempLog;
    	}
    
    /**
     * Wraps the target handler in a cyclic or linear buffer sized by buffer-size; the wrapper
     * copies the target's formatter, level and handler name.
     */
    private Handler getHandlerWithBuffer(Properties prop, Handler targetHandler) throws Exception
    {
    	if(prop == null && targetHandler == null) return null;
    	
    	int size = 100;
    	String type = prop.getProperty("is-cyclic");    	
    	String name = prop.getProperty("handler-name");    	
    	
    	// The buffer is built only when is-cyclic is set; otherwise null is returned.
    	if(type != null && !type.equals(""))
    	{
    		String bufferSize = prop.getProperty("buffer-size");
        	// The default of 100 is always replaced here, so buffer-size must be an integer string
        	// or NumberFormatException is thrown.
        	size = Integer.parseInt(bufferSize);
        	String flushCriteria =  prop.getProperty("flush-criteria");  
        	
        	// Only "true" chooses the cyclic buffer; e.g. is-cyclic="false", buffer-size="50",
        	// flush-criteria="WARNING" gives a linear buffer of 50 records with a WARNING flush
        	// level.
        	if(type.equals("true"))
        	{
        		try
        		{
        			CyclicBuffer cb = new CyclicBuffer(targetHandler,size,Level.parse(flushCriteria));
        			cb.setFormatter(targetHandler.getFormatter());
        			cb.setHandlerName(name);
        			cb.setLevel(targetHandler.getLevel());
        			return cb;
        		}
        		catch(Exception exp)
        		{    			
    				throw exp;
        		}
        	}
        	else
        	{
        		try
        		{
        			LinearBuffer lb = new LinearBuffer(targetHandler,size,Level.parse(flushCriteria));
        			lb.setLevel(targetHandler.getLevel());
        			lb.setHandlerName(name);
        			lb.setFormatter(targetHandler.getFormatter());
        			return lb;
        		}
        		catch(Exception exp)
        		{
        			exp.printStackTrace();
        			throw  exp;
        		}
        	}
    	}
    	return null;
    }
    
    /**
     * Declared names get their full configuration; undeclared names get a level taken from the
     * nearest configured ancestor or from the "default" declaration.
     */
    public Logger getLoggerForName(String loggerName) throws Exception
    {    	
    	// "global" in any letter case is looked up under the "default" declaration.
    	if(loggerName.equalsIgnoreCase("global"))
		{
    		loggerName = "default";
		}
    	if( loggers.get(loggerName) != null)
    	{	
    		Logger logger = getLoggerWithConfiguration((LoggerConfiguration)loggers.get(loggerName));
    		configuredLoggers.add(loggerName);
    		return logger;
    	}
    	else
    	{
    		// The root logger is returned unchanged when it has no declaration of its own.
    		if( loggerName.equals(""))
    		{
    			return java.util.logging.LogManager.getLogManager().getLogger(""); 
    		}
    		else
    		{
    			checkIfParentLoggerConfigured(loggerName);
      		}
    	}
    	
    	LoggerConfiguration loggerconf_def = (LoggerConfiguration)loggers.get("default");
    	Logger logger_def = Logger.getLogger(loggerName);
    	
    	// The nearest existing ancestor in the logger hierarchy is the parent, and a parent's
    	// absence is repaired by attaching the root.
    	if(logger_def.getParent() == null)
    	{
			logger_def.setParent(Logger.getLogger(""));
    	}
	
    	if(logger_def.getParent().getName() != "")
    	{	
    		Logger parentLogger = logger_def.getParent();
    		Logger actualParent =logger_def;
			
    		// Climbs until a configured ancestor or the root is reached; e.g. for "a.b.c" with
    		// only "a" configured, "a.b" is passed over and actualParent ends as "a".
    		while(parentLogger !=null && parentLogger.getName() != "")
    		{
    			 if(configuredLoggers.contains(parentLogger.getName()))
    			{
    				actualParent = parentLogger;
    				
    				break;
    			}
    			else
    			{								
    				Logger temp = parentLogger.getParent();
    				actualParent = parentLogger;
    				parentLogger = temp;
    				
    				if(configuredLoggers.contains(parentLogger.getName()))
    				{					
    					actualParent = temp;
    					
    					break;
    				}
    				
    				if( temp != null && temp.getName().length() == 0 )
    				{
    					break;
    				}
    			}
    		}
    		
    		// A configured ancestor without its own level falls back to the level of the "default"
    		// declaration.
    		if(actualParent.getLevel() != null)
    		{			
    			logger_def.setLevel(actualParent.getLevel());
    	
    			return logger_def;
    		}
    		else
    		{	
    			Level level = Level.parse(loggerconf_def.getLevel());
				logger_def.setLevel(level);
				
				return logger_def;
    		}
    	}
    	else
    	{	
    		// A logger whose parent is the root takes the default level directly.
    		Level level = Level.parse(loggerconf_def.getLevel());    		
    		logger_def.setLevel(level);
    		
    		if(handlerAddedForRoot == false)
    		{
    			// The global logger's handlers are copied onto the root logger once, guarded by
    			// the static flag.
    			Handler[] handlers = Logger.getLogger("global").getHandlers();
    		
				if(handlers != null)
				{
					for(int i = 0; i< handlers.length; i++)
					{	
						logger_def.getParent().addHandler(handlers[i]);
					}
				}	
    			
    			handlerAddedForRoot = true;
    		}
    		return logger_def;
    	}
    }
    
    /**
     * Trims one dotted segment per step, e.g. "a.b.c" checks "a.b" and then "a"; a name with no
     * dot, or only a leading dot, is not examined.
     */
    private void checkIfParentLoggerConfigured(String loggerName) throws Exception
    {
    	try
    	{
    		String parentName = loggerName;
    		int index = -1;
    		
    		// Walks up to the nearest ancestor that is declared but not yet configured
    		while((index = parentName.lastIndexOf("."))> 0)
    		{
    			parentName = parentName.substring(0,index);
				
    			if( loggers.get(parentName) != null && !configuredLoggers.contains(parentName))
    			{
					// The lookup result is discarded, and the search stops at the first declared
					// but unconfigured prefix.
					java.util.logging.LogManager.getLogManager().getLogger(parentName);
    				break;
    			}
    		}    		
    	}
    	catch(Exception ep)
    	{
    		throw ep;
    	}
    	
    }
 
    /**
     * Resolves the handler's log directory and creates it with any missing parents; failures are
     * printed and do not stop handler creation.
     */
    public void createDirectory(Properties props)
	{
		if( props == null ) return;
		try
		{			
			// Creation of Log Directory
			String logDir = props.getProperty("log-directory");
			File file = null;
			// A missing or blank log-directory defaults to "log".
			if(logDir == null || logDir.trim().length() == 0)
				logDir = "log";
			// Names starting with "log" are resolved under the log.dir system property, e.g.
			// "logs/app" becomes log.dir + "/logs/app"; any other value is used as given.
			if(logDir.startsWith("log"))
			{
	    		String path = System.getProperty("log.dir")+"/"+logDir;
				file = new File(path);			
			}
			else
			{
				file = new File(logDir);
			}
			if ((!file.exists()) && (!file.isDirectory()))
			file.mkdirs();			
		}catch(Exception exp)
		{
			System.out.println("Exception while creating Log Directory");
			exp.printStackTrace();
		}
	}
        
}
