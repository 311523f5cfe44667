/*
 * Reads an XML logging configuration into LoggerConfiguration objects keyed by logger name, and
 * later builds java.util.logging Logger objects from them on request. A parse method builds a DOM
 * with this object as the DTD resolver, then walks LoggingConfiguration, Logger, HandlerList,
 * Handler and CustomHandlerList or FileHandler elements, turning XML attributes into hyphenated
 * Properties keys. getLoggerForName then reads those stored configurations and creates handlers,
 * formatters, filters, error managers and buffer wrappers by reflection from the class names. A
 * parse method must run before getLoggerForName, and names without their own entry need a
 * "default" entry. The static configuredLoggers list and handlerAddedForRoot flag are shared by
 * all instances, so the order of getLoggerForName calls affects later results.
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
import java.util.List;
import java.util.Properties;
import java.util.logging.ErrorManager;
import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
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

/**
 * This class is used to parse the logging.xml file. This class creates <code>Logger</code> objects and configure 
 * them based on the configuration details provided in logging.xml.
 *
 */
public class LoggingScanner implements EntityResolver
{

    /**
     * Maps each logger name, as returned by getLoggerName, to its LoggerConfiguration.
     * visitElement_Logger fills it and keeps the first entry for a name. flushConfigurations
     * empties it, and getConfigurations hands out this same map.
     */
    public HashMap loggers;
    /**
     * Set by the second constructor or by loadDocument, and read by visitDocument. After a failed
     * parse it holds null, so visitDocument then throws, and the calling parse method catches that
     * exception.
     */
    Document document;

    /**
     * Used to create/remove Formatter Objects.
     */
    public boolean shouldCreateFormatter = true;

    /**
     * Used to create/remove Filter Objects.
     */
    public boolean shouldCreateFilter = true;

    /**
     * Used to attach/detach Buffer Handlers.
     */
    public boolean shouldCheckBufferingEnabled = true;


    /**
     * Maps logger names to their ids.
     */
    HashMap loggerNameToId = null;
    /**
     * Static and shared by every scanner. getLoggerForName adds a name each time it builds a
     * configured logger, so a name can appear more than once. The ancestor walk and
     * checkIfParentLoggerConfigured use it to tell which ancestors are already built.
     */
    public static ArrayList configuredLoggers = new ArrayList();

    /**
     * The default constructor for the LoggingScanner.
     */
    public LoggingScanner()
    {
        // Both maps start nearly empty, and document stays null until parse runs.
        loggers = new HashMap(2);
        loggerNameToId = new HashMap(2);
    }

    public LoggingScanner(Document document) 
    {
        // Either parse method replaces this document with the one it loads.
        this.document = document;
        this.loggers = new HashMap(2);
        this.loggerNameToId = new HashMap(2);
    }

    /**
     * Supplies the DTD for the parser. If the config-file property is set, the DTD path comes from
     * that path, so "/opt/conf/logging.xml" becomes "/opt/conf/logging.dtd". Otherwise the
     * parser's own systemId is used unchanged.
     */
    public InputSource resolveEntity (String publicId, String systemId) throws SAXException, IOException {
        String dtd=null;
        String configFile=System.getProperty("java.util.logging.config.file");
        // replaceAll treats "logging.xml" as a regular expression, so the dot matches any
        // character. A path with no match is passed through unchanged.
        if(configFile != null && configFile != "")
            dtd=configFile.replaceAll("logging.xml","logging.dtd");
        else
            dtd=systemId;
        InputSource inputsource = new InputSource(dtd);
        return inputsource;
    }

    /**
     * This method parses the logging configuration found at the given URL.
     */

    public void parse(URL url)
    {
        try {
            // The URL's external form is the system id, so a relative DTD reference resolves
            // against the URL when the config-file property is not set.
            InputSource inputsource = new InputSource(url.toExternalForm());
            loadDocument(inputsource);
            visitDocument();
        } 
        catch (Exception exp) {
            // Failures are only printed. Any Logger entries added before the failure stay in
            // loggers.
            exp.printStackTrace();
        }
    }

    /**
     * This method parses the file named by the java.util.logging.config.file system property.
     */
    public void parse()
    {
        try {
            // The system property is the system id. If the property is unset, parsing fails, and
            // the exception is caught and printed below.
            InputSource inputsource=new InputSource(System.getProperty("java.util.logging.config.file"));
            loadDocument(inputsource);
            visitDocument();
        }
        catch (Exception exp) {
            exp.printStackTrace();
        }
    } 

