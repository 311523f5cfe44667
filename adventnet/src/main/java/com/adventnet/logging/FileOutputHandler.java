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
 * <p>
 * The <code>FileOutputHandler</code> class is designed for logging both the
 * messages of a priority and the messages that are of higher priority in order to
 * write them to a file. This class is an extension of the class
 * <code>FileHandler</code>.
 * </p>
 *
 */
public class FileOutputHandler extends FileHandler {

    private boolean archiveStatus = false;

    private boolean instanceCreated = false;

    private String logDirectory = "log";

    private String archiveDirectory = "log/archive";

    private int limit = 1000000;

    private int count = 10;

    private boolean append = false;

    private String pattern;

    /**
     * Records waiting for the dispatcher thread. publish adds to it, and writeMessages swaps it
     * for a new one under the handler lock.
     */
    private Vector logMessages;

    private LogDispatcherThread dispatcher;

    private boolean firstTime = false;

    private HashMap list;

    private String handlerName;

    private String formatterPattern;

    private OutputStream outputStream;

    /**
     * Creates an FileOutputHandler with a given filename pattern.
     *
     * @param pattern The filename pattern that will be used by the
     * FileOutputHandler which is an instance of
     * <code>FileHandler</code>, for logging the messages
     * @exception IOException When the log files cannot be opened
     */
    public FileOutputHandler(String pattern) throws IOException, SecurityException {
        this(pattern, false);
    }

    /**
     * Creates an FileOutputHandler with a given filename pattern, limit, count and
     * append.
     *
     * @param pattern The filename pattern that will be used by the
     * FileOutputHandler which is an instance of
     * <code>FileHandler</code>, for logging the messages
     * @param limit The extent of the writable contents(in bytes) in the
     * file
     * @param count The number of files that will be used to log the
     * contents
     * @param append When the append is true the log messages will be
     * appended to the given file or else at the time of initializing
     * the handler will be overwritten with new log messages
     * @exception IOException When the log files cannot be opened
     */
    public FileOutputHandler(String pattern, int limit, int count, boolean append) throws IOException,
            SecurityException {
        this(pattern, "log", limit, count, append, false, "log/archive");
    }

    /**
     * Creates an FileOutputHandler with a given filename pattern and append.
     *
     * @param pattern The filename pattern that will be used by the
     * FileOutputHandler which is an instance of
     * <code>FileHandler</code>, for logging the messages
     * @param append When the append is true the log messages will be
     * appended to the given file or else at the time of initializing
     * the handler will be overwritten with new log messages
     * @exception IOException When the log files cannot be opened
     */
    public FileOutputHandler(String pattern, boolean append) throws IOException, SecurityException {
        this(pattern, 1000000, 10, append);
    }

    /**
     * Creates an FileOutputHandler with a given filename pattern, limit and count.
     *
     * @param pattern The filename pattern that will be used by the
     * FileOutputHandler which is an instance of
     * <code>FileHandler</code>, for logging the messages
     * @param limit The extent of the writable contents(in bytes) in the
     * file
     * @param count The number of files that will be used to log the
     * contents
     * @exception IOException When the log files cannot be opened
     */
    public FileOutputHandler(String pattern, int limit, int count) throws IOException, SecurityException {
        this(pattern, limit, count, false);
    }

