package com.adventnet.afp.log;

import java.io.PrintStream;

/**
 * This class maps the system ouput and error stream to two special
 * variables. These variables can then be modified and set to one of 
 * the values supported by the toolkit.
 */

public class ConsoleLog {

	/* This ensures that the class cannot be instantiated */
	private ConsoleLog () {}; 

	/**
	 * Standard output stream. 
	 */
	public static PrintStream out = System.out;

	/**
	 * Standard error stream. 
	 */
	public static PrintStream err = System.err;

	private static boolean initialized = false;

	/**
	 * Saves the standard output/error for later reference and initializes
	 * the standard error/errer fields to those values. The LogWriter can
	 * initialize these fields to other values later if necessary.
	 */
	public static boolean init () {
		// Later calls return false and leave the fields alone, so streams a LogWriter set are
		// kept.
		if (initialized)
			return false;
		// Reads System.out and System.err as they are now, not as they were when the class loaded.
		out = System.out;
		err = System.err;
		initialized = true;
		return true;

	}
}