    public void flushConfigurations()
    {
        // Only the configuration map is cleared. loggerNameToId and the static configuredLoggers
        // keep their contents, so loggers already built still count as configured.
        loggers.clear();
    }

    /** 
     *  When new Logger object is created this
     *  should be called
     */
    public void updateConfigurations(long id, String name)
    {
        // A later call with the same name replaces the earlier id.
        loggerNameToId.put(name,new Long(id));
    }

    public HashMap getConfigurations()
    {
        // Returns the live map, not a copy. Changes made by the caller change what
        // getLoggerForName sees.
        return loggers;
    }

    private void loadDocument(InputSource inputsource) {
        Document doc = null;
            try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Turns off expansion of external general entities. The DTD is still loaded through
            // resolveEntity, because loading external DTDs is a separate feature.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            DocumentBuilder builder = null;
            builder = factory.newDocumentBuilder();
            builder.setErrorHandler(new LoggingErrorHandler());
            // Routes DTD lookups to resolveEntity on this scanner.
            builder.setEntityResolver(this);
            doc = builder.parse(inputsource); 
            if(doc == null){
                return;
            }
            } catch (Exception exception) {
                // Any parse or configuration error ends here. doc stays null, and that null is
                // stored in document below.
                System.err.println("WARNING : The XML needs to be migrated to the Latest DTD.");
                exception.printStackTrace();
            }
            this.document = doc;

    }
    /**
     * Properties is a Hashtable and throws NullPointerException on a null key or value, so null
     * pairs are skipped here.
     */
    private void put( String key, String value, Properties props){
        if(value != null && key != null){
            props.put(key,value);
        }
    }
    private void visitDocument( ) 
    {
        Element root = document.getDocumentElement();
        // A document whose root is not LoggingConfiguration is ignored, and no configuration is
        // added.
        if((root != null) && (root.getTagName().equals("LoggingConfiguration")))
            visitElement_LoggingConfiguration(root);
    }
    void visitElement_LoggingConfiguration(Element element)
    {
        NodeList children = element.getChildNodes();
        // Only direct element children named Logger are visited. Text, comments and other tags are
        // skipped.
        for(int i=0; i<children.getLength(); i++) {
            Node child = children.item(i);
            switch(child.getNodeType()) {
            case Node.ELEMENT_NODE:
                Element childElement = (Element)child;
                if(childElement.getTagName().equals("Logger"))
                    visitElement_Logger(childElement);  // Logger

                break;
            }
        }
    }
    private void visitElement_CustomHandler(Element element,Properties customProps)
    {
        // Under DOM rules, getAttribute returns an empty string for a missing attribute, not null.
        // A CustomHandler without these attributes therefore adds empty-string entries rather than
        // being skipped. For example, propertyname="host" with propertyvalue="h1" adds host=h1.
        String propertyName = element.getAttribute("propertyname");
        String propertyValue=element.getAttribute("propertyvalue");
        if(propertyName != null && propertyValue !=null)
            customProps.put(propertyName,propertyValue);
    }
    private CustomHandlerConfiguration visitElement_CustomHandlerList(Element element)
    {
        // Collects every CustomHandler child's name/value pair into one Properties object. A
        // repeated property name keeps its last value.
        CustomHandlerConfiguration custmConf=new CustomHandlerConfiguration();
        Properties customProps=new Properties();
        NodeList children = element.getChildNodes();
        for(int i=0; i<children.getLength(); i++) {
            Node child = children.item(i);
            switch(child.getNodeType()) {

                case Node.ELEMENT_NODE: 
                    Element childElement = (Element)child;
                    if(childElement.getTagName().equals("CustomHandler"))
                        visitElement_CustomHandler(childElement,customProps);
                    break;
            }
        }
        custmConf.setProperties(customProps);  //Setting the properties.
        return custmConf;
    }


    private FileHandlerConfiguration visitElement_FileHandler(Element element) 
    {
        // Copies the recognised FileHandler attributes under hyphenated keys, for example
        // filepattern to file-name and maxlimit to max-limit. Unrecognised attributes are dropped.
        FileHandlerConfiguration fhConf=new FileHandlerConfiguration();
        Properties fileProps =new Properties();
        NamedNodeMap attrs = element.getAttributes();
        for(int i=0; i<attrs.getLength(); i++) {
            Attr attr = (Attr)attrs.item(i);
            if(attr.getName().equals("append")){
                put("append",attr.getValue(),fileProps);                         //Add to Properties.
            }                        
            else if(attr.getName().equals("filecount")){
                put("file-count",attr.getValue(),fileProps);                         //Add to Properties.
            }                        

            else if(attr.getName().equals("archivestatus")){
                put("archive-status",attr.getValue(),fileProps);                         //Add to Properties.
            }                        

            else if(attr.getName().equals("type")){
                put("type",attr.getValue(),fileProps);                         //Add to Properties.
            }                        

            else if(attr.getName().equals("logdirectory")){
                put("log-directory",attr.getValue(),fileProps);                         //Add to Properties.
            }                        

            else if(attr.getName().equals("maxlimit")){
                put("max-limit",attr.getValue(),fileProps);                         //Add to Properties.
            }                        

            else if(attr.getName().equals("archivedirectory")){
                put("archive-directory",attr.getValue(),fileProps);                         //Add to Properties.
            }                        

            else if(attr.getName().equals("filepattern")){            //FileName
                put("file-name",attr.getValue(),fileProps);                         //Add to Properties.
            }                        

        }
        // Child elements are visited but nothing is taken from them, so any nested content under
        // FileHandler has no effect.
        NodeList children = element.getChildNodes();                                         //No Children
        for(int i=0; i<children.getLength(); i++) {
            Node child = children.item(i);
            switch(child.getNodeType()) {
            case Node.ELEMENT_NODE:
                Element childElement = (Element)child;
                break;
            }
        }
        fhConf.setProperties(fileProps);                                              //Setting the properties
        return fhConf;  
    } 

    private HandlerConfiguration visitElement_Handler(Element element) 
    {
        // Starts as a plain HandlerConfiguration. A CustomHandlerList or FileHandler child
        // replaces it with that subtype, and the last such child in document order wins.
        HandlerConfiguration handlerConf=new HandlerConfiguration();
        Properties handlerProps =new Properties(); 

        NamedNodeMap attrs = element.getAttributes();
        // Each attribute matches at most one name below. Note the renames: handler_level becomes
        // level, formatterpattern becomes pattern, and logkeyseperately becomes
        // log-keys-separately.
        for(int i=0; i<attrs.getLength(); i++) {                                              
            Attr attr = (Attr)attrs.item(i);
            if(attr.getName().equals("buffersize") )                          //Buffer Size
                put("buffer-size",attr.getValue(),handlerProps);  
            if(attr.getName().equals("flushcriteria") )         //Flush Criteria
                put("flush-criteria",attr.getValue(),handlerProps);  
            if(attr.getName().equals("bufferingenabled") )                 //Is Buffering Enabled
                put("buffering-enabled",attr.getValue(),handlerProps);  
            if(attr.getName().equals("iscyclic") )                                //IsCyclic
                put("is-cyclic",attr.getValue(),handlerProps); 
            if(attr.getName().equals("logkeyseperately"))      
                put("log-keys-separately",attr.getValue(),handlerProps); 
            if(attr.getName().equals("type"))      
                put("type",attr.getValue(),handlerProps); 
            if(attr.getName().equals("formatterclassname"))         //Formatter ClassName
                put("formatter-class-name",attr.getValue(),handlerProps);  
            if(attr.getName().equals("notificationenabled"))                    //Is Notifier Enabled
                put("notification-enabled",attr.getValue(),handlerProps);  
            if(attr.getName().equals("notificationseverity")) 
                //Severity   
                put("notification-severity",attr.getValue(),handlerProps); 
            if(attr.getName().equals("filterclassname"))          //Filter ClassName
                put("filter-class-name",attr.getValue(),handlerProps);
            if(attr.getName().equals("notifierclassname"))                       //Notifier ClassName
                put("notifier-class-name",attr.getValue(),handlerProps);
            if(attr.getName().equals("encoding"))               //Encoding
                put("encoding",attr.getValue(),handlerProps);
            if(attr.getName().equals("errormanagerclassname"))                                //ErrorManager className
                put("error-manager-class-name",attr.getValue(),handlerProps);
            if(attr.getName().equals("handlerfactoryname"))                                //Handler Factory Name
                put("handler-factory-name",attr.getValue(),handlerProps);
            if(attr.getName().equals("formatterpattern"))      
                //Formatter Pattern                                     //Add to Properties.
                put("pattern",attr.getValue(),handlerProps);
            if(attr.getName().equals("handler_level"))                                        //Level
                put("level",attr.getValue(),handlerProps);
            if(attr.getName().equals("handlername"))            //Handler Name
                put("handler-name",attr.getValue(),handlerProps);
            if(attr.getName().equals("priority"))                                    //Priority
                put("priority",attr.getValue(),handlerProps);
            if(attr.getName().equals("resourcebundlerkey"))                                //Resource Bundle Key
                put("resource-bundle-key",attr.getValue(),handlerProps);
            if(attr.getName().equals("filtercriteria"))                   //FilterCriteria
                put("filter-criteria",attr.getValue(),handlerProps);

        }
        NodeList children = element.getChildNodes();
        for(int i=0; i<children.getLength(); i++) {
            Node child = children.item(i);
            switch(child.getNodeType()) {
            case Node.ELEMENT_NODE:                     
                Element childElement = (Element)child;
                if(childElement.getTagName().equals("CustomHandlerList"))   
                {
                    handlerConf=visitElement_CustomHandlerList(childElement);                       //CustomHandlerList
                    if(handlerConf!=null)
                        handlerConf.setProperties(handlerProps);                                      //Setting the properties
                }
                if(childElement.getTagName().equals("FileHandler"))   
                {
                    handlerConf=visitElement_FileHandler(childElement);                           //FileHandler.    
                }
                break;
            }
        }
        // The Handler element's own attributes are attached to whichever configuration object is
        // returned. This happens even when a FileHandler child supplied its own properties.
        if(handlerConf!=null)
            handlerConf.setProperties(handlerProps);                                          //Setting the properties.
        return handlerConf;
    } 


    /**
     * Builds one LoggerConfiguration from a Logger element's attributes and its HandlerList, then
     * stores it in loggers unless that name is already present.
     */
    void visitElement_Logger(Element element)  {
        LoggerConfiguration loggerConf=new LoggerConfiguration();
        Properties logger=new Properties();    
        NamedNodeMap attrs = element.getAttributes();
        for(int i=0; i<attrs.getLength(); i++) {
            Attr attr = (Attr)attrs.item(i);
            if(attr.getName().equals("useparenthandler"))    
                put("use-parent-handler",attr.getValue(),logger);                    //Add to Properties.
            if(attr.getName().equals("logger_level"))    
                put("level",attr.getValue(),logger);                    //Add to Properties.
            if(attr.getName().equals("loggername"))    
                put("logger-name",attr.getValue(),logger);                    //Add to Properties.
            if(attr.getName().equals("parentloggername"))    
                put("parent-logger-name",attr.getValue(),logger);                    //Add to Properties.
            if(attr.getName().equals("filterclassname"))    
                put("filter-class-name",attr.getValue(),logger);      
            if(attr.getName().equals("filtercriteria"))    
                put("filter-criteria",attr.getValue(),logger);      
        }
        // Properties are set before the children are read, and getLoggerName below depends on the
        // configuration built from them.
        loggerConf.setProperties(logger);                              //Setting the properties into LoggerConfiguration
        NodeList children = element.getChildNodes();
        for(int i=0; i<children.getLength(); i++) {
            Node child = children.item(i);
            switch(child.getNodeType()) {
            case Node.ELEMENT_NODE:
                Element childElement = (Element)child;
                if(childElement.getTagName().equals("HandlerList")) {
                    List handlers=visitElement_HandlerList(childElement); //HandlerList.
                    loggerConf.setHandlerConfigurations(handlers);                   //Setting the Handlers List into LoggerConfiguration

                }
                break;
            }
        }
        // The first definition of a name wins. A later Logger element with the same name, even
        // from a later parse call, is ignored until flushConfigurations runs.
        if(!loggers.containsKey(loggerConf.getLoggerName())) {
            loggers.put(loggerConf.getLoggerName(),loggerConf);     //Adding the logger configuration
        }
    }

    private List visitElement_HandlerList(Element element) 
    {
        // Handler configurations keep document order, and addHandlers attaches the handlers in
        // that order.
        List handlerList=new ArrayList();
        NodeList children = element.getChildNodes();
        for(int i=0; i<children.getLength(); i++) {
            Node child = children.item(i);
            switch(child.getNodeType()) {
            case Node.ELEMENT_NODE:
                Element childElement = (Element)child;                         //Handler
                if(childElement.getTagName().equals("Handler"))   
                {
                    HandlerConfiguration handlerConf=visitElement_Handler(childElement);
                    handlerList.add(handlerConf);
                }
                break;
            }
        }
        return handlerList;
    }

    /**
     * Builds a Logger from a stored configuration, applying its level, use-parent-handlers
     * setting, optional filter and handlers. Logger.getLogger returns the existing logger for a
     * name, so each call adds another set of handlers to the same logger.
     */
    public Logger getLoggerWithConfiguration(LoggerConfiguration logConfig)throws Exception
    {
        Logger tempLog=null;
        try{
            tempLog=Logger.getLogger(logConfig.getLoggerName());
        }catch(Exception exc){
            // A failure to get the logger, such as a null name, is rethrown as LoggingException
            // with only the message kept.
            throw new LoggingException(exc.getMessage());
        }
        String temp=null;
        temp=logConfig.getLevel();
        if(temp !=null && temp !="")//Setting level.
            tempLog.setLevel(Level.parse(temp));
        tempLog.setUseParentHandlers(logConfig.getUseParentHandler());
        // With shouldCreateFilter false, any filter already set on this logger is left in place.
        if(shouldCreateFilter)
        {
            Properties props=new Properties();
            String filterClass=logConfig.getFilterClassName();
            String filterCriteria=logConfig.getFilterCriteria();
            if(filterClass != null && filterClass != "")
                props.setProperty("filter-class-name",logConfig.getFilterClassName());//Setting filtername
            if((filterCriteria != "") && (filterCriteria != null))
                props.setProperty("filter-criteria",logConfig.getFilterCriteria());//Setting filtercriteria  
            Filter filter=createFilter(props);                    //Creating Filter.
            if(filter!=null)
                tempLog.setFilter(filter);                        //Setting Filter Object.
        }
        return addHandlers(logConfig.getHandlerVO(),tempLog);
    }

    /**
     * Returns null unless handler-factory-name is set. addHandlers then skips that handler
     * entirely, including its formatter, filter and buffering.
     */
    private Handler createHandler(Properties prop, HandlerConfiguration handlerConfig)throws Exception
    {
        String temp=prop.getProperty("handler-factory-name");
        Handler tempHandler=null;
        if(temp != null && temp != ""){
            try{
                if(handlerConfig instanceof FileHandlerConfiguration){
                    // For file handlers, the log directory is created before the factory builds
                    // the handler.
                    createDirectory(prop);
                }
                // The factory class needs a public no-argument constructor and must implement
                // HandlerFactory, otherwise a ClassCastException is thrown. Errors are printed and
                // then rethrown to the caller.
                HandlerFactory hf=(HandlerFactory)Class.forName(temp).newInstance();
                tempHandler=hf.createHandler(handlerConfig);
            }catch(Exception exp){
                exp.printStackTrace();
                throw exp;
            }
        }
        return tempHandler;
    }

    private ExtendedFormatter createFormatter(Properties prop)throws Exception
    {
        // Returns null when formatter creation is turned off, so the handler keeps the formatter
        // its factory gave it.
        if(!shouldCreateFormatter)
            return null;
        ExtendedFormatter formatter=null;

        String temp=prop.getProperty("formatter-class-name");          //Creating Formatter.
        if(temp != null && temp != ""){
            try{
                formatter=(ExtendedFormatter)Class.forName(temp).newInstance();
                temp=prop.getProperty("pattern");
                // The pattern is applied only when a formatter class was given. A pattern on its
                // own is ignored.
                if(temp != null && temp != "")
                    formatter.setPattern(temp);                     //Setting the Pattern.
            }catch(Exception exp){
                exp.printStackTrace();
                throw exp;
            }
        }
        return formatter;
    }

    private Filter createFilter(Properties prop)throws Exception
    {
        // Returns null when no filter class is named. Otherwise the class must extend or implement
        // ExtendedFilter, and the criteria are optional.
        ExtendedFilter filter=null;
        String temp= prop.getProperty("filter-class-name");
        if(temp != "" && temp != null){
            try{
                filter=(ExtendedFilter)Class.forName(temp).newInstance();                    //Creating Filter Object. 
                temp= prop.getProperty("filter-criteria");
                if(temp != null && temp !=""){
                    filter.setFilterCriteria(temp);                                        //Setting FilterCriteria
                }
            }catch(Exception exp){
                exp.printStackTrace();
                throw exp;
            }
            return filter;
        }
        return null;
    }

    /**
     * Builds and attaches one handler per configuration, in list order. An exception from handler,
     * formatter, filter or buffer creation stops the loop, and handlers attached earlier stay on
     * the logger.
     */
    public Logger addHandlers(ArrayList handlerConfigs,Logger tempLog)throws Exception
    {
        if(handlerConfigs!=null){
            String temp=null;
            for(int i=0;i<handlerConfigs.size();i++){
                Properties prop=((HandlerConfiguration)handlerConfigs.get(i)).getProperties();
                Handler tempHandler=createHandler(prop,((HandlerConfiguration)handlerConfigs.get(i)));        //Creating Handler Object.    
                if(tempHandler!=null){
                    ExtendedFormatter formatter=createFormatter(prop);            //Creating Formatter Object.
                    if(tempHandler!=null && formatter!=null)
                        tempHandler.setFormatter(formatter);                    //Setting Formatter Object to Handler Object.
                    temp=prop.getProperty("level");                               //Setting Level
                    // Uses the handler's own level key, which comes from the handler_level
                    // attribute.
                    if(temp!=null&&temp!="")
                        tempHandler.setLevel(Level.parse(temp));
                    if(shouldCreateFilter)
                    {
                        Properties p=new Properties();
                        String filterClass=prop.getProperty("filter-class-name");
                        if(filterClass!=null && filterClass !="" ){
                            p.put("filter-class-name",""+filterClass);
                            String filterCriteria=prop.getProperty("filter-criteria");
                            // Unlike the logger-level filter, an empty criteria string is still
                            // copied here. createFilter then skips setting it.
                            if(filterCriteria!=null)
                                p.put("filter-criteria",filterCriteria);
                            Filter filter=createFilter(p);                                    //Creating Filter Object
                            if(filter!=null)
                                tempHandler.setFilter(filter);
                        }
                    }
                    temp=prop.getProperty("error-manager-class-name");                //Setting ErrorManager
                    if(temp!=null && temp!=""){
                        try{
                            // Error-manager failures are printed and not rethrown, so a bad class
                            // name here does not stop the handler from being attached.
                            ErrorManager errManager=(ErrorManager)Class.forName(temp).newInstance();
                            tempHandler.setErrorManager(errManager);                //Setting ErrorManager  Object.
                        }catch(Exception exp){
                            exp.printStackTrace();
                        }
                    }

                    // When this check is on, a handler is attached only if buffering-enabled is
                    // present. "true" attaches a buffer wrapper, and any other non-empty value
                    // attaches the plain handler. If the attribute is missing, the handler is
                    // built but never attached.
                    if(shouldCheckBufferingEnabled){
                        temp=prop.getProperty("buffering-enabled");            //Getting Value
                        if(temp!=null && temp !=""){                             //If not null  
                            if(temp.equals("true"))                                    //If Buffering is enabled
                    
                            {
                                Handler bufferHandler=getHandlerWithBuffer(prop,tempHandler);                            //Getting Handler Object with Buffering Enabled.
                                tempLog.addHandler(bufferHandler);                                                                                   //Adding Handler Object.
                            }
                            else{
                  
                                if(tempHandler!=null){                        //temp handler Not Null
                                    tempLog.addHandler(tempHandler);          //Adding the handler. 
                                }
                            }
                        }
                    }else
                        tempLog.addHandler(tempHandler); 
                }
            }
        }
        // The same Logger passed in is returned, now with the new handlers attached.
        return tempLog;
    }

    /**
     * Returns the logger unchanged when log-keys-separately is absent or "false". It returns null
     * when type is missing or not "FileHandler".
     */
    private Logger getHandlerToLogKeys(Properties props,Logger logger) throws Exception{
        String temp = props.getProperty("log-keys-separately");
        if(temp == null || temp== "" || temp.equals("false"))
            return logger;
        String type = props.getProperty("type");
        if(type == null || type == "")
            return null;
        if(type.equals("FileHandler")){
            // For file handlers, it clones the properties and sends output to a "keys" subfolder,
            // so "logs/app" becomes "logs/app/keys". If log-directory is unset, the string
            // concatenation yields "null/keys".
            Properties keyProps= (Properties)props.clone();
            keyProps.put("append","false");
            keyProps.put("log-directory",props.getProperty("log-directory")+"/keys");
            keyProps.put("archive-directory",props.getProperty("archive-directory")+"/keys");
            // Setting buffering-enabled to "false" matters: with shouldCheckBufferingEnabled on, a
            // missing value would stop addHandlers from attaching this handler.
            keyProps.put("buffering-enabled","false");
            keyProps.put("log-keys-separately","false");
            keyProps.put("formatter-class-name","com.adventnet.framework.logging.KeyLoggingFormatter");
            FileHandlerConfiguration conf = new FileHandlerConfiguration();
            conf.setProperties(keyProps);
            ArrayList list = new ArrayList();
            list.add(conf);
            return addHandlers(list,logger);
        }        
        return null;
    }

    /**
     * Wraps targetHandler in a CyclicBuffer when is-cyclic is "true", or in a LinearBuffer for any
     * other non-empty is-cyclic. It returns null when is-cyclic is missing or empty, and
     * Logger.addHandler rejects that null with NullPointerException.
     */
    private Handler getHandlerWithBuffer(Properties prop,Handler targetHandler)throws Exception
    {
        if(prop==null && targetHandler==null)
            return null;
        // This 100 is always replaced by buffer-size whenever a wrapper is built. A missing or
        // non-numeric buffer-size throws NumberFormatException.
        int size=100;
        String type=prop.getProperty("is-cyclic");
        String name=prop.getProperty("handler-name");      
        if(type!=null && !type.equals("")){
            
                String bufferSize=prop.getProperty("buffer-size");          //Getting Buffer Size
                size= Integer.parseInt(bufferSize);
                String flushCriteria=prop.getProperty("flush-criteria");     //Getting Flush Criteria
                if(type.equals("true"))                                           //Type ->CyclicBuffer.
                {               
                    try{
                        // With is-cyclic="true", buffer-size="500" and flush-criteria="SEVERE",
                        // the buffer is built with the target, 500 and Level.SEVERE. A missing
                        // flush-criteria makes Level.parse throw.
                        CyclicBuffer cb=new CyclicBuffer(targetHandler,size,Level.parse(flushCriteria));
                        // The wrapper takes the target's formatter, level and handler-name, so the
                        // values set in addHandlers carry over.
                        cb.setFormatter(targetHandler.getFormatter());               //Setting Formatter to CyclicBuffer
                        cb.setHandlerName(name);                                        //Setting handlerName to BufferHandler.
                        cb.setLevel(targetHandler.getLevel());                        
                        return cb;
                    }catch(Exception exp){
                    throw exp;
                    }
                }
                else 
                {
                    //Type->LinearBuffer
                    try{
                        LinearBuffer lb=new LinearBuffer(targetHandler,size,Level.parse(flushCriteria)); 
                        lb.setLevel(targetHandler.getLevel());
                        lb.setHandlerName(name);                //Setting handlerName to BufferHandler.
                        lb.setFormatter(targetHandler.getFormatter());                //Setting Formatter to LinearBuffer.                                              
                        return lb;
                    }catch(Exception exp){
                    exp.printStackTrace();
                    throw exp;
                    }
                }
            }
            return null;
    }

    /**
     * Static, so the global logger's handlers are copied to the root logger at most once for all
     * scanners. The flag is set even if "global" had no handlers at that moment.
     */
    static boolean handlerAddedForRoot = false;

    /**
     * Handles four cases. A configured name is built from its entry. "global" gets the default
     * entry's handlers. The empty name returns the root logger untouched. Any other name gets a
     * level from its nearest configured ancestor or from the "default" entry.
     */
    public Logger getLoggerForName(String loggerName) throws Exception
    {
        if(loggers.get(loggerName)!=null)
        {
            Logger logger=getLoggerWithConfiguration((LoggerConfiguration)loggers.get(loggerName));
            // Records the name so that descendants requested later treat this logger as their
            // configured ancestor.
            configuredLoggers.add(loggerName);
            return logger;
        }
        else if(loggerName.equals("global"))
        {
            // This branch needs a "default" entry, and its handlers are added again on every call.
            // No level is set here.
            LoggerConfiguration loggerconfiguration=(LoggerConfiguration)loggers.get("default");
            Logger logger=Logger.getLogger(loggerName);
            logger.setUseParentHandlers(false);
            addHandlers(loggerconfiguration.getHandlerVO(),logger);
            return logger;
        }else if(loggerName.equals(""))
        {
            return LogManager.getLogManager().getLogger("");
        }else{
            // The result of this call is not used here. It only walks the dotted prefixes of the
            // name.
            checkIfParentLoggerConfigured(loggerName);
            LoggerConfiguration loggerconf_def = (LoggerConfiguration)loggers.get("default");
            Logger logger_def = Logger.getLogger(loggerName);
            if(logger_def.getParent() == null){
                logger_def.setParent(Logger.getLogger(""));
            }
            if(logger_def.getParent().getName()=="")
            {
                // For a logger whose parent is root, the default entry's level is used. A default
                // entry without a level makes Level.parse throw.
                Level level=Level.parse(loggerconf_def.getLevel());
                logger_def.setLevel(level);
                if(!handlerAddedForRoot)
                {
                    // Copies the handlers of "global" onto the root logger once. If "global" is
                    // requested before any such name, its configured handlers are the ones copied.
                    Logger loggerobj=Logger.getLogger("global");
                    Handler handlers[]=loggerobj.getHandlers();
                    if(handlers!=null)
                    {
                        for(int i=0;i<handlers.length;i++)
                            logger_def.getParent().addHandler(handlers[i]);
                    }
                    handlerAddedForRoot = true;
                }
                return logger_def;
            }
            else
            {
		        // Walks up to the nearest ancestor listed in configuredLoggers. If none is found,
		        // it stops at the last ancestor below root. For example, with loggers "a" and
		        // "a.b" existing and only "a" configured, a request for "a.b.c" visits "a.b" and
		        // then picks "a".
		        Logger parentLogger=logger_def.getParent();
                Logger actualParent=logger_def;
                while(parentLogger!=null && parentLogger.getName()!="")
                {
                    if(configuredLoggers.contains(parentLogger.getName())){
                        actualParent=parentLogger;
                        break;
                    }  
                    Logger temp=parentLogger.getParent();
                    actualParent=parentLogger;
                    parentLogger=temp;
                    if(configuredLoggers.contains(parentLogger.getName())){
                        actualParent=temp;
                        break;
                    }
                    if(temp!=null && temp.getName()=="")
                        break;
                }
        
    		// An ancestor with an explicit level passes it on. Otherwise the default entry's level
    		// is used, which has the same missing-level failure as above.
    		if(actualParent.getLevel()!=null)
    		{
    		    logger_def.setLevel(actualParent.getLevel());
    		    return logger_def;
    		}
    		else
    		{
    		    Level level=Level.parse(loggerconf_def.getLevel());
    		    logger_def.setLevel(level);
    		    return logger_def;
    		}
            }
        }
    }
    

    /**
     * Strips dotted segments from the right, so "a.b.c" is checked as "a.b" and then "a". It stops
     * at the first prefix that has a configuration but has not been built yet, or when no dot
     * remains after the first character.
     */
    private void checkIfParentLoggerConfigured(String loggerName) throws Exception
    {
        try{
            String parentName = loggerName;
            int index = -1;
            do 
            {
                if((index = parentName.lastIndexOf(".")) <= 0)
                    break;
                parentName = parentName.substring(0,index);
                if((loggers.get(parentName)!=null) && (!configuredLoggers.contains(parentName))){
                    // LogManager.getLogger only looks up an existing logger and may return null.
                    // The result is discarded here.
                    LogManager.getLogManager().getLogger(parentName);
                    break;
                }
            } while(true);
        }catch(Exception ep){
            throw ep;
        }
    }
    /**
     * Creates the handler's log directory if it is missing. Failures, and a false result from
     * mkdirs, are only printed or ignored, so handler creation still goes on.
     */
    public void createDirectory(Properties props)
    {
        if(props==null)
            return;
        try{
            String logDir=props.getProperty("log-directory");
            File file=null;
            // With no log-directory set, "log" is used, so the directory ends up under log.dir.
            if(logDir==null || logDir=="")
                logDir="log";
            // Any value starting with "log", such as "logs/app" or "logger", goes under the
            // log.dir system property. With log.dir=/srv/app, "logs" becomes /srv/app/logs, and if
            // log.dir is unset the path starts with "null/". Other values are used as given.
            if(logDir.startsWith("log"))
            {
                String path=(System.getProperty("log.dir"))+"/"+logDir;
                file=new File(path);
            }
            else
                file=new File(logDir);
            if(!file.exists()&&!file.isDirectory()){              //Creating Directory if directory does not exist
                file.mkdirs();
            }   
        }catch(Exception exp){
            System.out.println("Exception while creating Log Directory");
            exp.printStackTrace();
        }
   }
}