    /**
     * Creates an FileOutputHandler with a given filename pattern, logDirectory,
     * limit, count, append and archiveDirectory.
     *
     * @param pattern the file pattern
     * @param logDirectory the log directory where the file to be written
     * @param limit The extent of the writable contents(in bytes) in the
     * file
     * @param count The number of files that will be used to log the
     * contents
     * @param append When the append is true the log messages will be
     * appended to the given file or else at the time of initializing
     * the handler will be overwritten with new log messages
     * @param archiveStatus If given as false the contents(files) will be
     * overrwritten every time or else if it given
     * as true historical records of the contents
     * will be maintained
     * @param archiveDirectory The directory in which the archived contents will be
     * maintained
     * @exception IOException When the log files cannot be opened
     * @exception NullPointerException When the archiveDirectory is null
     * @exception IllegalArgumentException When the archiveDirectory is empty
     */
    public FileOutputHandler(String pattern, String logDirectory, int limit, int count, boolean append,
            boolean archiveStatus, String archiveDirectory) throws IOException, SecurityException {
        // FileHandler's constructor opens the first file through setOutputStream, which is
        // overridden here. That call runs before the field initializers and the rest of this
        // constructor. It sees instanceCreated false and handler_props and logMessages null, so it
        // does no archiving. The path is, e.g., "log/app%g.txt".
        super(logDirectory + "/" + pattern, limit, count, append);
        this.pattern = pattern;
        this.logDirectory = logDirectory;
        // Checked only after the superclass has opened the file.
        if (archiveDirectory == null) {
            throw new NullPointerException("Archive Directory cannot be null."
                    + " So FileOutputHandler cannot be instantiated");
        } else if (archiveDirectory.equals("")) {
            throw new IllegalArgumentException("ArchiveDirectory cannot be empty");
        }
        this.archiveDirectory = archiveDirectory;
        this.archiveStatus = archiveStatus;
        this.limit = limit;
        this.count = count;
        this.append = append;
        // From here on, getCurrentArchiveStatus returns the archiveStatus field.
        instanceCreated = true;
        logMessages = new Vector();
        dispatcher = new LogDispatcherThread(this);
        dispatcher.start();
        list = new HashMap();
    }

    public void setHandlerName(String name) {
        handlerName = name;
    }

    public void setFormatterPattern(String formatterPattern) {
        this.formatterPattern = formatterPattern;
    }

    public void writeFormatterPattern() throws Exception {
        // Writes the formatter pattern as the first line of each file opened, straight to the
        // stream before the superclass takes it.
        if (formatterPattern != null && outputStream != null) {
            String newLine = System.getProperty("line.separator");
            outputStream.write(this.formatterPattern.getBytes());
            outputStream.write(newLine.getBytes());
            outputStream.flush();
        }
    }

    public String getHandlerName() {
        return handlerName;
    }

    /**
     * Runs after the super constructor, so it holds the level set during construction. setLevel
     * keeps both in step.
     */
    private Level level = super.getLevel();

    public Level getLevel() {
        return level;
    }

    public String getLogDirectory() {
        // A directory starting with "log" is placed under the "log.dir" system property; e.g.
        // "log" becomes "<log.dir>/log".
        return logDirectory.startsWith("log") ? System.getProperty("log.dir") + "/" + logDirectory : logDirectory;
    }

    public void setArchiveStatus(boolean status) {
        this.archiveStatus = status;
    }

    public boolean getArchiveStatus() {
        return archiveStatus;
    }

    public String getArchiveDirectory() {
        return archiveDirectory.startsWith("log") ? System.getProperty("log.dir") + "/" + archiveDirectory
                : archiveDirectory;
    }

    public void setProperties(Properties props) {
        handler_props = props;
    }

    Properties handler_props = null;

    private boolean executionInProgress = false;

    private String sourceZipFileName;

    private String curFileName;

    private String source;

    private String tmpFile;

