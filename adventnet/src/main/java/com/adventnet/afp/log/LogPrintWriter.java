package com.adventnet.afp.log;

import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The LogWriter uses this LogPrintWriter for logging any informational data. 
 */
public class LogPrintWriter extends PrintWriter 
{
	/**
	 * Counts only println(char[]) calls. Other print and println overloads leave it unchanged, so
	 * it is not a total of all lines written.
	 */
	int lineCount = 0;

	/**
	 * Creates a new PrintWriter from an existing OutputStream.
	 *
	 * <p> This convenience constructor creates the necessary intermediate
	 * OutputStreamWriter, which will encode characters using the default
	 * character encoding.
	 *
	 * @param  out        An output stream
	 * @param  autoFlush  A boolean; if true, the <tt>println</tt> methods
	 *                    will flush the output buffer
	 */
	public LogPrintWriter(FileOutputStream out, boolean autoFlush)
	{
		super(out, autoFlush);
	}

	/**
	 * Prints an array of characters, terminates the line and counts it.
	 */
	public void println(char [] cbuf)
	{
		lineCount++;
		super.println(cbuf);
	}

}
