package com.adventnet.logging.model;

import java.util.Properties;

/** This class is responsible for information about the CustomHandler
*/
public class CustomHandlerConfiguration extends HandlerConfiguration{
	
	private Properties props=null;
	
	/**
	 * Storage is delegated to HandlerConfiguration; getProperties below reads it back there.
	 */
	public void setProperties(Properties props){
		super.setProperties(props);
	}
	
	public Properties getProperties(){
		return super.getProperties();
	}
	
}
