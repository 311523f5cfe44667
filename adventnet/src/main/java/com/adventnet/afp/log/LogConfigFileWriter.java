/*
 * Rewrites an XML logging configuration file to add or remove LOG_WRITER and LOGGER entries. Each
 * public method reparses the file through getRootNode, which also creates an empty target
 * document. It then sets the mode flags and writerInstanceName or loggerInstanceName, which
 * process reads while it recursively copies the parsed tree into the target, dropping or inserting
 * one entry. writeToXML then serializes the target's root element back over the same file. All of
 * this passes through instance fields, so each call overwrites the previous call's state, and the
 * steps must run in this order.
 */
package com.adventnet.afp.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * This class has to be used for updating changes in the configurations for Logging in files.
 *
 */
public class LogConfigFileWriter implements LogConfigWriter 
{
	/**
	 * doc holds the tree parsed from the file; newDoc is the fresh document the edited copy is
	 * built in, and every new element must be created from newDoc so it can be appended there.
	 */
	private Document newDoc, doc;
	private String writerInstanceName;
	private String loggerInstanceName;
	/**
	 * Prepared LOGGER element that process attaches once it finds the writer it belongs to.
	 */
	private Element loggerElement;
	/**
	 * Mode flags read by process. Each public method sets all three, and process clears the active
	 * one after its first match, so only the first matching entry is removed or used as the
	 * insertion point.
	 */
	private boolean addLogger = false;
	private boolean removeLogWriter = false;
	private boolean removeLogger = false;
	private String loggingConfigurationFileName;
	/**
	 * Set when the logger element has just been inserted, and cleared at the next text node
	 * process meets.
	 */
	private boolean alreadyWrote=false;
 
	public LogConfigFileWriter(String fileName)
	{
		this.loggingConfigurationFileName =fileName;
	}

	/**
	 * Parses the configuration file and replaces both doc and newDoc, so it has to run before any
	 * element is built with newDoc. Returns the parsed root element, whose tag name the public
	 * methods reuse for the new root.
	 */
	private Node getRootNode() throws IOException, ParserConfigurationException, SAXException 
	{
		File fop = new File(loggingConfigurationFileName);
		InputStream fr = openFile(fop);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// External entities are not resolved while parsing the configuration
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder parser = factory.newDocumentBuilder();
		doc = parser.parse(fr);
		Element rootNode = doc.getDocumentElement();
		newDoc = parser.newDocument();

		return rootNode;
	}

	/**
	 * Adds a LogWriter XML entry
	 * @param prop  LogWriterProperties
	 */
	public void addLogWriter(LogWriterProperties prop)throws LogException
	{
		try
		{
			Node rootNode = getRootNode();
			writerInstanceName = prop.getInstanceName();
			// Built only after getRootNode, since getLogWriterElement creates its nodes in the
			// newDoc made there. The new writer becomes the first child of the new root, ahead of
			// every copied child.
			Element element = getLogWriterElement(prop);
			Element addedElement = newDoc.createElement(rootNode.getNodeName());
			addedElement.appendChild(element);
			newDoc.appendChild(addedElement);
			NodeList lnodes = rootNode.getChildNodes();

			addLogger = false;
			removeLogger = false;
			removeLogWriter = false;
			// With all flags false, process copies the old children unchanged after the new entry.
			process(lnodes,addedElement );
			// the file is opened only when its new content is built
			OutputStreamWriter oswriter=new OutputStreamWriter(new FileOutputStream(loggingConfigurationFileName));
			writeToXML(oswriter);
		}
		catch(Exception ex)
		{
			throw new LogException("Failed to add XML entry for the LogWriter " + writerInstanceName ,ex);
		}
	}