    /**
     * After construction only the field counts. Before it, values come from handler_props; without
     * them, or when a number fails to parse, archiving is off.
     */
    private boolean getCurrentArchiveStatus() {
        if (instanceCreated) {
            return this.archiveStatus;
        }
        try {
            if (handler_props == null) {
                return false;
            }
            String str;
            if ((str = handler_props.getProperty("file-pattern")) != null) {
                this.pattern = str;
            }
            if ((str = handler_props.getProperty("max-lines")) != null) {
                this.limit = Integer.parseInt(str);
            }
            if ((str = handler_props.getProperty("file-count")) != null) {
                this.count = Integer.parseInt(str);
            }
            if ((str = handler_props.getProperty("append")) != null) {
                this.append = (new Boolean(str)).booleanValue();
            }
            if ((str = handler_props.getProperty("log-directory")) != null) {
                this.logDirectory = str;
            } else {
                this.logDirectory = "log";
            }
            if ((str = handler_props.getProperty("archive-directory")) != null) {
                this.archiveDirectory = str;
            }
            if ((str = handler_props.getProperty("archive-status")) != null) {
                this.archiveStatus = (new Boolean(str)).booleanValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return this.archiveStatus;
    }

    /**
     * FileHandler calls this for each file it opens, at start and on rotation. With archiving on
     * and all count files present, the highest-numbered one, which rotation drops, is archived
     * first. E.g. pattern "app%g.txt", count 3: app0.txt to app2.txt give fileCount 3, and type is
     * "app2.txt".
     */
    protected synchronized void setOutputStream(OutputStream out) throws SecurityException {
        try {
            outputStream = out;
            writeFormatterPattern();
            if (getCurrentArchiveStatus()) {
                File logDir = new File(getLogDirectory());
                String filetype = getFilePattern(this.pattern);
                String lastpart = getLastPart(this.pattern);
                int fileCount = 0;
                if (logDir.exists() && logDir.isDirectory()) {
                    String[] files = logDir.list();
                    for (int i = 0; i < files.length; i++) {
                        String currentFileType = getFilePattern(files[i]);
                        String currentLastPart = getLastPart(files[i]);
                        if (currentFileType.equals(filetype) && currentLastPart.equals(lastpart)) {
                            fileCount++;
                        }
                    }
                }
                if (fileCount == this.count) {
                    File archiveDir = new File(getArchiveDirectory());
                    if (!(archiveDir.exists())) {
                        archiveDir.mkdirs();
                    }
                    int no = this.count - 1;
                    String type;
                    if (this.pattern.indexOf(".") > 0) {
                        type = filetype + no + "." + lastpart;
                    } else {
                        type = filetype + no + lastpart;
                    }
                    File file = new File(getLogDirectory(), type);
                    if (file.exists()) {
                        archiveFile(type);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached even when archiving failed, so logging goes on.
        super.setOutputStream(out);
    }

    private LogRecord printInitialMessage() {
        String msg = "*************************" + new Date() + "******************";
        if (logMessages != null) {
            return (new LogRecord(Level.INFO, msg));
        }
        return null;
    }

    /**
     * Returns the name's prefix: the part before the last "%" if there is one, else the part
     * before the trailing digits. E.g. "app%g.txt" and "app12.txt" both give "app".
     */
    private String getFilePattern(String fileName) {
        String fp = getFirstPart(fileName);
        if (fp.indexOf("%") > 0) {
            return fp.substring(0, fp.lastIndexOf("%"));
        }
        String np = new Integer(getIntPart(fileName)).toString();
        // -2 marks an unreadable name, such as one starting with a dot. 100 marks a name without
        // trailing digits, whose whole first part is then the prefix.
        if (np.equals("-2")) {
            return "INVALID_FORMAT";
        } else if (np.equals("100")) {
            return fp;
        } else {
            return fp.substring(0, fp.lastIndexOf(np));
        }
    }

    /**
     * Text before the last dot, e.g. "a.b.log" gives "a.b". A name without a dot is returned
     * whole.
     */
    private String getFirstPart(String fileName) {
        if (fileName.indexOf(".") > -1) {
            if (fileName.indexOf(".") == 0) {
                return "INVALID_FORMAT";
            } else {
                return fileName.substring(0, fileName.lastIndexOf("."));
            }
        } else {
            return fileName;
        }
    }

    /**
     * Text after the last dot; empty when there is no dot or the dot ends the name.
     */
    private String getLastPart(String fileName) {
        if (fileName.indexOf(".") > -1) {
            if (fileName.charAt(0) == '.') {
                return "INVALID_FORMAT";
            } else if (fileName.lastIndexOf(".") == (fileName.length() - 1)) {
                return "";
            } else {
                return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
            }
        } else {
            return "";
        }
    }

    /**
     * Collects trailing digits in reverse and then reverses them: "app12" gives "21", then 12. A
     * run too long for an int fails to parse and gives -2.
     */
    private int getIntPart(String fileName) {
        String firstPart = getFirstPart(fileName);
        if (firstPart.equals("INVALID_FORMAT")) {
            return -2;
        } else if (firstPart.equals("")) {
            return 0;
        }
        String s = "";
        try {
            for (int i = firstPart.length() - 1; i >= 0; i--) {
                char c = firstPart.charAt(i);
                if (Character.isDigit(c)) {
                    s += c;
                } else {
                    break;
                }
            }
            String stonum = "";
            if (s.length() > 0) {
                for (int i = s.length() - 1; i >= 0; i--) {
                    stonum += s.charAt(i);
                }
                return Integer.parseInt(stonum);
            } else {
                return 100;
            }
        } catch (Exception e) {
            System.out.println(e.toString());
            return -2;
        }
    }

    // true if the archived file is of the file type: the type followed by no letter, as the time stamp or ".zip"
    private boolean isOfFileType(String fileName, String fileType) {
        return getFilePattern(fileName).startsWith(fileType)
                && (fileName.length() == fileType.length() || !Character.isLetter(fileName.charAt(fileType.length())));
    }

    /**
     * Copies a log file line by line into the archive directory under a time-stamped name. It then
     * starts a thread that moves archived files of the same prefix into "<prefix>.zip". Returns
     * false when archiving is off or the copy fails; true does not mean the zip step has finished.
     */
    public synchronized boolean archiveFile(String fileName) {
        if (!getCurrentArchiveStatus()) {
            System.err.println("When the Archive status is false, the files cannot be archived");
            return false;
        }
        if (fileName == null || fileName.equals("")) {
            throw new NullPointerException("The filename cannot be null or empty");
        }
        String sourceZipFile = getFilePattern(fileName) + ".zip";
        BufferedReader buf = null;
        PrintWriter destinationFile = null;
        try {
            File archiveDir = new File(getArchiveDirectory());
            archiveDir.mkdirs();
            File copyFile = new File(getLogDirectory(), fileName);
            buf = new BufferedReader(new FileReader(copyFile));
            SimpleDateFormat formatter;
            // E.g. "app2.txt" is copied as "app", this stamp, then ".txt". Lines are rewritten
            // with the platform line separator.
            formatter = new SimpleDateFormat("ddMMMyyyy_hh_mm_ss_SSS");
            Date currentTime_1 = new Date();
            String timeStamp = formatter.format(currentTime_1);
            String fileType = getFilePattern(fileName);
            String fileNameType = null;
            if (fileName.indexOf(".") > -1) {
                String lPart = getLastPart(fileName);
                fileNameType = fileType + timeStamp + "." + lPart;
            } else {
                fileNameType = fileType + timeStamp;
            }
            destinationFile = new PrintWriter(new BufferedWriter(new FileWriter(new File(
                    getArchiveDirectory() + "/" + fileNameType))));
            String read;
            while ((read = buf.readLine()) != null) {
                destinationFile.println(read);
            }
            buf.close();
            destinationFile.flush();
            destinationFile.close();
        } catch (Exception e) {
            System.err.println("Problem while copying file to temp file under Archive directory");
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (buf != null) {
                    buf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (destinationFile != null) {
                destinationFile.close();
            }
        }
        // Passed to the zip thread through fields set before it starts; a later call replaces
        // them.
        this.sourceZipFileName = sourceZipFile;
        this.curFileName = fileName;
        java.lang.Thread t1 = new Thread(new Runnable() {

            /*
             * (non-Javadoc)
             *
             * @see java.lang.Runnable#run()
             */
            public void run() {
                synchronized (FileOutputHandler.this) {
                    if (executionInProgress) // Allows only 1 thread to be run at a time
                    {
                        return; // No additional thread allowed if the first one is in progress
                    }
                    executionInProgress = true; // Set the first one has started
                }
                int countForSameType = 0;
                String filePattern = getFilePattern(curFileName);
                File listTheDir = new File(getArchiveDirectory());
                String[] listTheFiles = listTheDir.list();
                for (int i = 0; listTheFiles != null && i < listTheFiles.length; i++) {
                    if (isOfFileType(listTheFiles[i], filePattern)) {
                        countForSameType++;
                    }
                }
                if (countForSameType >= 1) {
                    source = sourceZipFileName;
                    tmpFile = sourceZipFileName + ".tmp";
                    // Now a path; reset to the bare name at the end of the run.
                    sourceZipFileName = getArchiveDirectory() + "/" + sourceZipFileName;
                    OutputStream ops = null;
                    ZipOutputStream zos = null;
                    try {
                        File createZip = new File(sourceZipFileName);
                        // The empty file counts as a file of this type, and copyExistingEntries
                        // returns null for it.
                        if (!createZip.exists()) {
                            createZip.createNewFile();
                        }
                        ZipEntry zipentry = null;
                        ops = new FileOutputStream(sourceZipFileName + ".tmp");
                        zos = new ZipOutputStream(ops);
                        // Existing entries go first into the .tmp file. Their names come back so
                        // the same files are not added twice.
                        String[] total = copyExistingEntries(sourceZipFileName, zos);
                        while (executionInProgress) {
                            int countTheFile = 0;
                            String fileType = getFilePattern(curFileName);
                            File listDir = new File(getArchiveDirectory());
                            String[] listFiles = listDir.list();
                            for (int i = 0; i < listFiles.length; i++) {
                                if (isOfFileType(listFiles[i], fileType)) {
                                    countTheFile++;
                                }
                            }
                            // The count includes the .zip and the .zip.tmp. "app.zip.tmp" has
                            // prefix "app.zip", which matches "app", so 2 means no loose archived
                            // file is left.
                            if (countTheFile <= 2) {
                                break;
                            }
                            for (int list = 0; list < listFiles.length; list++) {
                                if (isOfFileType(listFiles[list], fileType)
                                        && listFiles[list].indexOf(tmpFile) <= -1
                                        && listFiles[list].indexOf(source) <= -1) {
                                    boolean duplicateEntry = false;
                                    File newFile = new File(getArchiveDirectory() + "/" + listFiles[list]);
                                    String zipEntryName = listFiles[list];
                                    if (total != null) {
                                        for (int i = 0; i < total.length; i++) {
                                            if (zipEntryName.equals(total[i])) {
                                                // A file already stored as an entry is deleted
                                                // without being added again.
                                                newFile.delete();
                                                duplicateEntry = true;
                                            }
                                        }
                                    }
                                    if (!duplicateEntry) {
                                        zipentry = new ZipEntry(listFiles[list]);
                                        zos.putNextEntry(zipentry);
                                        FileInputStream fis = new FileInputStream(newFile);
                                        try {
                                            int available = 0;
                                            available = fis.available();
                                            byte[] arr = new byte[available];
                                            fis.read(arr);
                                            if (available > 0) {
                                                zos.write(arr);
                                            } else {
                                                // An empty file gets this text as its entry content.
                                                zos.write("no contents".getBytes());
                                            }
                                        } finally {
                                            fis.close();
                                        }
                                        zos.flush();
                                        // Each file is deleted once zipped, so the next pass
                                        // counts fewer.
                                        newFile.delete();
                                    }
                                }
                            }
                        }
                        zos.close();
                        ops.close();
                    } catch (IOException e) {
                        System.err.println("Problem while moving the files to the Archive");
                        e.printStackTrace();
                        // the partial temporary zip must not replace the existing archive
                        try {
                            if (zos != null) {
                                zos.close();
                            } else if (ops != null) {
                                ops.close();
                            }
                        } catch (IOException ex) {
                        }
                        new File(getArchiveDirectory() + "/" + tmpFile).delete();
                    }
                    // The .tmp replaces the zip only if it still exists, i.e. after a run without
                    // IOException.
                    File sourceZipFile = new File(getArchiveDirectory() + "/" + tmpFile);
                    File destZipFile = new File(getArchiveDirectory() + "/" + source);
                    if (sourceZipFile.exists()) {
                        destZipFile.delete();
                        sourceZipFile.renameTo(destZipFile);
                    }
                    sourceZipFileName = source;
                }
                synchronized (FileOutputHandler.this) {
                    executionInProgress = false;
                }
            }
        });
        t1.start();
        return true;
    }

    /**
     * Copies every entry of the zip into zos and returns their names. Returns null when the file
     * is missing or has no entries, as with a freshly created empty file.
     */
    private String[] copyExistingEntries(String sourceZipFile, ZipOutputStream zos) throws IOException {
        String[] entryName = null;
        File sourceFile = null;
        int entry = 0;
        sourceFile = new File(sourceZipFile);
        if (!sourceFile.exists()) {
            return null;
        }
        ZipInputStream zis = new ZipInputStream(new FileInputStream(sourceZipFile));
        ZipEntry oldZipEntry = null;
        int noOfEntries = 0;
        try {
            // Only checks whether a first entry exists.
            if ((oldZipEntry = zis.getNextEntry()) != null) {
                noOfEntries++;
            }
        } finally {
            zis.close();
        }
        if (noOfEntries <= 0) {
            return null;
        }
        ZipFile zf = new ZipFile(new File(sourceZipFile));
        try {
            entryName = new String[zf.size()];
            Enumeration en = zf.entries();
            while (en.hasMoreElements()) {
                ZipEntry zipentry = (ZipEntry) (en.nextElement());
                entryName[entry] = zipentry.getName();
                InputStream is = zf.getInputStream(zipentry);
                zos.putNextEntry(new ZipEntry(zipentry.getName()));
                entry++;
                while (true) {
                    byte[] arr = new byte[1024];
                    int len = 0;
                    if ((len = is.read(arr)) < 0) {
                        break;
                    }
                    zos.write(arr, 0, len);
                    zos.flush();
                }
                is.close();
                zos.closeEntry();
            }
        } finally {
            // closing the ZipFile closes the entry streams it opened
            zf.close();
        }
        return entryName;
    }

    /**
     * Publish a <tt>LogRecord</tt>. The <tt>FileOutputHandler</tt> puts the
     * <tt>LogRecord</tt> into its internal buffer. The messages in the buffer are
     * modeled as a <tt>Vector</tt> and a dispatcher thread writes the buffered
     * messages into the file.
     *
     * @param record description of the log event
     */
    // synchronized as rotate() is, which turns the level off while it runs
    public synchronized void publish(LogRecord record) {
        if (!isLoggable(record)) {
            return;
        }
        // infers the source class and method on the logging thread, not the dispatcher's
        record.getSourceClassName();
        // Converted to strings now, in the record's own array, so the dispatcher formats the
        // values as they were at the logging call.
        Object[] params = record.getParameters();
        if (params != null && params.length > 0) {
            for (int i = 0; i < params.length; i++) {
                params[i] = String.valueOf(params[i]);
            }
        }
        logMessages.addElement(record);
    }

    /**
     * This need to actually call super's publish method to get the actual publishing
     * functionality of FileHandler.
     *
     * @param rec The log message
     */
    private void publishMessage(LogRecord rec) {
        super.publish(rec);
    }

    private static String lastInstantiatedKey = null;

    static void setLastInstantiatedKey(String key) {
        lastInstantiatedKey = key;
    }

    private static String getLastInstantiatedKey() {
        return lastInstantiatedKey;
    }

    /**
     * Polls the buffer, writing while records wait and sleeping 100 ms when it is empty. It ends
     * only when interrupted, in or before a sleep.
     */
    static class LogDispatcherThread extends Thread {

        FileOutputHandler fh;

        public LogDispatcherThread(FileOutputHandler fh) {
            this.fh = fh;
        }

        public void run() {
            for (;;) {
                if (fh.logMessages.size() > 0) {
                    fh.writeMessages();
                } else {
                    // Put the thread to sleep for some time.
                    try {
                        sleep(100);
                    } catch (InterruptedException exp) { // interrupted by close()
                        return;
                    }
                }
            }
        }
    }

    /**
     * Keeps the field read by getLevel and the superclass level the same.
     */
    public void setLevel(Level l) {
        this.level = l;
        super.setLevel(l);
    }

    private void writeMessages() {
        if (logMessages.size() > 0) {
            Vector temp;
            // publish adds under the same lock, so no record goes to the old vector after it is read
            synchronized (this) {
                temp = logMessages;
                logMessages = new Vector(100);
            }
            // Written outside the lock, so publish is not blocked while records go to the file.
            int tempSize = temp.size();
            for (int i = 0; i < tempSize; i++) {
                LogRecord rec = (LogRecord) temp.elementAt(i);
                this.publishMessage(rec);
            }
        }
    }

    public void close() {
        // An interrupt arriving during writeMessages keeps the interrupt flag set, so the next
        // sleep throws and the thread returns.
        dispatcher.interrupt();
        try {
            // the records the dispatcher is writing reach the file before it is closed
            dispatcher.join();
        } catch (InterruptedException e) {
        }
        // Writes records published after the dispatcher's last pass.
        writeMessages();
        super.close();
    }
}
