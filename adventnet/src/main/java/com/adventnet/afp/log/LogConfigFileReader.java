/*
 * Turns an XML logging configuration file into LogWriterProperties and LoggerProperties arrays.
 * Each getter parses the file anew through getRootElement, takes every LOG_WRITER or LOGGER
 * element below the root in document order, and reads its fields and PROPERTY key/value pairs
 * through getValue. Nothing is cached, so a reader reflects the file as it is at the time of the
 * call. Parse failures come out as IllegalArgumentException.
 */
package com.adventnet.afp.log;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class reads the configurations for Logging from the file that
 * <code>LogConfigFileWriter</code> updates: LOG_WRITER and LOGGER elements
 * under the root element.
 *
 */
public class LogConfigFileReader implements LogConfigReader 
{
	private String loggingConfigurationFileName;

	public LogConfigFileReader(String fileName)
	{
		this.loggingConfigurationFileName = fileName;
	}

	/**
	 * Returns the properties of every LOG_WRITER element of the file
	 */
	public LogWriterProperties [] getLogWriterProperties()
	{
		// getElementsByTagName searches all descendants of the root, not only its direct children.
		NodeList nodes = getRootElement().getElementsByTagName("LOG_WRITER");
		LogWriterProperties [] props = new LogWriterProperties[nodes.getLength()];
		for (int i = 0; i < props.length; i++) 
		{
			Element element = (Element)nodes.item(i);
			props[i] = new LogWriterProperties(getValue(element, "InstanceName"));
			props[i].setClassName(getValue(element, "ClassName"));
			NodeList custom = element.getElementsByTagName("PROPERTY");
			for (int j = 0; j < custom.getLength(); j++) 
			{
				Element property = (Element)custom.item(j);
				props[i].addCustomProperty(getValue(property, "Key"), getValue(property, "Value"));
			}
		}
		return props;
	}

	/**
	 * Returns the properties of every LOGGER element of the file
	 */
	public LoggerProperties [] getLoggerProperties()
	{
		NodeList nodes = getRootElement().getElementsByTagName("LOGGER");
		LoggerProperties [] props = new LoggerProperties[nodes.getLength()];
		for (int i = 0; i < props.length; i++) 
		{
			Element element = (Element)nodes.item(i);
			// A missing or empty InstanceName makes the LoggerProperties constructor throw
			// NullPointerException, which ends the whole call.
			props[i] = new LoggerProperties(getValue(element, "InstanceName"), getValue(element, "WriterInstanceName"));
			// Without a ClassName element, setClassName gets null, reports it on System.err and
			// keeps the default LoggerImpl class.
			props[i].setClassName(getValue(element, "ClassName"));
			String level = getValue(element, "LogLevel");
			if (level != null) 
			{
				// An absent LogLevel keeps the default LEVEL3. Text such as " 2 " is trimmed by
				// getValue and parsed to 2, while non-numeric text throws NumberFormatException.
				props[i].setLogLevel(Integer.parseInt(level));
			}
			NodeList custom = element.getElementsByTagName("PROPERTY");
			for (int j = 0; j < custom.getLength(); j++) 
			{
				Element property = (Element)custom.item(j);
				props[i].addCustomProperty(getValue(property, "Key"), getValue(property, "Value"));
			}
		}
		return props;
	}

	private Element getRootElement()
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External entities are not resolved while parsing the configuration
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = factory.newDocumentBuilder().parse(new File(loggingConfigurationFileName));
			return doc.getDocumentElement();
		}
		catch(Exception ex)
		{
			// The original exception appears only as text in the message, not as a chained cause.
			throw new IllegalArgumentException("Exception while reading the configuration file " + loggingConfigurationFileName + " : " + ex);
		}
	}

	private String getValue(Element element, String tagName)
	{
		NodeList nodes = element.getElementsByTagName(tagName);
		if (nodes.getLength() == 0) 
		{
			return null;
		}
		// The first match in document order among all descendants wins. An empty element yields an
		// empty string, not null.
		return nodes.item(0).getTextContent().trim();
	}
}
