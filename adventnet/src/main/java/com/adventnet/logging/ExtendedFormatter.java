package com.adventnet.logging;

import java.util.logging.Formatter;

/**
* This is the abstract class for extended Formatter. Abstract methods
* are implemented based on Formatter Interface. When we create
* new Formatter we have to extend the ExtendedFormatter class.
*/
public abstract class ExtendedFormatter extends Formatter{
	/**
	 * Both fields are null until their setters run, and subclasses in this package may read them
	 * directly.
	 */
	String pattern;
	String resourceBundleKey;
	/** 
     * Setting the string pattern
     *@param pattern the pattern for formatter
     */
	public void setPattern(String pattern){
		this.pattern = pattern;
	}
	
	/** 
     * It returns the pattern specified for setPattern method
     *@return pattern for formatter
     */
	public String getPattern(){
		return pattern;
	}
	
	/** 
     * Sets the resource bundle key
     *@param resKey the resource bundle key
     */
	public void setResourceBundleKey(String resKey){
		resourceBundleKey = resKey;
	}
	
	/** 
     * Gets the resource bundle key
     *@return the resource bundle key
     */
	public String getResourceBundleKey(){
		return resourceBundleKey;
	}
}
