package com.adventnet.logging;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * ErrorHandler for parsing the logging configuration file that rethrows
 * recoverable parse errors instead of ignoring them.
 *
 * @see org.xml.sax.ErrorHandler
 */

public class LoggingErrorHandler extends DefaultHandler{

	/**
	 * DefaultHandler ignores recoverable errors; rethrowing makes validation failures abort
	 * parsing.
	 */
	public void error(SAXParseException spe) throws SAXException
	{
		throw spe;
	}
}
