package com.adventnet.logging;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class SyncFileOutputHandler extends FileHandler {

	private boolean archiveStatus = false; 
	private boolean instanceCreated = false; 
	private String logDirectory = "logs"; 
	private String archiveDirectory = "logs/archive"; 
	private int limit = 1000000; 
	private int count = 10; 
	private boolean append = false; 
	
    private String pattern;
	
    private Vector logMessages; 
    
    private boolean firstTime = false; 
	
    private HashMap list; 

    private String handlerName; 

 	/** <P> Constructs a SyncFileOutputHandler object which writes log records
 	  * to a file.
 	  *
 	**/
    public SyncFileOutputHandler(String pattern)
    throws IOException, SecurityException { 
    	this(pattern, false);
    }

    public SyncFileOutputHandler(String pattern, int limit , int count, boolean append)
    throws IOException, SecurityException { 
    	this(pattern,  "log", limit, count, append, false, "logs/archive");
    }

    public SyncFileOutputHandler(String pattern, boolean append)
	throws IOException, SecurityException { 
		this(pattern, 1000000, 10, append);
	} 

  public SyncFileOutputHandler(String pattern, int limit , int count)
  throws IOException, SecurityException { 
    this(pattern, limit, count, false);
  }
  
  /**
   * Constructs a SyncFileOutputHandler with the specified properties
   * 
   * @param  pattern  Log File Name 
   * @param  directory  Name of the directory where the log files wil be created
   * @param  limit  The files will be split when the file size crosses the limit. 
   * @param  count  The total number of files in the log directory
   * @param  append  Whenever more logs are added if the append is true old contents of 
   *                 the log file will be retained.
   * @param status  Whether archiving files is allowed or not
   * @param archiveDirectory  Name of the directory where the log files which are archived
   *                 will be available.
   * @exception java.io.IOException It is thrown when file or directory operation cannot be performed
   * @exception java.lang.SecurityException Thrown when file operation does not have required permission
   */
  public SyncFileOutputHandler(String pattern, String directory, int limit , int count, boolean append, 
  				boolean status, String archiveDirectory )
  throws IOException, SecurityException { 
	  super(directory+"/"+pattern, limit, count, append);
	  this.pattern = pattern;
	  this.logDirectory = directory;
	  
      // These checks run only after the FileHandler constructor has already opened its files.
      if(archiveDirectory == null) {
        throw new NullPointerException("Archive Directory cannot be null. So SyncFileOutputHandler cannot be instantiated");
      }
      if(archiveDirectory.equals("")) {
        throw new IllegalArgumentException("ArchiveDirectory cannot be empty");
      }
      
      this.archiveDirectory = archiveDirectory; 
	  this.archiveStatus = status; 
	  this.limit = limit;
	  this.count = count;
	  this.append = append;
	  instanceCreated = true; 
	  
	  logMessages = new Vector(); 
	  
	  list = new HashMap(); 
  }
  
  public void setHandlerName(String handlerName){
  	this.handlerName = handlerName; 
  }
  
  public String getHandlerName(){
  	return handlerName; 
  }
  
  /**
   * Returns the name of the directory which will be used by the log 
   * files to be created. 
   * 
   * @return  directory  Name of the directory 
   */
  public String getLogDirectory() {
  	return logDirectory;
  }
  
  
  /** <P> Sets the status for archiving files.
    * If set to false, files cannot be archived
    * @param archiveStatus the status of archiving 
    * settings.
    *
  **/
  public void setArchiveStatus(boolean archiveStatus) {
    this.archiveStatus =  archiveStatus;
  }
  
  /** <P> Gets the status for archiving files.
    * If false, files will not be archived.
    *
  **/
  public boolean getArchiveStatus() {
   return archiveStatus;
  }
  
   /**
   * Returns the name of the directory where the log files will be 
   * archived.  
   * 
   * @return  archiveDirectory  Name of the directory 
   */
  public String getArchiveDirectory() {
  	return archiveDirectory;
  }  
  
  public void setProperties (Properties props) {
  	this.handler_props = props;  	
  } 
  
  Properties handler_props = null;
   
// Set while the archiving thread is zipping the files.
  private boolean executionInProgress = false; 
  
  private String sourceZipFileName; 
  
  private String curFileName; 
  
  private String source; 
  
  private String tmpFile; 
  
/**
 * Once the constructor has finished, the field set there wins. Before that, settings come from
 * handler_props. Unparsable numbers return false.
 */
private boolean getCurrentArchiveStatus(){
	// During the FileHandler constructor this flag is still false and handler_props is still null,
	// so that first open never archives.
	if(instanceCreated){
		return archiveStatus;
	}
	try { 
	   if(handler_props == null) {
	   	return false;
	   }
	   String str;
	   if ((str = handler_props.getProperty("file-pattern")) != null) {
	   		pattern = str;
	   }
	   if ((str = handler_props.getProperty("max-lines")) != null) {
	   		limit = Integer.parseInt(str);
	   }
	   if ((str = handler_props.getProperty("file-count")) != null) {
	   		count = Integer.parseInt(str);
	   }
	   if((str = handler_props.getProperty("append")) != null) {
	   		append = (new Boolean(str)).booleanValue();
	   }
	   if((str =handler_props.getProperty("log-directory")) != null) {
	   		logDirectory =  str;
	   }
	   else{
	   	// Without a log-directory property the directory defaults to "log".
	   	logDirectory = "log";
	   }
	   if((str =handler_props.getProperty("archive-directory")) != null)
	   		archiveDirectory = str;
	   if((str =handler_props.getProperty("archive-status")) != null){
	   		archiveStatus = (new Boolean(str)).booleanValue();
	   }
	   return archiveStatus;
	   
	}catch(Exception e) { 
		e.printStackTrace();
		return false;
	}
	
}

 /**
  * FileHandler calls this each time it opens or rotates a file, so the archive check runs before
  * every new output stream.
  */
 protected synchronized void setOutputStream(OutputStream out) throws SecurityException { 
	try{ 
//	This condition has been put to check whether the ArchiveFeature is required or not
	   if(getCurrentArchiveStatus()){
       // Naming convention for the log files are: fileName[%g|.%lastpart]
       // When the file exists, it will be moved to the archive directory
       // When the moving process has been finished now this files has to be zipped and 
       // added to the zip file if the required number of files has been reached.
       // The zipping process will happen in a different thread. 
       File logDir = new File(homeDirectory()+"/"+getLogDirectory());
       String filetype = getFilePattern(pattern);
       String lastpart = getLastPart(pattern);
       int fileCount =0; 
       // Check for the files of the same type.
       if(logDir.exists()&&logDir.isDirectory()){
          String files[] = logDir.list(); 
          String currentFileType;
          String currentLastPart;          
       	  for(int i = 0; i < files.length; i++){
			currentFileType = getFilePattern(files[i]);
			currentLastPart = getLastPart(files[i]);
         	// Counts only files of the same stem and extension, e.g. "app3.log" and "app.log" both
         	// match pattern "app%g.log".
         	if(currentFileType.equals(filetype)&& currentLastPart.equals(lastpart)){
              fileCount+=1; 
         	}	
          }
      }
      
        // When the count of the no of files(with same type) is equal to the configured 
        // count of the file, it will move the oldest file under log directory to the archive 
        // directory and stores it in the corresponding zip file.
       if(fileCount == count){
  	     // Create the log.dir/archive folder
  	     File archiveDir = new File(homeDirectory()+"/"+getArchiveDirectory()); 
  	     if(!archiveDir.exists()){
 		   archiveDir.mkdirs();
 	     }
	     // Generations run from 0 to count-1, so with count 10 and pattern "app%g.log" the oldest
	     // file is "app9.log".
	     int no = count - 1;
	     String type; 
	     if(pattern.indexOf(".")>0){
		   type = filetype+no+"."+lastpart;
         }
        else{
          type = filetype+no+lastpart;
         }
         
         File file = new File(System.getProperty("log.dir")+"/"+getLogDirectory(), type); 
         if(file.exists()){
            this.archiveFile(type);
         }
       }
      }
       
	}catch(Exception e) { 
	   e.printStackTrace();
	}
    super.setOutputStream(out);
  }
  
  
/**
 * Returns the file pattern for the name of the file.
 * 
 * @param  fileName  Name of the file.
 */
private String getFilePattern(String fileName){

	String fp=getFirstPart(fileName);
	if (fp.indexOf("%")>0)
	{
		return fp.substring(0,fp.lastIndexOf("%"));
	}
	else
	{
		String np = new Integer(getIntPart(fileName)).toString();
		if (np.equals("-2"))
			return "INVALID_FORMAT";
		if (np.equals("100"))
			return fp;
		return fp.substring(0,fp.lastIndexOf(np));
	}
}
/**
 * Returns the first part of the file name.
 * 
 * @param  fileName  Name of the file.
 */
private String getFirstPart(String fileName)
{
	// "a.b.log" gives "a.b"; a leading dot gives "INVALID_FORMAT".
	if ((fileName.indexOf("."))<=-1)
		return fileName;
	if ((fileName.indexOf("."))==0)
		return "INVALID_FORMAT";
	return 	fileName.substring(0,fileName.lastIndexOf("."));
}
/**
 * Returns the last part of the file name.
 * 
 * @param  fileName  Name of the file.
 */
private String getLastPart(String fileName)
{
	if ((fileName.indexOf("."))<=-1)
		return "";
	if (fileName.charAt(0)=='.')
		return "INVALID_FORMAT";	
	// A trailing dot gives an empty extension, as does a name with no dot.
	if (fileName.lastIndexOf(".")== fileName.length()-1)
		return "";
	return 	fileName.substring(fileName.lastIndexOf(".")+1,fileName.length());
}
/**
 * Returns the integer part of the file name.
 * 
 * @param  fileName  Name of the file.
 */
private int getIntPart(String fileName)
{
	String firstPart = getFirstPart(fileName);
	if (firstPart.equals("INVALID_FORMAT"))
		return -2;
	if (firstPart.equals(""))
		return 0;
	String s ="";
	try{
		
		// Digits are collected last to first and reversed below, so "app12" yields "21" and then
		// "12".
		for(int i = firstPart.length()-1; i>=0; i--)
		{
			char c = firstPart.charAt(i);
			if(Character.isDigit(c))
			{
				s=s+c;
			}
			else
				break;
		}
		String stonum ="";
		if (s.length()>0)
		{
			for(int i = s.length()-1; i>=0; i--)
				stonum =stonum+(s.charAt(i));
			int si = Integer.parseInt(stonum);
			return si;
		}
		else
			return 100;
	}
	catch(Exception e)
	{
		System.out.println(e.toString());
		return -2;
	}
}

// Base directory of the log files, taken from the log.dir system property
private String homeDirectory(){
   return System.getProperty("log.dir");
}


// true if the archived file is of the file type: the type followed by no letter, as the time stamp or ".zip"
private boolean isOfFileType(String fileName, String fileType){
   return getFilePattern(fileName).startsWith(fileType)
	&& (fileName.length() == fileType.length() || !Character.isLetter(fileName.charAt(fileType.length())));
}

/* Moves a file under log directory to the archive directory.  
 */
public synchronized boolean archiveFile(String fileName){
    
 	// Archiving is refused unless archive status is on; null or empty names throw.
 	if(!this.getCurrentArchiveStatus()){
 	  System.err.println("When the Archive status is false, the files cannot be archived");
 	  return false;
 	  }
 	
// Check whether the file name is empty or not. 
 	
 	if(fileName == null||fileName.equals("")){
 	  throw new NullPointerException("The filename cannot be null or empty");
 	}
 	
 	String sourceZipFile = this.getFilePattern(fileName)+".zip";
 
	// Move the file to the Archive Directory. 
	BufferedReader buf = null;
	PrintWriter destinationFile = null;
	
	try{ 
		File archiveDir = new File(this.homeDirectory()+"/"+this.getArchiveDirectory());
		archiveDir.mkdirs(); 
		File copyFile = new File(this.homeDirectory()+"/"+this.getLogDirectory(), fileName); 
		buf = new BufferedReader(new FileReader(copyFile)); 
		// The copy gets a timestamp in its name: "app9.log" becomes "app" plus the timestamp plus
		// ".log", and it is zipped into "app.zip".
		SimpleDateFormat formatter = new SimpleDateFormat("ddMMMyyyy_hh_mm_ss_SSS");
		Date currentTime_1 = new Date();
		String timeStamp = formatter.format(currentTime_1);
		String fileType = this.getFilePattern(fileName);
		
		String read; 
		String fileNameType = null;
		
		if(fileName.indexOf(".")>-1){
			 String lPart = this.getLastPart(fileName);
			 fileNameType = fileType+timeStamp+"."+lPart;
		}
		else{
			 fileNameType = fileType+timeStamp; 
		}
		destinationFile = new PrintWriter(new BufferedWriter(new FileWriter(new File(this.homeDirectory()+"/"+this.getArchiveDirectory()+"/"+fileNameType))));
		
		// Copied line by line, so line endings are rewritten with the platform separator.
		while((read = buf.readLine())!= null)
			destinationFile.println(read);
		buf.close();
		destinationFile.flush();
		destinationFile.close();	
	}
	catch(Exception e){
	   System.err.println("Problem while copying file to temp file under Archive directory");
	   e.printStackTrace();
	   return false;
	}
	finally{
	   try{
		if(buf != null) buf.close();
	   }
	   catch(IOException e){
		e.printStackTrace();
	   }
	   if(destinationFile != null) destinationFile.close();
	}
	// Now the file has been copied to the archive directory
	// This file has to be zipped and that to under the zip file with the specific name. 
		
	this.sourceZipFileName = sourceZipFile;
	this.curFileName = fileName; 
	
	// Zipping process will happen on a different thread. 

	Thread t1  = new Thread(new Runnable(){ 
		public void run(){
			synchronized(SyncFileOutputHandler.this){
			  // Only one zipping run works at a time. A thread started while another runs returns
			  // without zipping.
			  if(executionInProgress){
				  return; 
			   }
			  else{
				executionInProgress = true;
			  } 
			}
				int countForSameType = 0; 
				
			// check whether files of the same type are available or not. 
				
				String filePattern = getFilePattern(curFileName); // Get the File type.
				// Get all the files in the Archive directroy and compare the same type.
				
				File listTheDir = new File((homeDirectory()+"/"+getArchiveDirectory())); 
				String listTheFiles[] = listTheDir.list(); 
				
				for(int i = 0; listTheFiles!= null && i < listTheFiles.length; i++){
					if(isOfFileType(listTheFiles[i], filePattern)){
					  countForSameType+=1; 
					}
				}
			 if(countForSameType < 1){
				synchronized(SyncFileOutputHandler.this){
				  executionInProgress = false;
				}
			 	return; 
			 }
			 
			 // source and tmpFile keep the bare names. sourceZipFileName becomes a full path until
			 // it is reset after zipping.
			 source = sourceZipFileName; 
			 tmpFile = sourceZipFileName+".tmp";
			 sourceZipFileName = homeDirectory()+"/"+getArchiveDirectory()+"/"+sourceZipFileName; 
			 OutputStream ops = null;
			 ZipOutputStream zos = null;
			 
			 try{
			// Create a new zip file if it is not there. 	
			 	File createZip = new File(sourceZipFileName);
			 	 // The zip always exists from here on, so it and its ".tmp" both match the file
			 	 // type below.
			 	 if(!createZip.exists()){ 
			 		 createZip.createNewFile();
			 	 }
			 	ZipEntry zipentry = null; 
				// Entries go to "<zip>.tmp", which replaces the zip only at the end, so the old
				// zip stays readable while the new one is built.
				ops = new FileOutputStream(sourceZipFileName+".tmp");
				zos = new ZipOutputStream(ops); 
				// Existing entries are copied first; their names are used below to skip
				// duplicates.
				String total[] = copyExistingEntries(sourceZipFileName, zos);
             
				while(executionInProgress){
					int countTheFile = 0; 
					String fileType = getFilePattern(curFileName);
                
					// Get all the files in the Archive directroy and compare the same type.
					File listDir = new File((homeDirectory()+"/"+getArchiveDirectory())); 
					String listFiles[] = listDir.list(); 
                
					for(int i = 0; i < listFiles.length; i++){
						if(isOfFileType(listFiles[i], fileType)){
						  countTheFile+=1; 
						}
					}
				 
					// Two remaining files of this type are the zip and its ".tmp", so the loop
					// stops once nothing else is left.
					if(countTheFile<=2){
						break;
					}
				 
					for(int list = 0; list < listFiles.length; list++){
						// The zip and its temp file are never added to themselves.
						if(isOfFileType(listFiles[list], fileType)
						   && listFiles[list].indexOf(tmpFile) <= -1
						   && listFiles[list].indexOf(source) <= -1){
							   boolean duplicateEntry = false; 
							File newFile = new File(homeDirectory()+"/"+getArchiveDirectory()+"/"+listFiles[list]); 
							String zipEntryName = listFiles[list];
							// A file whose name is already in the zip is deleted and the entry
							// copied from the old zip is kept.
							if(total != null){
							  for(int i = 0; i < total.length; i++){
							  	if(zipEntryName.equals(total[i])){
								  newFile.delete();
							  	  duplicateEntry = true; 	
							  		} 
							       }
							   }
							 if(!duplicateEntry){
			 					 // Inserting the entries to the  zip file.
			 		 	           zipentry = new ZipEntry(listFiles[list]);
			 				   zos.putNextEntry(zipentry);
			 				   FileInputStream fis = new FileInputStream(newFile); 
							   try{
							   // An empty file is stored with placeholder text instead of no
							   // bytes.
							   int available = fis.available();
							   byte arr[] = new byte[available];
							   fis.read(arr); 
							   if(available>0){
							       zos.write(arr);
							   }
							   else{
								   zos.write("no contents".getBytes());
							   }
							   }
							   finally{
							       fis.close();
							   }
							   zos.flush();
							   // Delete the files which are moved to the zip file. 
									newFile.delete();
							}
						}
					 }
				  } // end of loop
				 
				  zos.close();
				  ops.close();
				}catch(IOException e){
				   System.err.println("Problem while moving the files to the Archive");
					e.printStackTrace();
					// the partial temporary zip must not replace the existing archive
					try{
					  if(zos != null) zos.close();
					  else if(ops != null) ops.close();
					}
					catch(IOException ex){
					}
					new File(homeDirectory()+"/"+getArchiveDirectory()+"/"+tmpFile).delete();
				}	
					
				// After a failure the temp file was deleted, so the existing zip is left
				// untouched.
				File sourceZipFile = new File(homeDirectory()+"/"+getArchiveDirectory()+"/"+tmpFile); 
				File destZipFile = new File(homeDirectory()+"/"+getArchiveDirectory()+"/"+source); 
				if(sourceZipFile.exists()){
					destZipFile.delete(); 
					sourceZipFile.renameTo(destZipFile);
				}
				sourceZipFileName = source; // Copy the orginal file name to read when another thread is created
				synchronized(SyncFileOutputHandler.this){
				  executionInProgress = false;
				}							

		}});
		t1.start();
		return true;
		}
		
		// This function will be used to copy the existing entries in the zip file.
		private String[] copyExistingEntries(String sourceZipFile, ZipOutputStream zos) throws IOException{
			
			String entryName[] = null; 
		
			int entry = 0; 
		
			File sourceFile = new File(sourceZipFile);
			
			if(!sourceFile.exists()){ // the same name zip file is not there. 
				return null; 
			}
			
			ZipInputStream zis = new ZipInputStream(new FileInputStream(sourceZipFile));
			
			ZipEntry oldZipEntry = null; 
			
			int noOfEntries = 0; 
			
			try{
				// Opening only the first entry is enough to tell whether the zip is empty.
				if((oldZipEntry = zis.getNextEntry())!= null){
					 noOfEntries++;
				}
			}
			finally{
				zis.close();
			}
			
			if(noOfEntries <=0){ // Entries are not available, return null.
				return null; 
			}
			
			ZipFile zf = new ZipFile(new File(sourceZipFile)); 
			// closing the ZipFile closes the entry streams it opened
			try{
			
			entryName = new String[zf.size()]; 
			
			Enumeration en = zf.entries(); 
      
			while(en.hasMoreElements()){
				ZipEntry zipentry = (ZipEntry)en.nextElement();
				entryName[entry] = zipentry.getName();
				InputStream is = zf.getInputStream(zipentry);
				zos.putNextEntry(new ZipEntry(zipentry.getName()));
				entry++;
				// Copies each entry in chunks of at most 1024 bytes until end of stream.
				while(true){
					byte arr[] = new byte[1024]; 
					int len = 0; 
					if((len = is.read(arr)) < 0){
						break; 
					}
					zos.write(arr,0,len);
				    zos.flush();
				}
				is.close();
				zos.closeEntry();
			}
			}
			finally{
				zf.close();
			}
			return entryName;
		}
//End of zipping

/**
 * Publish the LogRecord to the file. 
 * 
 * @param  record  LogRecord to be written to the file 
 */
public synchronized void publish(LogRecord record){
	if(!isLoggable(record)){
	   return;
	 }
	 super.publish(record);
}

/**
 * Key of the most recently instantiated SyncFileOutputHandler.
 */
private static String lastInstantiatedKey = null;

static void setLastInstantiatedKey(String key){
    lastInstantiatedKey = key;
}

private static String getLastInstantiatedKey(){
    return lastInstantiatedKey;
}

/**
 * Field initializers run after the FileHandler constructor, so this captures the level configured
 * there.
 */
private Level level = super.getLevel();

public Level getLevel() {
    return level;
}

/**
 * Kept in this field and mirrored to the base handler; getLevel and level checks read the field.
 */
public void setLevel(Level l) {
    level = l;
    super.setLevel(l);
}
}
