package com.adventnet.afp.log;

import java.io.File;
import java.util.Vector;

/**
 * Used by the FileLogWriter for rotating the log files in its log directory.
 * The files of a log file name such as <code>app.log</code> are named
 * <code>app.log</code>, <code>app1.log</code>, <code>app2.log</code> and so on:
 * the file pattern (<code>app</code>), a number (none for the current file)
 * and the extension of the log file name. The higher the number, the older the file.
 *
 */
public class FileUtil {

	private File directory;

	/** Constructs the FileUtil for the given log directory
	* @param directory The directory holding the log files
	*/
	public FileUtil(File directory){
		this.directory = directory;
	}

	/** Returns the file pattern of the file name: the name less its extension and its trailing number
	* @param fileName Name of the file, e.g. <code>app3.log</code>
	* @return the file pattern, e.g. <code>app</code>
	*/
	public String getFilePattern(String fileName){
		String firstPart = getFirstPart(fileName);
		int index = firstPart.length();
		// Strips trailing digits only: "app12" gives "app", "app2x" stays "app2x", and an
		// all-digit name such as "123" gives "".
		while((index > 0) && Character.isDigit(firstPart.charAt(index-1)))
		{
			index--;
		}
		return firstPart.substring(0, index);
	}

	/** Returns the number of files of the same pattern and extension as the file name in the directory
	* @param fileName Name of the log file
	* @return the count of the files, -1 if the directory is not present and -2 if the file name is of invalid format
	*/
	public int getFileCount(String fileName){
		String files[] = getFiles(fileName);
		if(files == null)
		{
			// getFiles returns null both for an invalid name and for a missing directory, told
			// apart here.
			return isValid(fileName) ? -1 : -2;
		}
		return files.length;
	}

	/** Returns the oldest file of the same pattern and extension as the file name, the one with the highest number
	* @param fileName Name of the log file
	* @return the name of the oldest file, or null if there is none
	*/
	public String getFileMax(String fileName){
		String files[] = getFiles(fileName);
		String maxFile = null;
		for(int i=0; files != null && i < files.length; i++)
		{
			// The current file has no number and counts as 0.
			if((maxFile == null) || (getFileNumber(files[i]) > getFileNumber(maxFile)))
			{
				maxFile = files[i];
			}
		}
		return maxFile;
	}

	/** Renames each file of the same pattern and extension as the file name to the next number,
	* highest first: app1.log to app2.log, then app.log to app1.log. So the log file name is free for a new file.
	* @param fileName Name of the log file
	*/
	public void sortAndRotateFiles(String fileName){
		String files[] = getFiles(fileName);
		for(int i=0; files != null && i < files.length; i++)
		{
			// the highest number left is moved first, so that no file is renamed onto another one
			for(int j=i+1; j < files.length; j++)
			{
				if(getFileNumber(files[j]) > getFileNumber(files[i]))
				{
					String tmp = files[i];
					files[i] = files[j];
					files[j] = tmp;
				}
			}
			// The new name uses the log file name's pattern and extension: "app1.log" becomes
			// "app2.log" and "app.log" becomes "app1.log".
			String newName = getFilePattern(fileName) + (getFileNumber(files[i]) + 1) + getExtension(fileName);
			if(!new File(directory, files[i]).renameTo(new File(directory, newName)))
			{
				System.err.println("File with the name "+ files[i] +" not renamed to "+ newName); //No I18N
			}
		}
	}

	private int getFileNumber(String fileName){
		String number = getFirstPart(fileName).substring(getFilePattern(fileName).length());
		// The text after the pattern is all digits; more digits than an int holds make parseInt
		// throw NumberFormatException.
		return (number.length() == 0) ? 0 : Integer.parseInt(number);
	}

	private String[] getFiles(String fileName){
		if(!isValid(fileName) || !directory.isDirectory())
		{
			return null;
		}
		String pattern = getFilePattern(fileName);
		String extension = getExtension(fileName);
		String list[] = directory.list();
		Vector files = new Vector();
		for(int i=0; i < list.length; i++)
		{
			// Names starting with "." are left out, as are other patterns and extensions.
			if(isValid(list[i]) && getFilePattern(list[i]).equals(pattern) && getExtension(list[i]).equals(extension))
			{
				files.addElement(list[i]);
			}
		}
		String result[] = new String[files.size()];
		files.copyInto(result);
		return result;
	}

	private boolean isValid(String fileName){
		return (fileName != null) && (fileName.length() > 0) && (fileName.charAt(0) != '.');
	}

	private String getFirstPart(String fileName){
		if(fileName.lastIndexOf(".") > -1)
		{
			return fileName.substring(0, fileName.lastIndexOf("."));
		}
		return fileName;
	}

	/**
	 * The extension keeps its dot and follows the last one: "a.b.log" gives ".log", and a name
	 * without a dot gives "".
	 */
	private String getExtension(String fileName){
		if(fileName.lastIndexOf(".") > -1)
		{
			return fileName.substring(fileName.lastIndexOf("."));
		}
		return "";
	}
}
