package com.adventnet.logging.model;

import java.util.Properties;

/**
 * Handler configuration class for generation of all the Custom handlers
 * This class supplies the values of the <i>properties </i> tag
 * of all the handlers which are not standard Java 
 * native handlers.
 *
 * @see HandlerConfiguration
 */

public class CustomHandlerConfiguration extends HandlerConfiguration{
  
  private Properties props = null;
  
  /**
   * Overrides HandlerConfiguration.
   * Sets the properties of the Handler.
   */
  public void setProperties(Properties properties){
    // Values are stored by HandlerConfiguration, so getProperties returns whatever setProperties
    // last received.
    super.setProperties(properties);
  }   

  /**
   * Overrides HandlerConfiguration.
   * Gets the properties of the Handlers.
   */
  public Properties getProperties(){
    return super.getProperties();
  }   
}