	/**
	* Removes LogWriter XML entry 
      * @param instanceName LogWriterInstanceName
      */
	public void removeLogWriter(String instanceName)throws LogException
	{
		try
		{
			Node rootNode=getRootNode();
			writerInstanceName = instanceName;
			addLogger = false;
			removeLogger = false;
			removeLogWriter = true;
			Element addedElement = newDoc.createElement(rootNode.getNodeName());
			NodeList lnodes = rootNode.getChildNodes();
			process(lnodes, addedElement);
			newDoc.appendChild(addedElement);
			// the file is opened only when its new content is built
			OutputStreamWriter oswriter = new OutputStreamWriter(new FileOutputStream(loggingConfigurationFileName));
			writeToXML(oswriter);
		}
		catch(Exception ex)
		{
			throw new LogException("Failed to remove XML entry for the LogWriter "+ writerInstanceName,ex);
		}
	}

      /**
	* Adds Logger XML entry
	* @param loggerProperties the <code>LoggerProperties </code> instance.
      */
	public void addLogger(LoggerProperties loggerProperties)throws LogException
	{
		try
		{
			Node rootNode=getRootNode();
			// The writer name, not the logger name, is what process searches for to decide where
			// the new logger goes.
			writerInstanceName = loggerProperties.getWriterInstanceName();
			addLogger = true;
			removeLogger = false;
			removeLogWriter = false;
			Element addedElement = newDoc.createElement(rootNode.getNodeName());
			NodeList lnodes  = rootNode.getChildNodes();
			// Like the writer element, this must be made after getRootNode has created the newDoc
			// it belongs to.
			loggerElement = getLoggerElement(loggerProperties);
			process(lnodes, addedElement);
			newDoc.appendChild(addedElement);
			// the file is opened only when its new content is built
			OutputStreamWriter oswriter = new OutputStreamWriter(new FileOutputStream(loggingConfigurationFileName));
			writeToXML(oswriter);
		}
		catch(Exception ex)
		{
			throw new LogException("Failed to add XML entry for the Logger " + loggerInstanceName ,ex);
		}
	}

      /**
       * Removes Logger from the XML
	* @param instanceName Logger InstanceName
	*/
	public void removeLogger(String instanceName)throws LogException
	{
		try
		{
			Node rootNode = getRootNode();
			loggerInstanceName = instanceName;
			addLogger = false;
			removeLogger = true;
			removeLogWriter = false;
			Element addedElement = newDoc.createElement(rootNode.getNodeName());
			NodeList lnodes = rootNode.getChildNodes();
			process(lnodes, addedElement);
			newDoc.appendChild(addedElement);
			// the file is opened only when its new content is built
			OutputStreamWriter oswriter = new OutputStreamWriter(new FileOutputStream(loggingConfigurationFileName));
			writeToXML(oswriter);
		}
		catch(Exception ex)
		{
			throw new LogException("Failed to remove XML entry for the Logger "+ loggerInstanceName, ex);
		}
	}

      /**
       * Writes XML to the file
	* @param oswriter Filewriter
       */
	private void writeToXML(OutputStreamWriter oswriter) throws Exception 
	{
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer tform = tf.newTransformer();
		tform.setOutputProperty(OutputKeys.METHOD, "xml");
		tform.setOutputProperty(OutputKeys.INDENT, "yes");
		// Only the root element is passed, so whatever lies outside it in newDoc is not written.
		DOMSource sorcec = new DOMSource(newDoc.getDocumentElement());
		StreamResult result = new StreamResult(oswriter);
		try 
		{
			tform.transform(sorcec, result);
		}
		finally 
		{
			// the file is closed on any error, and an error in writing it reaches the caller
			if (oswriter != null) 
			{
				oswriter.flush();
				oswriter.close();
			}
		}
	}

	private Element getElement(String elementName, String elementValue) 
	{
		Element newElement = newDoc.createElement(elementName);
		newElement.appendChild(newDoc.createTextNode(elementValue));
		return newElement;
	}

	private Element getElement(String elementName) 
	{
		return newDoc.createElement(elementName);
	}

