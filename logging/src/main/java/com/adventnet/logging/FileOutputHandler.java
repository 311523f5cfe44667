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

/**
 * A FileHandler that writes log records asynchronously through a dispatcher thread
 * and can archive rotated log files into a zip file in the archive directory.
 */
public class FileOutputHandler extends FileHandler
{
	private boolean archiveStatus = false;
	private boolean instanceCreated = false;
	private String logDirectory = "log";
	private String archiveDirectory = "log/archive";
	/**
	 * FileHandler takes this as its byte limit per file, with 0 for no limit, though the
	 * constructors call it maxlines.
	 */
	private int limit = 1000000;
	private int count=10;
	private boolean append=false;
	private String pattern;
	private java.util.Vector logMessages;
	private LogDispatcherThread dispatcher;
	private boolean firstTime = false;
	private HashMap list;
	private String handlerName;
	private String formatterPattern;
	private OutputStream oS;

	/**
	 * Constructs the handler with the given file pattern; the other parameters take the defaults.
	 * In every constructor, the dispatcher thread is started.
	 */
	public FileOutputHandler(String pattern) throws IOException,SecurityException
	{
		this(pattern, false);
	}

	public FileOutputHandler(String pattern, int limit, int count, boolean append) throws IOException,SecurityException
	{
		// Both directories are relative; their getters put the log.dir property in front of any
		// that starts with "log".
		this(pattern, "log", limit, count, append, false, "log/archive");
	}

	public FileOutputHandler(String pattern, boolean append)throws IOException,SecurityException
	{
		this(pattern,1000000,10,append);
	}

	public FileOutputHandler(String pattern,int limit, int count) throws IOException,SecurityException
	{
		this(pattern,limit,count,false);
	}
	
	public FileOutputHandler(String logfilepattern, String logsDirectory, int maxlines, int maxcount, boolean append, boolean archiveStatus, String archiveDirectory) throws IOException,SecurityException
	{
		// FileHandler's constructor opens the first file and calls the overridden setOutputStream
		// before the lines below and the field initializers run. At that point instanceCreated is
		// false and handler_props and pattern are null, so no archiving is tried.
		super(logsDirectory+"/"+logfilepattern,maxlines,maxcount,append);
		this.pattern = logfilepattern;
		this.logDirectory = logsDirectory;
		if (archiveDirectory == null) throw new NullPointerException("Archive Directory cannot be null. So FileOutputHandler cannot be instantiated");
		if (archiveDirectory.equals("")) throw new IllegalArgumentException("ArchiveDirectory cannot be empty");
		this.archiveDirectory = archiveDirectory;
		this.archiveStatus = archiveStatus;
		this.limit = maxlines;
		this.count=maxcount;
		this.append=append;
		this.instanceCreated = true;
		logMessages = new java.util.Vector();
		// The queue must exist before the dispatcher starts, as the dispatcher reads logMessages
		// at once; the thread runs until close interrupts it.
		dispatcher = new LogDispatcherThread(this);
		dispatcher.start();
		list = new HashMap();
	}

// set the name of this handler
public void setHandlerName(String name){
	this.handlerName =name;
}
// Formatter Pattern written at the start of each output stream
public void setFormatterPattern(String formatterPattern){
	this.formatterPattern = formatterPattern;
}
//write Formatter pattern to OutStream
public void writeFormatterPattern() throws Exception{
	if(formatterPattern !=null){
		if(oS !=null){
		String newLine = System.getProperty("line.separator");
		oS.write(formatterPattern.getBytes());
		oS.write(newLine.getBytes());
		oS.flush();
	}
	}
}
public String getHandlerName(){
return this.handlerName;
}

        /**
         * This initializer runs after the FileHandler constructor, so it takes the level
         * FileHandler set. Handler.isLoggable reads getLevel(), which returns this copy.
         */
        private Level level = super.getLevel();

        public Level getLevel() {
                return this.level;
        }

