/*
 * Writes log lines to rotating files under the home directory, optionally staging them in a
 * fixed-size line cache and optionally archiving removed files into a zip. init reads custom
 * properties, creates the log directory and the FileUtil helper, opens the first file and writes a
 * start header, so it must run before out, err or flush. Every written line passes through logOne,
 * which counts lines and, at maxLineCount, opens a fresh file through createFileWriter, which
 * first trims old files via howManyToDelete and deleteFile. archiveFile copies a log into the
 * archive directory under a timestamped name and starts a background thread that merges such
 * copies into a zip, coordinated through executionInProgress and shared name fields. Property
 * setters validate or flush, then report old and new values to the inherited listeners.
 */
package com.adventnet.afp.log;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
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
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileLogWriter extends AbstractLogWriter{

    private static final String LOG_STARTED_STR  = "~~~~~~~~~~~~~~~~~~~~~~~~ Logging started ~~~~~~~~~~~~~~~~~~~~~~~~ ";
    private static final String LOG_CONTINUED_STR= "~~~~~~~~~~~~~~~~~~~~~~~~ Logging continued ~~~~~~~~~~~~~~~~~~~~~~~~ ";
    /**
     * Static, so it is resolved once and then shared by every instance.
     */
    private static String lineSeparator = null;

    private String logDirectory = "logs";
    private String logFileName;
    private String currentLogFileName;
    private int maxFileCount = 10;
    private int maxLineCount = 10000;
    /**
     * Lines written to the open file since it was opened; reset to 0 when logOne or err rolls to a
     * new file.
     */
    private int lineCountInCurrentFile;
    /**
     * Index of the next free slot in cachedLines; it wraps back to 0 when the cache fills.
     */
    private int cacheLineCount;

    private static final int AUTO_FLUSH = 1;
    private static final int MANUAL_FLUSH = 2;
    private int intBufferType = AUTO_FLUSH;
    
    private boolean archiveStatus = false;
    private String archiveDirectory = "logs/archive";
    /**
     * Zero (the default) means lines go straight to the file; a positive value routes out and err
     * through the cachedLines ring.
     */
    private int bufferSize;

    /**
     * Ring of pending lines, sized bufferSize; flush writes it oldest-first by starting at
     * cacheLineCount.
     */
    private String cachedLines[];
    private FileUtil nfu;
    private LogPrintWriter fileWriter;

    /**
     * Day, month (1-based) and year last seen, compared by checkDay to decide when to write a day
     * banner.
     */
    private int date;
    private int month;
    private int year;
    private String localHome;
    /**
     * Guarded by this object's lock so only one zipping thread runs; later archive copies are
     * picked up by the running thread's loop.
     */
    private boolean executionInProgress = false;   
    /**
     * These four names are handed to the zipping thread through fields rather than parameters, so
     * a later archiveFile call can replace them while a thread runs.
     */
    private String sourceZipFileName;
    private String curFileName;
    private String source;
    private String tmpFile;
    
    public FileLogWriter() {
          
    }

    public void init(LogWriterProperties lwp) throws LogException {
        super.init(lwp);

        // The trailing slash lets later paths be built as localHome + directory.
        localHome = LogFactory.getInstance().getHomeDirectory();
 		localHome = localHome+"/";
        String str = null;


        //Set the file name
        if((str = lwp.getCustomProperty("FileName")) != null) {
            logFileName = str;
        } else {
            logFileName = getRandomFileName();
        }

        //Set the max line count
        if((str = lwp.getCustomProperty("MaxLineCount")) != null) {
            // Integer.parseInt throws NumberFormatException on a non-numeric value, which escapes
            // init.
            maxLineCount = Integer.parseInt(str);
        }

        //Set the max file count
        if((str = lwp.getCustomProperty("MaxFileCount")) != null) {
            maxFileCount = Integer.parseInt(str);
        }
        //Set the buffer size
        if((str = lwp.getCustomProperty("BufferSize")) != null) {
            bufferSize = Integer.parseInt(str);
        }
        //Set the log directory
        if((str = lwp.getCustomProperty("LogDirectory")) != null) {
            logDirectory = str;
        }
        //Set the archive directory
        if((str = lwp.getCustomProperty("ArchiveDirectory")) != null) {
            archiveDirectory = str;
        }
        //Set the archive status
        if((str = lwp.getCustomProperty("ArchiveStatus")) != null) {
            archiveStatus = new Boolean(str).booleanValue();
        }
        //Set the Flush Mode
        if((str = lwp.getCustomProperty("FlushMode")) != null) {
            // Any value other than exactly "Auto" selects manual mode.
            if (str.equals("Auto"))
            {
                intBufferType = AUTO_FLUSH;
            }
            else 
            {
                intBufferType = MANUAL_FLUSH;
            }
        }
       
        // With the default bufferSize of 0 this array is empty and never indexed, because out and
        // err only buffer when bufferSize is positive.
        cachedLines = new String[bufferSize];
        if(lineSeparator == null) {
            lineSeparator = System.getProperty("line.separator");
            if(lineSeparator == null){
                lineSeparator = "\n";
            }
        }

        // Order matters: the directory helper must exist before createFileWriter, the writer
        // before the header, and assignDay sets today so the first checkDay returns false.
        currentLogFileName = logFileName;
        setTheStartUpValues();
        createFileWriter();  // create a logfileWriter instance
        newFileHeader();
        assignDay();    
    }

    /**
     * Negative draws are negated before the modulo; for example a draw of -53 with max 26 gives 53
     * % 26 = 1.
     */
    private static int getRandomNumber(int max, Random r) {
        int temp = r.nextInt();
        if (temp < 0) {
            temp = 0 - temp;
        }
        return (temp % max);
    }

    /**
     * Builds "random_" plus three lowercase letters plus ".txt"; a draw of 1 adds 'b'.
     */
    private static String getRandomFileName() {
        Random r = new Random();
        StringBuffer sb = new StringBuffer("random_");
        for(int i=0;i<3;i++) {
            sb.append((char)('a' + getRandomNumber(26, r)));
        }
        sb.append(".txt");
        return sb.toString();
    }

    //This will get the directory for the log file and create if possible
    private void setTheStartUpValues() {
        File directory = new File(localHome+logDirectory);
        directory.mkdirs();
        nfu = new FileUtil(directory);
    }
	
	/**
	 * Old files are trimmed before the current writer is closed and a new one opened.
	 */
	private void createFileWriter() throws LogException {
		howManyToDelete();

        try {
            if(fileWriter != null) {
                fileWriter.close();
            }
            nfu.sortAndRotateFiles(currentLogFileName);
            // The new file is named from the pattern FileUtil gives for currentLogFileName plus
            // the text after its last dot; FileOutputStream here truncates any existing file at
            // that path.
            String folStr = nfu.getFilePattern(currentLogFileName);
            if(currentLogFileName.indexOf(".")  > -1)
            {
                String extstr = currentLogFileName.substring(currentLogFileName.lastIndexOf(".")+1,currentLogFileName.length());
                fileWriter = new LogPrintWriter(new FileOutputStream(localHome+logDirectory+"/"+ folStr + "." + extstr),true);   // NO18N
            }
            else
            {
                fileWriter = new LogPrintWriter(new FileOutputStream(localHome+logDirectory+"/"+ folStr ), true);
            }
        }
       catch(IOException e) {
           // The failure is printed and also rethrown, so init or changeFile's caller sees it.
           System.out.println("FileLogWriter: error opening " + currentLogFileName + ":" + e);
           throw new LogException("Exception while opening log file", e);
        }
	}

	private void assignDay() {
		Calendar cal = Calendar.getInstance();
        date  = cal.get(Calendar.DAY_OF_MONTH);
        month = cal.get(Calendar.MONTH)+1;
        year  = cal.get(Calendar.YEAR);
	}

    private String getDayStartMessage() {
        // Banner text such as "~~~~~~~~~~~~~ Messages on " + formatted time + " ~~~~~~~~~~~~~".
        SimpleDateFormat formatter = new SimpleDateFormat( "EEE, MMM d, yyyy hh:mm aaa" );
        String dstr = formatter.format(new Date());
        StringBuffer buf = new StringBuffer("~~~~~~~~~~~~~ Messages on ") ;
        buf.append(dstr).append(" ~~~~~~~~~~~~~"); 
        return buf.toString();
    }
	
	/**
	 * Deletes fileCount - maxFileCount + 1 files, leaving room for the file about to be opened;
	 * with 10 files and a limit of 10 the loop runs once, and error codes -1 or -2 make it run
	 * zero times.
	 */
	private void howManyToDelete(){          
			int fileCount = nfu.getFileCount(logFileName);
			
			if ((fileCount == -1) || (fileCount == -2))
			{    
					System.err.println(" Directory Not Present or Invalid Format "); //No I18N
			}
			boolean status=true;
			for(int index=0;index <= (fileCount - maxFileCount); index++)
			{
				// Each pass asks FileUtil again, so every iteration picks the file it reports
				// after the previous deletion.
				String getFile = nfu.getFileMax(logFileName);
				status = deleteFile(getFile);
				if( status == false )
				{
				
					System.err.println("File with the name "+ getFile+" not deleted. Log file rotation may not work as expected"); //No I18N
				}
				
			}
	} //end of method

	private boolean deleteFile(String fileName)
	{
	   // The archive copy is attempted before deletion and its result is ignored, so the file is
	   // deleted even if archiving fails.
	   if(archiveStatus)
	   {
		   String filePattern  = nfu.getFilePattern(fileName);
		   File adir = new File(localHome+archiveDirectory);
		   adir.mkdirs();
           // Always tries to archive
		   archiveFile(filePattern+".zip", fileName);
	   }
		File direc = new File(localHome,logDirectory);
	   	File file = new File(direc,fileName);
	   	// Returns false both for a missing file and for a failed delete; the caller only prints a
	   	// warning.
	   	if(file.exists())
	   	{	
			if (file.delete())
			{   
				return true;
			}
			else
			{
				return false;
			}
	   	}
		else
		{
			return false;
		} //if ends
	} //end of method deletefile()


	// true if the archived file is of the file pattern: the pattern followed by no letter, as the time stamp or ".zip"
	private boolean isOfFileType(String fileName, String filePattern){
		// Accepts names whose pattern starts with filePattern and whose next character is not a
		// letter: "server.zip" passes via '.', "serverx.txt" fails via 'x'.
		return nfu.getFilePattern(fileName).startsWith(filePattern)
			&& (fileName.length() == filePattern.length() || !Character.isLetter(fileName.charAt(filePattern.length())));
	}

	/**
	 * Returns true once the copy is made and the zipping thread is started, before any zipping is
	 * done; false on disabled archiving, bad names or a copy error.
	 */
	public synchronized boolean archiveFile(String sourceZipFileName, String curFileName){
			if(!archiveStatus)
			{
			   System.err.println("When the Archive status is false, the files cannot be archived"); //No I18N
			   return false;
			}

			if((sourceZipFileName == null)||(curFileName ==null)||((sourceZipFileName=="")||(curFileName ==""))){
				System.err.println("The Zip file name or the file name cannot be null or empty"); //No I18N
				return false;
			}
			BufferedReader in = null;
			PrintWriter out = null;
			try
			{
				File file = new File(localHome+archiveDirectory);
				file.mkdirs();

				file = new File(localHome+logDirectory, curFileName);
				in = new BufferedReader(new FileReader(file));
				String destFile="";
				// The timestamp goes between the pattern and the extension, keeping copies of the
				// same log distinct down to milliseconds.
				SimpleDateFormat formatter = new SimpleDateFormat( "ddMMMyyyy_hh_mm_ss_SSS" );
				String formattedDate = formatter.format(new Date());
				String filePattern = nfu.getFilePattern(curFileName);
				if(curFileName.indexOf(".")  > -1)
				{
					String extn = curFileName.substring(curFileName.lastIndexOf(".")+1,curFileName.length());
					destFile =  filePattern+formattedDate+"."+extn;
				}
				else
				{
					destFile = filePattern+formattedDate;
				}
				out = new PrintWriter(new BufferedWriter(new FileWriter(new File(localHome+archiveDirectory+"/"+destFile))));
				String line;
				// Copies line by line, so line endings in the copy are those of the PrintWriter,
				// not of the source.
				while((line = in.readLine()) != null){
					out.println(line);
				}
				in.close();
				out.flush();
				out.close();
			}
			catch(Exception e)
			{
				System.err.println("Problem while copying file to temp file under Archive directory"); //No I18N
				e.printStackTrace();
				return false;
			}
			finally
			{
				try
				{
					if(in != null) in.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
				if(out != null) out.close();
			}
				
						// Stored for the thread below; a later call before the thread reads them
						// replaces these values.
						this.sourceZipFileName = sourceZipFileName;
						this.curFileName = curFileName;
						// Zip the archived copies in the background
						new Thread(new Runnable() {
						public void run(){
							// If another zipping thread is active this one exits at once; that
							// thread's loop re-lists the folder and collects this copy too.
							synchronized(FileLogWriter.this){
								if(executionInProgress)
								return;
								executionInProgress = true;
							}
							int cnt =0;
							
							String filePattern = nfu.getFilePattern(FileLogWriter.this.curFileName);
							File fld = new File(localHome+archiveDirectory);
							String list[] = fld.list();
							for(int i=0;i< list.length;i++){
								if(isOfFileType(list[i], filePattern))
									cnt++;
							}
							// The merge writes a new zip at name + ".tmp", first copying the
							// current zip's entries, and swaps it in at the end.
							if(cnt >= 1){
								source =  FileLogWriter.this.sourceZipFileName;
								tmpFile = FileLogWriter.this.sourceZipFileName+".tmp"; //No I18N
								// The field temporarily holds the full path and is reset to the
								// bare name after the swap.
								FileLogWriter.this.sourceZipFileName = localHome+archiveDirectory+"/"+FileLogWriter.this.sourceZipFileName;
								OutputStream output = null;
								ZipOutputStream out1 = null;
								try{
									File sourceFile = new File(FileLogWriter.this.sourceZipFileName); 
									output = new FileOutputStream(FileLogWriter.this.sourceZipFileName+".tmp"); //No I18N
									out1 = new ZipOutputStream(output);
									copyExistingEntries(FileLogWriter.this.sourceZipFileName,out1);
									byte[] buff;
									while(executionInProgress){
									    int countNew =0;
										String currentPattern = nfu.getFilePattern(FileLogWriter.this.curFileName);
										File currentFld = new File(localHome+archiveDirectory);
										String currentList[] = currentFld.list();
										for(int i=0;i< currentList.length;i++){
											if(isOfFileType(currentList[i], currentPattern))
												countNew++;
										}
                                        // The count includes the zip and its .tmp when they match
                                        // the pattern, so "more than two" is taken as "timestamped
                                        // copies still waiting"; otherwise the loop ends.
                                        if (countNew > 2) {
                                  		  for(int i=0;i< currentList.length;i++){
											  // Skips the .tmp and the existing zip so neither is
											  // zipped into itself.
											  if((isOfFileType(currentList[i], currentPattern))&&(currentList[i].indexOf(tmpFile)<= -1)&&(currentList[i].indexOf(source)<= -1)){
											  	out1.putNextEntry(new ZipEntry(currentList[i])); 
											  	File outfile =  new File(localHome+archiveDirectory+"/"+currentList[i]);
											  	FileInputStream in1 = new FileInputStream(outfile);
											  	try{
											  	// The whole file is read through a single read sized
											  	// by available(); an empty copy is stored with the
											  	// text "no contents" instead.
											  	int length = in1.available();
											  	buff = new byte[length];
											  	in1.read(buff);
											  	if(length > 0)
											  	    out1.write(buff);
												else{
												    buff = "no contents".getBytes(); //No I18N
												    out1.write(buff);
												}
											  	}
											  	finally{
											  	    in1.close();
											  	}
											  	out1.flush();
											  	// Each copy is deleted once written into the zip,
											  	// which lowers the count on the next pass.
											  	outfile.delete();
											  }
											} // end of for loop
                                        } // end of if loop
										else {
									   	 break;	
										}
									} // end of while loop
									out1.close();
									output.close();
								} // try block ends.
								catch(IOException e){System.err.println("Problem while moving the files to the Archive");e.printStackTrace();
									// the partial temporary zip must not replace the existing archive
									try{
										if(out1 != null) out1.close();
										else if(output != null) output.close();
									}
									catch(IOException ex){}
									// Removing the .tmp here leaves the existing zip untouched,
									// since the swap below only runs when the .tmp exists.
									new File(localHome+archiveDirectory+"/"+tmpFile).delete();
								}
								File sourcefile = new File(localHome+archiveDirectory+"/"+tmpFile);
								File oldsourcefile = new File(localHome+archiveDirectory+"/"+source);
								// The old zip is deleted first so renameTo does not meet an
								// existing target.
								if(sourcefile.exists()){
									oldsourcefile.delete();
									sourcefile.renameTo(oldsourcefile);
								} // end if
								FileLogWriter.this.sourceZipFileName = source;
							} // end if
							synchronized(FileLogWriter.this){
								executionInProgress = false;
							}

						} // end of run.
						}).start();
						return true;
	}


	/**
	 * Copies every entry of an existing zip into out1 under the same names; returns early if the
	 * zip is missing or a first read finds no entry.
	 */
	private void copyExistingEntries(String sourceZipFileName, ZipOutputStream out1) throws IOException{
		
		if(!new File(sourceZipFileName).exists())
		    return;
		ZipInputStream in = new ZipInputStream(new FileInputStream(sourceZipFileName));
		InputStream in1 = null;
		ZipEntry originalentry = null;
		int cnt = 0;
		
		try{
		    // This stream only checks for at least one entry; the copy below reopens the file as a
		    // ZipFile.
		    if((originalentry = in.getNextEntry()) != null)
		        cnt++;
		}
		finally{
		    in.close();
		}
		if(cnt <=0)
		    return;
		
		ZipFile zip = new ZipFile(new File(sourceZipFileName));
		// closing the ZipFile closes the entry streams it opened
		try{
		for (Enumeration e = zip.entries(); e.hasMoreElements();) {
		    originalentry = (ZipEntry)e.nextElement();
		    in1 = zip.getInputStream(originalentry);
		    out1.putNextEntry(new ZipEntry(originalentry.getName()));
		    // Streams each entry in 1024-byte chunks until read returns a negative count.
		    while(true){
		    	byte[] buffer = new byte[1024];
		    	int bytesRead = 0;
		    	if( (bytesRead = in1.read(buffer))< 0) 
		    		break; 
		    	out1.write(buffer,0,bytesRead);
		    	out1.flush();
		    }
		    in1.close();
		    out1.closeEntry();
		}
		}
		finally{
		    zip.close();
		}
	}


	/**
	 * With a buffer the line is only cached; otherwise a day banner is written first when the date
	 * has advanced, then the line, then the writer is flushed.
	 */
	public synchronized void out(String msg) {
		if(bufferSize > 0) {
			startBuffering(msg,null);
			return;
		}
		if(checkDay()){
			logOne(getDayStartMessage());
		}
		logOne(msg);
		flushFileContents();
	}

	public synchronized void err(String msg, Throwable t) {
		if(bufferSize > 0) {
			startBuffering(msg,t);
			return;
		}
		if(checkDay()){
			logOne(getDayStartMessage());
		}
		logOne(msg);
		if(t != null){
            // lineCount is set to 1 before printing and whatever it holds afterwards is added, so
            // trace lines count toward rotation.
            fileWriter.lineCount = 1;  // NO18N
            t.printStackTrace(fileWriter);
            lineCountInCurrentFile += fileWriter.lineCount;
        }
		
		// Checked again after the trace because printStackTrace writes past logOne, which does its
		// own check only for the message line.
		if(lineCountInCurrentFile >= maxLineCount){
			lineCountInCurrentFile = 0;
			try{
				changeFile();
			}
			catch(LogException e){e.printStackTrace();}
		}
		flushFileContents();
	}


	/**
	 * Stores the message, then each stack-trace line, calling checkBufferSize after every slot so
	 * the ring wraps or flushes mid-trace.
	 */
	private synchronized void startBuffering(String msg,Throwable t){
		cachedLines[cacheLineCount]=msg;
		cacheLineCount++;
		checkBufferSize();
		if(t == null)
			return;
        StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		String stacktrace = (sw.getBuffer().toString());
		
		// StringTokenizer treats each separator character as a delimiter and skips empty tokens,
		// so "\r\n" yields no blank lines.
		StringTokenizer tkn = new StringTokenizer(stacktrace,System.getProperty("line.separator"));
		while(tkn.hasMoreTokens()){
			cachedLines[cacheLineCount] = tkn.nextToken();
			cacheLineCount++;
			checkBufferSize();
		}
	}

	private void checkBufferSize(){
        
		if((intBufferType == MANUAL_FLUSH) && (cacheLineCount == bufferSize))
		{
		    cacheLineCount = 0;
			return;
		}
		
		if(cacheLineCount == bufferSize)
		{
			try{
				// Auto mode writes the full ring; flush already resets cacheLineCount, and the
				// reset below covers a flush that threw.
				flush();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			cacheLineCount = 0;
		}

	}



	
	public synchronized void flush() throws LogException{
		try{
			if(bufferSize > 0){
				for(int i = cacheLineCount; i < cachedLines.length;i++){
					if(checkDay())
					{
					    logOne(getDayStartMessage());
					}
					if(cachedLines[i] != null)
					{
					    logOne(cachedLines[i]);
						
					}
				}
				
				for(int i = 0;i <= (cacheLineCount -1);i++){
								
					if(checkDay())
					{
					    logOne(getDayStartMessage());	
					}
					if(cachedLines[i] != null)
					{
					    logOne(cachedLines[i]);
					}
				}
				
				cacheLineCount = 0;
				// A fresh array drops the written lines so a later flush does not repeat them.
				cachedLines = new String[bufferSize];
			}
			flushFileContents();
		}
		catch(Exception e){
			throw new LogException("Exception while flushing the contents of writer",e); //No I18N
		}
	}

	public void close() throws LogException {

		try{
			// After close the writer field is null, so this object is not reused for writing.
			fileWriter.close();
			fileWriter = null;
		}
		catch(Exception e){
			throw new LogException("Exception while closing the writer",e); //No I18N
		}
	}

	public void setFlushMode(String flushMode)
	{
                String oldValue = "Manual";
		String newValue = "Manual";
		if(intBufferType == AUTO_FLUSH) oldValue = "Auto";
		try{
			// Pending lines are flushed under the old mode before switching.
			flush();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		// Only "Manual" selects manual mode here; any other value, including null-safe strings
		// like "auto", selects Auto.
		if(flushMode.equals("Manual")) {
			intBufferType = MANUAL_FLUSH;
		} else {
			newValue = "Auto";
			intBufferType = AUTO_FLUSH;
		}
		notifyAllListeners("FlushMode",oldValue,newValue);
	}

	public String getFlushMode()
	{
		if(intBufferType == AUTO_FLUSH) return "Auto";
		return "Manual";
	}


    public void setBufferSize(int bufferSize){
		if(bufferSize < 0){
			System.err.println("Buffer Size cannot be less than 0."+ //No I18N
							   " So the old value "+this.bufferSize+" is retained"); //No I18N
			return;
		}
		int oldValue = this.bufferSize;
		try{
			// Pending lines are written out before the ring is replaced, so none are dropped by
			// the resize; a size of 0 switches to direct writes.
			flush();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		this.bufferSize = bufferSize;
		cachedLines = new String[this.bufferSize];
		notifyAllListeners("BufferSize", String.valueOf(oldValue), String.valueOf(this.bufferSize)); //No I18N
	}


	public int getBufferSize(){
		return bufferSize;
	}

	/**
	 * Appends the platform separator and counts the line; reaching maxLineCount resets the count
	 * and rolls to a new file, whose header lines are counted again through this method.
	 */
	private void logOne(String buf) {
		buf += lineSeparator;
        fileWriter.write(buf, 0, buf.length());        
		lineCountInCurrentFile++;
		if(lineCountInCurrentFile >= maxLineCount)
		{
			lineCountInCurrentFile = 0;
			try{
			changeFile();
			}
			catch(LogException e){e.printStackTrace();}
		}
	}

	/**
	 * Opens the next file through rotation and writes the "Logging continued" header into it.
	 */
	private void changeFile() throws LogException
	{
		  createFileWriter();
		  changeFileHeader();
		  flushFileContents();

	}

	private void newFileHeader() {	  
                logOne(LOG_STARTED_STR);
		logOne(getDayStartMessage());
		flushFileContents();
	}

	private void changeFileHeader(){
                logOne(LOG_CONTINUED_STR);
		logOne(getDayStartMessage());
		flushFileContents();
	}


	private void flushFileContents()
	{
		 fileWriter.flush();
	}

	public String getFileName()
	{
	      return logFileName;
	}
	public String getLogDirectory()
	{
		return logDirectory;
	}
	public String getArchiveDirectory()
	{
		return archiveDirectory;
	}

    public void setMaxLineCount(int maxLineCount)
	{
		// Values below 10 are rejected with a message and no event.
		if(maxLineCount < 10){
			System.err.println("Maximum Line count cannot be less than 10."+  //No I18N
							   " So the old value "+this.maxLineCount+" is retained"); //No I18N
			return;
		}
    	int oldValue = this.maxLineCount;
		this.maxLineCount = maxLineCount;
		notifyAllListeners("MaxLineCount",String.valueOf(oldValue),String.valueOf(this.maxLineCount)); //No I18N
    }

	public int getMaxLineCount()
	{
		return maxLineCount;
	}

	public void setMaxFileCount(int maxFileCount)
	{
		// Values below 1 are rejected with a message and no event.
		if(maxFileCount < 1){
			System.err.println("Maximum File count cannot be less than 1."+ //No I18N
							   " So the old value "+this.maxFileCount+" is retained");  //No I18N
			return;
		}
		int oldValue = this.maxFileCount;
    	this.maxFileCount = maxFileCount;
		notifyAllListeners("MaxFileCount", String.valueOf(oldValue), String.valueOf(this.maxFileCount)); //No I18N
	}

	public int getMaxFileCount()
	{
		return maxFileCount;
	}

	public void setArchiveStatus(boolean status)
	{
		boolean oldValue = archiveStatus;
		this.archiveStatus = status;
		notifyAllListeners("ArchiveStatus",String.valueOf(oldValue),String.valueOf(archiveStatus)); //No I18N
	}

	public boolean getArchiveStatus()
	{
		return archiveStatus;
	}

	private boolean checkDay(){
		Calendar ccal = Calendar.getInstance();
		// True when any of year, month or day is larger than the stored one, which covers day,
		// month and year rollovers; it then stores today so the banner is written once per day.
		if(!((ccal.get(Calendar.YEAR)  > year)||(ccal.get(Calendar.MONTH)+1 > month)||(ccal.get(Calendar.DAY_OF_MONTH) > date)))
			return false;

		date  = ccal.get(Calendar.DAY_OF_MONTH);
        month = ccal.get(Calendar.MONTH)+1;
        year  = ccal.get(Calendar.YEAR);

		return true;
	}
	/**
	 * Sends each inherited listener a new event carrying the property name and old and new values
	 * as strings.
	 */
	private void notifyAllListeners(String propname,Object oldValue,Object newValue){

		for(int i=0;i<listeners.size();i++){
			PropertyChangeListener object = (PropertyChangeListener)listeners.elementAt(i);
			object.propertyChange(new PropertyChangeEvent(this,propname,oldValue,newValue));
		}
	}

}