	/**
	 * Turns every property, defaults included, into a PROPERTY child with Key and Value; for
	 * {level=2} the result is PROPERTIES/PROPERTY with Key "level" and Value "2". Order follows
	 * the Properties enumeration and is not sorted.
	 */
	private Element getPropertiesElement(Properties pr) 
	{
		Element ele = getElement("PROPERTIES");
		String key = null;
		String value = null;
		Element addedElement = null;
		Enumeration monitorsNam = pr.propertyNames();
		while (monitorsNam.hasMoreElements()) 
		{
			addedElement = getElement("PROPERTY");
			key = (String)monitorsNam.nextElement();
			value = pr.getProperty(key);
			addedElement.appendChild(getElement("Key", key));
			addedElement.appendChild(getElement("Value", value));
			ele.appendChild(addedElement);
		}
		return ele;
	}

	private Element getLogWriterElement(LogWriterProperties lwp) 
	{
		Element ele = getElement("LOG_WRITER");
		ele.appendChild(getElement("InstanceName", lwp.getInstanceName()));
		ele.appendChild(getElement("ClassName", lwp.getClassName()));

		// A PROPERTIES block is written only when custom properties exist, so an empty set leaves
		// no trace in the file.
		Hashtable customProperties = lwp.getCustomProperties();

		if (customProperties != null && !customProperties.isEmpty()) 
		{
			ele.appendChild(getPropertiesElement(lwp.getCustomProperties()));
		}
		return ele;
	}

	private Element getLoggerElement(LoggerProperties lp) 
	{
		Element ele = getElement("LOGGER");
		ele.appendChild(getElement("ClassName", lp.getClassName()));
		ele.appendChild(getElement("WriterInstanceName", lp.getWriterInstanceName()));
		ele.appendChild(getElement("InstanceName", lp.getInstanceName()));
		// Stored as decimal text, for example level 3 is written as "3".
		ele.appendChild(getElement("LogLevel",Integer.toString( lp.getLogLevel())));

		Properties custProp = lp.getCustomProperties();
		if (custProp != null && !custProp.isEmpty()) 
		{
			ele.appendChild(getPropertiesElement(custProp));
		}
		return ele;
	}

	/**
	 * When the JavaWebStart system property is set, the file is looked up as a class-path resource
	 * by its bare name, so its directory is ignored. If no such resource exists the stream is null
	 * and parsing fails, reaching the caller as a LogException.
	 */
	private InputStream openFile(File cfgFile) throws IOException 
	{
		InputStream fis = null;
		if (System.getProperty("JavaWebStart") != null) 
		{
			System.out.println("Java Web Start mode in Logging: "+cfgFile);
			String cfgFileName = cfgFile.getName();
			fis = LogConfigFileReader.class.getClassLoader().getResourceAsStream(cfgFileName);
		}
		else 
		{
			fis = new FileInputStream(cfgFile);
		}
	
		return fis;
	}