	/*
	Method to get the logDirectory to which the log files are being logged
	*/
	public String getLogDirectory()
	{
		// Any name that starts with "log", such as "logs", is put under log.dir; with that
		// property unset, the path starts with "null/".
		return logDirectory.startsWith("log") ? System.getProperty("log.dir") + "/" + logDirectory : logDirectory;
	}

	public void setArchiveStatus(boolean status)
	{
		archiveStatus = status;
	}

	public boolean getArchiveStatus()
	{
		return archiveStatus;
	}
	/*
	Method to get the archiveDirectory to which the log files are being archived
	*/
	public String getArchiveDirectory()
	{
		return archiveDirectory.startsWith("log") ? (System.getProperty("log.dir")+"/"+archiveDirectory) : archiveDirectory;
	}

	public void setProperties(Properties props)
	{
		handler_props = props;
	}

	Properties handler_props = null;

	/**
	 * Before construction ends, this copies handler_props into the fields and returns their
	 * archive-status. A bad number prints the error and returns false, keeping the fields already
	 * set.
	 */
	private boolean getCurrentArchiveStatus()
	{
		if(instanceCreated)return archiveStatus;
		try
		{
			if(handler_props == null)
			{
				return false;
			}
			String str;
			if((str=handler_props.getProperty("file-pattern"))!=null)
			{
				pattern=str;
			}
			if((str=handler_props.getProperty("max-lines"))!=null)
			{
				limit=Integer.parseInt(str);
			}
			if((str=handler_props.getProperty("file-count"))!=null)
			{
				count=Integer.parseInt(str);
			}
			if((str=handler_props.getProperty("append"))!=null)
			{
				append=new Boolean(str).booleanValue();
			}
			if((str=handler_props.getProperty("log-directory"))!=null)
			{
				logDirectory = str;
			}
			else
			{
				logDirectory = "log";
			}

			if((str=handler_props.getProperty("archive-directory"))!=null)
			{
				archiveDirectory=str;
			}
			if((str=handler_props.getProperty("archive-status"))!=null)
			{
				archiveStatus = new Boolean(str).booleanValue();
			}
			return archiveStatus;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * This method is overriden as some part of the archive needs to be implemented using this method
	 */
               protected synchronized void setOutputStream(java.io.OutputStream out) throws SecurityException
	       {
                       // FileHandler calls this on every open and rotation with the new file's
                       // stream. The formatter pattern is written first so that it heads each
                       // file.
                       try
			{
			   oS = out;
			   // write FormatPattern to Stream
			   writeFormatterPattern();
			    boolean archive = getCurrentArchiveStatus();
			    if(archive)
			    {
					File logdir = new File(getLogDirectory());
					String filetype = getFilePattern(pattern);
				 	String lastpart = getLastPart(pattern);
					int filecount =0;
					if(logdir.exists() && logdir.isDirectory())
					{
					String [] r=logdir.list();
						for(int i=0;i < r.length;i++)
						{
							String currentfiletype=getFilePattern(r[i]);
							String lastfile=getLastPart(r[i]);
							if(currentfiletype.equals(filetype) && lastfile.equals(lastpart))
							{
							filecount++;
							}
						}
					}
						// Archives only when every slot is in use. With "trace%g.log" and count
						// 10, once trace0.log to trace9.log all exist, trace9.log is copied out
						// before FileHandler's next rotation deletes it.
						if(filecount == count)
						{
							File archivedirExists = new File(getArchiveDirectory());
							if(archivedirExists.exists() == false)
							{
							archivedirExists.mkdirs();
							}

							//Archive the last rotated file if it exists
							int no = count-1;
							String type;
							if(this.pattern.indexOf(".")>0)
							{
								type = filetype+no+"."+lastpart;
							}
							else
							{
								type = filetype+no+lastpart;
							}
							File file = new File(getLogDirectory(),type);

							if(file.exists())
							{
								archiveFile(type);
							}
						}//count check ends
			  	}
		    	} catch (Exception e){ e.printStackTrace(); }
		    	// Runs even when archiving failed, since the exceptions above are printed and
		    	// swallowed, so rotation always gets its stream.
		    	super.setOutputStream(out);
               	}//setOutputStream ends

  		/**
		* Method to log the initial message with the system time
		*/

           	private LogRecord printInitialMessage()
 		{
   	         String msg ="*************************" + (new java.util.Date()) + "******************";
                 if(logMessages != null)
		{
                   return new LogRecord(Level.INFO,msg);
    		 }
        	 else
		{
                   return null;
                }
           	}

	/**
	* Method to get the name part of the file name
	* without the trailing number index or the '%' pattern part
	*
	*/
        	private String getFilePattern(String filename)
		{
			// "trace%g.log" and "trace3.log" both give "trace", and "trace007.log" gives
			// "trace00". "trace100.log" gives "trace100", as 100 is getIntPart's no-number result.
			// A name starting with "." gives "INVALID_FORMAT".
			String fp = getFirstPart(filename);
			if(fp.indexOf("%") > 0)
				return fp.substring(0,fp.lastIndexOf("%"));
			String np = new Integer(getIntPart(filename)).toString();
			if(np.equals("-2")==true)//invalid name or number could not be parsed
			{
				return "INVALID_FORMAT";
			}
			if(np.equals("100"))
				return fp;
			return fp.substring(0,fp.lastIndexOf(np));
		}

	/**
	* Method used to get the first part of the filename
	* before the extension,if any.
	* this is used to check whether the filename has any expected number part
	*/
		private String getFirstPart(String filename)
		{
			if(filename.indexOf(".")<=-1)
				return filename;
		        if(filename.indexOf(".")==0)
				return "INVALID_FORMAT";
			String firstPart = filename.substring(0,filename.lastIndexOf("."));
			return firstPart;
		}

	/**
	* Method used to get the last part of the filename,
	* that is the extension after the last '.'
	*/
		private String getLastPart(String filename)
		{
			if(filename.indexOf(".")<=-1)
				return "";
			if(filename.charAt(0) == '.')
				return "INVALID_FORMAT";
			if(filename.lastIndexOf(".")==filename.length()-1)
				return "";
			String lastPart = filename.substring((filename.lastIndexOf(".")+1),filename.length());
			return lastPart;
		}

	/**
	* Method used to get the int part of the filename
	* if the filename has the pattern (filename0,filename1,filename2.txt)
	* it is used to check the maintainance of number of files
	* The number is appended to the end of the name before the extension.
	* Returns 100 when there is no number part and -2 for an invalid name.
	*/
		private int getIntPart(String filename)
		{
			String firstPart = getFirstPart(filename);
			if(firstPart.equals("INVALID_FORMAT"))
				return -2;
			if(firstPart.equals("")) return 0;
			String s="";
			try
			{
				// Trailing digits are gathered backwards and then reversed, so "trace12" gives
				// "21" and then 12. Too many digits overflow parseInt and give -2.
				for(int i=firstPart.length()-1;i>=0;i--)
				{
					char c=firstPart.charAt(i);
					if(Character.isDigit(c))
						s=s+c;
					else
					{
						break;
					}
				}
				String stonum="";
				if(s.length()>0)
				{
					for(int i=s.length()-1;i>=0;i--){
						stonum=stonum+s.charAt(i);
					}
					return Integer.parseInt(stonum);
				}
			}
			catch(Exception e)
			{
				System.out.println(e.toString());
				return -2;
			}//catch ends
			return 100;
		}//method ends



private String sourceZipFileName;
private String curFileName;
private String source;
private String tmpFile;
private boolean executionInProgress = false;

/**
 * Method to archive the File.
 * The file is copied with a time stamp into the archive directory, and a separate thread
 * then moves the archived files of the same type into the zip file for that type.
 *
 * @param fileName the name of the file in the log directory; it cannot be null or an EMPTY String
 * @return TRUE, if the file was copied and the archiving thread was started
 */
	//true if the archived file is of the file type: the type followed by no letter, as the time stamp or ".zip"
	private boolean isOfFileType(String fileName, String fileType)
	{
		// The character after the type must not be a letter. For type "trace", the stamped copies
		// (whose stamp starts with the day's digits), trace.zip and trace.zip.tmp all match, but
		// "traceold.log" does not.
		return getFilePattern(fileName).startsWith(fileType)
			&& (fileName.length() == fileType.length() || !Character.isLetter(fileName.charAt(fileType.length())));
	}

	/**
	 * Holds the handler's lock, shared with publish and setOutputStream, only while copying. The
	 * zipping runs in a new thread, and the return value does not report its result.
	 */
	public synchronized boolean archiveFile(String fileName)
	{
		//if archiving is false, the archiving shouldn't be performed for any files
		if(getCurrentArchiveStatus() == false)
		{
			System.err.println("When the Archive status is false, the files cannot be archived");
			return false;
		}
		// Checked after the archive status, so with archiving off a null name returns false
		// instead of throwing.
		if(fileName == null || fileName.equals("")) throw new NullPointerException("The filename cannot be null or empty");
		String sourceZipFile = getFilePattern(fileName) + ".zip";
		BufferedReader buf = null;
		PrintWriter destinationFile = null;
		//copy the log file with a time stamp into the archive directory
		try
		{
			File archDir = new File(getArchiveDirectory());
			archDir.mkdirs();
			File copyFile = new File(getLogDirectory(),fileName);

			buf=new BufferedReader(new FileReader(copyFile));

			SimpleDateFormat formatter=new SimpleDateFormat("ddMMMyyyy_hh_mm_ss_SSS");
			Date currentTime_1=new java.util.Date();
			String timeStamp=formatter.format(currentTime_1);

			String fileType= getFilePattern(fileName);
		        String fileNameType = null;

			if(fileName.indexOf(".") > -1)
			{
				String lPart = getLastPart(fileName);
				fileNameType = fileType+timeStamp+"."+lPart;
			}
			else
			{
				fileNameType = fileType+timeStamp;
			}


			destinationFile = new PrintWriter(new BufferedWriter(new FileWriter(new File(getArchiveDirectory()+"/"+fileNameType))));
			String read;
			while((read = buf.readLine()) != null)
			{
				destinationFile.println(read);
			}
			buf.close();
			destinationFile.flush();
			destinationFile.close();
		}
		catch(Exception e)
		{
			System.err.println("Problem while copying file to temp file under Archive directory");
			e.printStackTrace();
			return false;
		}
		finally
		{
			try
			{
				if(buf != null) buf.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			if(destinationFile != null) destinationFile.close();
		}

		// The thread reads these fields when it runs, so it works on the values of the latest
		// call.
		sourceZipFileName = sourceZipFile;
		curFileName = fileName;
		Thread t1 = new Thread(new Runnable()
		{
				public void run()
				{
					synchronized(FileOutputHandler.this)
					{
						// Only one zipping thread runs at a time; a later one returns at once, and
						// its copy stays in the archive directory for a later run.
						if(executionInProgress)
						{
							return;
						}
						else
						{
							executionInProgress = true;
						}
					}
					int countForSameType=0;
					String filePattern = getFilePattern(curFileName);
					File listTheDir = new File(getArchiveDirectory());
					String[] listTheFiles = listTheDir.list();
					for(int i=0;(listTheFiles != null && i<listTheFiles.length);i++)
					{
						if(isOfFileType(listTheFiles[i], filePattern))countForSameType++;
					}

					if(countForSameType >= 1)
					{

				source = sourceZipFileName;
				tmpFile = sourceZipFileName+".tmp";
				sourceZipFileName = getArchiveDirectory()+"/"+sourceZipFileName;
				FileOutputStream ops = null;
				ZipOutputStream zos = null;
				try
				{
					File createZip = new File(sourceZipFileName);
					if(createZip.exists()==false)createZip.createNewFile();

					ZipEntry zipentry = null;
					//write the existing entries and the new files into a temporary zip
					ops = new FileOutputStream(sourceZipFileName+".tmp");
					zos = new ZipOutputStream(ops);
					String[] total = copyExistingEntries(sourceZipFileName,zos);
					while(executionInProgress)
					{
	   					File scanFiles;
	   					int countTheFile=0;
						String fileType= getFilePattern(curFileName);
						File list = new File(getArchiveDirectory());
						String[] rr=list.list();
						for(int i=0;i<rr.length;i++)
						{
							if(isOfFileType(rr[i], fileType))countTheFile++;
						}

						// The zip and its .tmp both match the type, so a count of two or less
						// means no stamped copy is left; each pass deletes the copies it zips.
						if(countTheFile <=2)
						{
						   	break;
						}

						for(int i=0;i<rr.length;i++)
						{
							if(isOfFileType(rr[i], fileType) && (rr[i].indexOf(tmpFile) <= -1) && (rr[i].indexOf(source) <= -1))
							{
								scanFiles = new File(getArchiveDirectory()+"/"+rr[i]);
								String zipEntryName = rr[i];

								boolean duplicateEntry = false;
								if(total != null)
								{
									for(int i1=0;i1<total.length;i1++)
									{
										if(zipEntryName.equals(total[i1]))
										{
											//an entry with this name is already in the zip
											scanFiles.delete();
											duplicateEntry = true;
										}
									}
								}
								// A name already in the old zip is not added again, as
								// ZipOutputStream rejects a duplicate entry name; its copy is only
								// deleted.
								if(duplicateEntry == false)
								{
									zipentry = new ZipEntry(rr[i]);
									zos.putNextEntry(zipentry);
									FileInputStream fis = new FileInputStream(scanFiles);
									try
									{
										int available = fis.available();
										byte[] arr = new byte[available];
										fis.read(arr);
										if(available > 0)zos.write(arr);
										else zos.write("no contents".getBytes());
									}
									finally
									{
										fis.close();
									}
									zos.flush();
									scanFiles.delete();
								}//if ends
							}//if ends
						}//for i ends
					}//while ends
					zos.close();
					ops.close();
				}//try block
	   			catch(IOException e)
	   			{
	   		    		System.err.println("Problem while moving the files to the Archive");
	   		    		e.printStackTrace();
					//the partial temporary zip must not replace the existing archive
					try
					{
						if(zos != null) zos.close();
						else if(ops != null) ops.close();
					}
					catch(IOException ex)
					{
					}
					// With the partial temp zip deleted, z is missing below, so the old archive is
					// kept.
					new File(getArchiveDirectory()+"/"+tmpFile).delete();
	   	        	}
				File z = new File(getArchiveDirectory()+"/"+tmpFile);
				File y = new File(getArchiveDirectory()+"/"+source);
				if(z.exists())
				{
					// The old zip is deleted first, as File.renameTo may fail when the target
					// exists.
					y.delete();
					z.renameTo(y);
				}

				sourceZipFileName=source;
					}
					synchronized(FileOutputHandler.this)
					{
						executionInProgress = false;
					}
				}//run() ends
			}//runnable ends
		);
	t1.start();
	return true;
	}//archiveFile ends

	/**
	 * Copies every entry of the zip into zos and returns their names; returns null when the file
	 * is missing or holds no entry.
	 */
	private String[] copyExistingEntries(String sourceZipFile, ZipOutputStream zos) throws IOException
	{
		String[] entryName = null;
		int entry = 0;

		File sourceFile = new File(sourceZipFile);
		if(!sourceFile.exists())
		{
		return null;
		}

		//first check whether the zip file has any entries
		ZipInputStream zis = new ZipInputStream(new FileInputStream(sourceZipFile));

		ZipEntry oldZipEntry = null;
		int noOfEntries = 0;
		try
		{
			if((oldZipEntry = zis.getNextEntry()) != null)
			{
				noOfEntries++;
			}
		}
		finally
		{
			zis.close();
		}
		if(noOfEntries <= 0)
		{
			return null;
		}

		ZipFile zf = new ZipFile(new File(sourceZipFile));
		//closing the ZipFile closes the entry streams it opened
		try
		{
		entryName = new String[zf.size()];
		Enumeration en = zf.entries();
		while(en.hasMoreElements())
		{
			ZipEntry points = (ZipEntry)en.nextElement();
			entryName[entry] = points.getName();

			InputStream is = zf.getInputStream(points);
			zos.putNextEntry(new ZipEntry(points.getName()));
			entry++;
		        while(true)
		        {
		          byte[] arr = new byte[1024];
		          int len = 0;
		          if((len = is.read(arr)) < 0)
		          {
		              is.close();
		              zos.closeEntry();
		              break;
		          }
		          zos.write(arr,0,len);
		          zos.flush();
		        }
		}//while ends
		}
		finally
		{
			zf.close();
		}
		return entryName;
	}

	//synchronized as rotate() is, which turns the level off while it runs
	public synchronized void publish(LogRecord record )
	{
		// Records are only queued here; the dispatcher thread writes them, up to about 100 ms
		// later.
		if (!isLoggable(record))
		{
		    return;
		}
		Object param[]=record.getParameters();
		if(param!=null && param.length>0)
		{
			for(int i=0;i<param.length;i++)
			{
	                  // Parameters become strings now, so a later change to the objects does not
	                  // change what is written.
	                  param[i]=String.valueOf(param[i]);
			}
		}
		logMessages.addElement(record);
	}
	private void publishMessage(LogRecord rec)
	{
		super.publish(rec);
	}
	private static String lastInstantiatedKey = null;
	/*
	 * sets the given Filehandler's key to lastInstantiatedKey
	 */
	static void setLastInstantiatedKey(String key)
	{
		lastInstantiatedKey = key;
	}

	/*
	 * returns the last instantiated FileHandler key
	 */
	private static String getLastInstantiatedKey()
	{
		return lastInstantiatedKey;
	}

	class LogDispatcherThread extends Thread	{
		FileOutputHandler fh ;
		public LogDispatcherThread(FileOutputHandler fh)
		{
			this.fh= fh;
		}
		public void run()
		{
			while (true)
			{
				if ( logMessages.size() > 0 )
				{
					writeMessages();
				}
				else
				{
					try
					{
						sleep(100);
					}
					catch(InterruptedException exp)
					{
						//interrupted by close()
						return;
					}
				}
			}
		}
	}
	public void setLevel(Level l)
	{
		level = l;
		super.setLevel(l);
	}
	private void writeMessages()
	{
		if(logMessages.size()>0)
		{
			java.util.Vector temp;
			//publish adds under the same lock, so no record goes to the old vector after it is read
			synchronized(this)
			{
				temp=logMessages;
				// Records go to a new vector and the old one is written outside the lock, so
				// publish is not held up by file writes.
				logMessages=new java.util.Vector(100);
			}

			int tempSize = temp.size();
			for(int i=0;i<tempSize;i++)
			{
				LogRecord rec = (LogRecord)temp.elementAt(i);
				publishMessage(rec);
			}
		}
	}
	public void close()
	{
		dispatcher.interrupt();
		try
		{
			//the records the dispatcher is writing reach the file before it is closed
			dispatcher.join();
		}
		catch(InterruptedException e)
		{
		}
		// Records published after the dispatcher's last pass are written here, before FileHandler
		// closes the file.
		writeMessages();
		super.close();
	}
}
