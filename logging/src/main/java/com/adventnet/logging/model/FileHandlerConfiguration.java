package com.adventnet.logging.model;

import java.io.Serializable;
import java.util.Properties;

/**
 * Handler configuration class for generation of 
 * File Handlers
 *
 * @see HandlerConfiguration
 */

public class FileHandlerConfiguration extends HandlerConfiguration implements Serializable{

  /**
   * The file pattern for the creation of the Log files
   */
  String filePattern;
  
  /**
   * The maximum of the log files that can be created
   * under a category;
   */
  int maxfileCount = 10;
  

  /**
   * The maximum amount of data in bytes that can be
   * present in a file.
   */
  int maxLimit = 1000000;
  

  /**
   * Specifies whether the log records must append to 
   * the existing log records.
   */
  boolean append = false;

  /**
   * Specifies where the log files are to be generated.
   */
  String logDirectory = "log";

  /**
   * Specifies where the backup log files are to stored.
   */
 String archiveDirectory = "log/archive";
 
 /**
  * Specifies whether to archive the log files or not
  */
 boolean archiveStatus = false;

  /**
   *Constructor
   */
  public FileHandlerConfiguration(){
    setType("FileHandler");
  }	

  /**
   * Gets the file pattern for the Log files
   */
  public  String getFilePattern(){
    return filePattern;
  }

  /**
   * Sets the file pattern for the Log files
   */
  public void setFilePattern(String pattern){
    this.filePattern = pattern;
  }
  
  /**
   * Gets the maximum number of files that can be
   * created.
   */
  public int getMaxFileCount(){
    return this.maxfileCount;
  }

  /**
   * Sets the maximum number of files that can be
   * created.
   */
  public void setMaxFileCount(int count){
    this.maxfileCount = count;
  }  


  /**
   * Gets the maximum amount in bytes of data that
   * can be stored.
   */
  public int getMaxLimit(){
    return this.maxLimit;
  }

  /**
   * Sets the maximum amount in bytes ofdata that
   * can be stored.
   */
  public void setMaxLimit(int limit){
    this.maxLimit = limit;
  }


  /**
   *returns if the file must be appended to existing one.
   */
  public boolean getAppend(){
    return this.append;
  }

  /**
   *sets whether the file must be appended to existing one.
   */
  public void setAppend(boolean flag){
    this.append = flag;
  }

	/**
	 * get the log directory.
	 */
	public String getLogDirectory(){
		
		// Any value starting with "log" counts as relative to log.dir, so "logs" does too. With
		// log.dir=/app, "log" gives "/app/log".
		if(this.logDirectory.startsWith("log")){
			//the field is left as it is, so that log.dir is put in front once
			return System.getProperty("log.dir") + "/"+ this.logDirectory;
		}
		return this.logDirectory;
	}

	/**
	 * sets the log directory for the logs.
	 */
	public void setLogDirectory(String directory){
		
		// The default archive directory gets log.dir in front the first time this is called. After
		// that it no longer starts with "log/archive", so it is not prefixed twice.
		if(this.archiveDirectory.startsWith("log/archive")){
			this.archiveDirectory = System.getProperty("log.dir") + "/" + this.archiveDirectory;
		}
		this.logDirectory=directory;
	}

	/**
	 * get the archive directory for the logs.
	 */
	public String getArchiveDirectory(){
		return this.archiveDirectory;	
	} 

	/**
	 * set the archive directory for the logs.
	 */
	public void setArchiveDirectory(String directory){
		this.archiveDirectory=directory;
	} 
	
	/**
	 * get the archive status
	 */
	public boolean getArchiveStatus(){
		return this.archiveStatus;	
	} 

	/**
	 * set the archive status of the logs.
	 */
	public void setArchiveStatus(boolean flag){
		this.archiveStatus = flag;
	} 

  /**
   * Overrides HandlerConfiguration.
   * Sets the properties of the Handler.
   */
  public void setProperties(Properties properties){
    super.setProperties(properties);
    String value = null;
    // The keys are removed from a clone, so the caller's Properties stay unchanged.
    Properties copy = (Properties)properties.clone();
    value = (String)copy.remove("file-name");
    if((value != null) && !value.equals("")){
      setFilePattern(value);
    }
    value = (String)copy.remove("file-count");
    // A missing or empty value keeps the current count, and an unparseable one resets it to the
    // default 10.
    if((value != null) && !value.equals("")){
	try{
      		setMaxFileCount(Integer.parseInt(value));
	}catch(NumberFormatException e){
		setMaxFileCount(10);
	}
    }
    value = (String)copy.remove("max-limit");
    // A missing or empty value keeps the current limit, and an unparseable one resets it to the
    // default 1000000.
    if((value != null) && !value.equals("")){
		try{
  	 	   setMaxLimit(Integer.parseInt(value));
		}catch(NumberFormatException e){
			setMaxLimit(1000000);
		}
    }
    value = (String)copy.remove("append");
    if((value != null) && !value.equals("")){
      // Only "true", in any case, gives true; any other non-empty value sets false.
      setAppend(new Boolean(value).booleanValue());
    }
	// This comes before archive-directory, so an explicit archive directory replaces the default
	// that setLogDirectory prefixed.
	value = (String)copy.remove("log-directory");
	if((value != null) && !value.equals("")){
	  setLogDirectory(value);
	}
	value = (String)copy.remove("archive-directory");
	if((value != null) && !value.equals("")){
	  setArchiveDirectory(value);
	}
	value = (String)copy.remove("archive-status");
	if((value != null) && !value.equals("")){
	  setArchiveStatus(new Boolean(value).booleanValue());
	}
  }
  
  /**
   * Overrides HandlerConfiguration.
   * Gets the properties of the Handlers.
   * @return Properties the properties of the handler used in the formation of the handler
   */
  public Properties getProperties(){
    Properties props = super.getProperties();
    if(this.getFilePattern() != null) {
      props.put("file-name",this.getFilePattern());
    }
    props.put("type","FileHandler");
    props.put("file-count","" +this.getMaxFileCount());
    props.put("max-limit","" +this.getMaxLimit());
    props.put("append","" +this.getAppend());
    if(this.getLogDirectory() != null){
      // This writes the resolved path, with log.dir already in front when the stored value starts
      // with "log".
      props.put("log-directory",this.getLogDirectory());
    }
    props.put("archive-status", "" +this.getArchiveStatus());
    if(this.getArchiveDirectory() != null){
      props.put("archive-directory",this.getArchiveDirectory());
    }
    return props;
  }	

}