	/**
	 * Recursively copies lnodes under newParentElement in newDoc, keeping element, text, comment,
	 * CDATA, entity-reference and processing-instruction nodes. Elements are recreated from their
	 * tag name only, so attributes are not carried over.
	 */
	private void process(NodeList lnodes, Element newParentElement)  
	{
		for (int index = 0; index < lnodes.getLength(); index++) 
		{
			Element addedElement = null;
			Node currentNode = lnodes.item(index);
			int nodeType = currentNode.getNodeType();
			if (nodeType == Node.ELEMENT_NODE) 
			{
				// Tag names and instance names are all compared ignoring case, so a "log_writer"
				// element named "W1" matches writer "w1".
				String tagName = currentNode.getNodeName();

				if (removeLogWriter && tagName.equalsIgnoreCase("LOG_WRITER")) 
				{
					String innerTag = null;
					String value = null;
					NodeList nl = currentNode.getChildNodes();
					for (int j = 0; j < nl.getLength(); j++) 
					{
						innerTag = nl.item(j).getNodeName();
						value = null;
						if (innerTag.equalsIgnoreCase("InstanceName") ) 
						{
							// Only the text of the InstanceName child is checked; a LOG_WRITER
							// with no matching name is copied like any other element.
							value = nl.item(j).getFirstChild().getNodeValue();
							if (value.equalsIgnoreCase(writerInstanceName)) 
							{
								removeLogWriter = false;
								break;
							}
						}
					}
					// A match has cleared the flag, so the whole element and its subtree are
					// skipped.
					if (!removeLogWriter)
						continue;
				}
				else if(removeLogger && tagName.equalsIgnoreCase("LOGGER")) 
				{
					String innerTag = null;
					String value = null;
					NodeList nl = currentNode.getChildNodes();
					for (int j = 0; j < nl.getLength(); j++) 
					{
						innerTag = nl.item(j).getNodeName();
						value = null;
						if (innerTag.equalsIgnoreCase("InstanceName") )
						{
							value = nl.item(j).getFirstChild().getNodeValue();
							if (value.equalsIgnoreCase(loggerInstanceName)) 
							{
								removeLogger = false;
								break;
							}
						}
					}
					// A match has cleared the flag, so this LOGGER and its subtree are left out of
					// the copy.
					if (!removeLogger)
						continue;
				}

				addedElement = newDoc.createElement(tagName);
				newParentElement.appendChild(addedElement);

				// Any InstanceName element at any depth is checked, so the first one whose text
				// equals the writer name is used, whether it lies in a LOG_WRITER or elsewhere.
				if (addLogger && tagName.equalsIgnoreCase("InstanceName")) 
				{
					String instanceName = currentNode.getFirstChild().getNodeValue();
					if (instanceName.equalsIgnoreCase(writerInstanceName)) 
					{
						// The name text is added here because the recursive copy below stops at
						// this element's first text node while alreadyWrote is set.
						addedElement.appendChild(newDoc.createTextNode(currentNode.getFirstChild().getNodeValue()));
						// newParentElement is the copy of the entry holding InstanceName, so its
						// parent, the new root for a top-level entry, gets the LOGGER appended
						// after the entries copied so far. With no matching name, addLogger stays
						// true and nothing is inserted.
						newParentElement.getParentNode().appendChild(loggerElement);
						addLogger = false;
						alreadyWrote=true;
					}
				}

				if ((currentNode.hasChildNodes())) 
				{
					process(currentNode.getChildNodes(), addedElement);
				}
			}
			else if (nodeType == Node.TEXT_NODE) 
			{
				if(alreadyWrote){
					alreadyWrote=false;
					break;
				}
				Text newText = newDoc.createTextNode(currentNode.getNodeValue());
				newParentElement.appendChild(newText);
			}
			else if (nodeType == Node.COMMENT_NODE) 
			{
				Comment newComment = newDoc.createComment(currentNode.getNodeValue());
				newParentElement.appendChild(newComment);
			}
			else if (nodeType == Node.CDATA_SECTION_NODE) 
			{
				CDATASection newCDATA = newDoc.createCDATASection(currentNode.getNodeValue());
				newParentElement.appendChild(newCDATA);
			}
			else if (nodeType == Node.ENTITY_REFERENCE_NODE) 
			{
				EntityReference newERE = newDoc.createEntityReference(currentNode.getNodeValue());
				newParentElement.appendChild(newERE);
			}
			else if (nodeType == Node.DOCUMENT_NODE) 
			{
				//Does not add the document to the newDocument
			}
			else if (nodeType == Node.PROCESSING_INSTRUCTION_NODE) 
			{
				ProcessingInstruction  newPI = newDoc.createProcessingInstruction(currentNode.getNodeName(), currentNode.getNodeValue());
				newParentElement.appendChild(newPI);
			}
		}
		return ;
	}

}
