/*
 * Holds the settings for a file-writing handler on top of the common handler settings: the file
 * name pattern, the file count and size limit, append mode, and the log and archive directories.
 * setProperties lets the base class read its own keys first, then takes the file keys from a copy
 * of the map. getProperties starts from the base output and adds the file keys. Relative directory
 * values that start with "log" are resolved against the log.dir system property.
 */
package com.adventnet.logging.model;

import java.io.Serializable;
import java.util.Properties;

/** This class contains details specific for FileHandler
*/
public class FileHandlerConfiguration extends HandlerConfiguration 
implements Serializable
{
	String filePattern;
	/**
	 * These are the defaults, and setProperties falls back to the same values (10 files, 1000000)
	 * when the matching key holds non-numeric text.
	 */
	int maxfileCount=10;
	int maxLimit=1000000;
	boolean append=false;

	/**
	 * Both directory defaults are relative paths; getLogDirectory and setLogDirectory put the
	 * log.dir system property in front of them.
	 */
	String logDirectory="log";
	String archiveDirectory="log/archive";
	boolean archiveStatus=false;

	public FileHandlerConfiguration(){
		super();
		setType("FileHandler");
	}

	public String getFilePattern(){
		return filePattern;
	}

	public void setFilePattern(String filePattern){
		this.filePattern = filePattern;
	}

	public int getMaxFileCount(){
		return maxfileCount;
	}

	public void setMaxFileCount(int maxfileCount){
		this.maxfileCount = maxfileCount;
	}

	public int getMaxLimit(){
		return maxLimit;
	}

	public void setMaxLimit(int maxLimit){
		this.maxLimit = maxLimit;
	}

	public boolean getAppend(){
		return append;
	}

	public void setAppend(boolean append){
		this.append = append;
	}

	public String getLogDirectory(){
	    // Any value that begins with "log" is resolved under log.dir: with log.dir "/opt/app" and
	    // the field "log", the result is "/opt/app/log". Other values, such as absolute paths,
	    // come back unchanged.
	    if(logDirectory.startsWith("log")){
	        // the field is left as it is, so that log.dir is put in front once
	        return System.getProperty("log.dir")+"/"+logDirectory;
	    }
		return logDirectory;
	}

	public void setLogDirectory(String logDirectory){
	    // Setting the log directory also resolves the archive directory under log.dir if that
	    // directory still starts with "log/archive". This test looks at the current archive value,
	    // not at the argument, so the default "log/archive" becomes "<log.dir>/log/archive".
	    if(archiveDirectory.startsWith("log/archive")){
	        archiveDirectory=System.getProperty("log.dir")+"/"+archiveDirectory;
	    }
		this.logDirectory = logDirectory;
	}

	public String getArchiveDirectory(){
		return archiveDirectory;
	}

	public void setArchiveDirectory(String archiveDirectory){
		this.archiveDirectory = archiveDirectory;
	}

	public boolean getArchiveStatus(){
		return archiveStatus;
	}

	public void setArchiveStatus(boolean archiveStatus){
		this.archiveStatus = archiveStatus;
	}

	public void setProperties(Properties props){
		// The base call runs first. It stores every key it does not know in the user properties,
		// including the file keys read below, and it needs props to be non-null.
		super.setProperties(props);
		Properties cloneProps=(Properties)props.clone();
		String temp=null;
		temp=(String)cloneProps.remove("file-name");
		if(temp!=null && !temp.equals("")){
			setFilePattern(temp);
		}
		temp=(String)cloneProps.remove("file-count");
		if(temp!=null && !temp.equals("")){
		    try{
				setMaxFileCount(Integer.parseInt(temp));
		    }
		    catch(NumberFormatException nfe){
		        setMaxFileCount(10);
		    }
		}
		temp=(String)cloneProps.remove("max-limit");
		if(temp!=null && !temp.equals("")){
		    try{
				setMaxLimit(Integer.parseInt(temp));
		    }
		    catch(NumberFormatException nfe){
		        setMaxLimit(1000000);
		    }
		}
		temp=(String)cloneProps.remove("append");
		if(temp!=null && !temp.equals("")){
			// The text gives true only for "true" in any letter case; any other non-empty text
			// sets false.
			setAppend(new Boolean(temp).booleanValue());
		}
		temp=(String)cloneProps.remove("log-directory");
		if(temp!=null && !temp.equals("")){
			setLogDirectory(temp);
		}
		temp=(String)cloneProps.remove("archive-directory");
		if(temp!=null && !temp.equals("")){
			setArchiveDirectory(temp);
		}
		temp=(String)cloneProps.remove("archive-status");
		if(temp!=null && !temp.equals("")){
			setArchiveStatus(new Boolean(temp).booleanValue());
		}
	}

	public Properties getProperties(){
		// The base map already holds the user properties, so the file keys put here replace any
		// copies that setProperties left there.
		Properties props=super.getProperties();
		if(getFilePattern()!=null){
			props.put("file-name",getFilePattern());
		}
		props.put("type","FileHandler");
		props.put("file-count", ""+getMaxFileCount());
		props.put("max-limit", ""+getMaxLimit());
		props.put("append", ""+getAppend());
		if(getLogDirectory()!=null){
			// The resolved path from getLogDirectory is written, not the raw field value.
			props.put("log-directory",getLogDirectory());
		}
		props.put("archive-status", ""+getArchiveStatus());
		if(getArchiveDirectory()!=null){
			props.put("archive-directory",getArchiveDirectory());
		}
		return props;
	}
}
