/*
 * Writes a one-logger configuration per test, parses it with LoggingScanner and checks the
 * java.util.logging Logger it configures. The checks cover file rotation with archiving, linear
 * and cyclic buffers with a flush criteria, logger and handler filters, an error manager, and
 * defaults. Handlers write on their own threads, so file checks poll through waitFor instead of
 * reading once. Further tests use NotificationHandler, LinearBuffer, FileOutputHandler and
 * DefaultFormatter directly, covering per-logger notification, records from concurrent threads,
 * thread shutdown on close, and the thread id in a pattern.
 */
package com.adventnet.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.zip.ZipFile;

import com.adventnet.logging.model.HandlerConfiguration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loggers configured by LoggingScanner from a logging.xml, as LogManager configures them.
 */
public class LoggingScannerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setLogDir() {
        // The handlers' files are then read from the log folder under the temporary folder.
        System.setProperty("log.dir", tmp.getRoot().getPath());
    }

    private Logger configure(String name, String loggerAttrs, String handlerAttrs, String fileAttrs) throws Exception {
        // The formatter pattern "%L %M" gives lines such as "INFO first". %g in the file pattern
        // is the generation number, so the current file for "rot" is rot0.log.
        String xml = "<LoggingConfiguration><Logger loggername=\"" + name + "\" " + loggerAttrs + "><HandlerList>"
                + "<Handler handlerfactoryname=\"com.adventnet.logging.internal.DefaultHandlerFactoryImpl\""
                + " formatterclassname=\"com.adventnet.logging.DefaultFormatter\" formatterpattern=\"%L %M\" " + handlerAttrs + ">"
                + "<FileHandler filepattern=\"" + name + "%g.log\" " + fileAttrs + "/></Handler>"
                + "</HandlerList></Logger></LoggingConfiguration>";
        // newFile fails on an existing name, so each test configures a given name only once.
        File file = tmp.newFile(name + ".xml");
        Files.write(file.toPath(), xml.getBytes());
        LoggingScanner scanner = new LoggingScanner();
        scanner.parse(file.toURI().toURL());
        return scanner.getLoggerForName(name);
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), "log/" + name).toPath()));
    }

    /** Waits for the handler's dispatcher thread to write the text. */
    private String waitFor(String name, String text) throws Exception {
        // Polls at most 50 times at 100 ms, about five seconds, and returns the contents even if
        // the text never appeared, so the caller's assertion reports them.
        for (int i = 0; i < 50 && !read(name).contains(text); i++) {
            Thread.sleep(100);
        }
        return read(name);
    }

    @Test
    public void fileHandlerRotatesAtMaxLimitAndArchivesTheOldest() throws Exception {
        // maxlimit 100 with filecount 3 keeps generations 0 to 2. Thirty lines far exceed 100
        // characters, so the files rotate repeatedly.
        Logger logger = configure("rot", "logger_level=\"INFO\"", "bufferingenabled=\"false\"",
                "maxlimit=\"100\" filecount=\"3\" archivestatus=\"true\" archivedirectory=\"log/archive\"");
        for (int i = 0; i < 30; i++) {
            logger.info("rotated line number " + i);
            Thread.sleep(20);
        }
        assertTrue(waitFor("rot0.log", "number 29").contains("number 29"));
        // rot2.log's first line is the formatter pattern, written as a header. rot3.log must not
        // exist because filecount is 3.
        assertEquals("%L %M", Files.readAllLines(new File(tmp.getRoot(), "log/rot2.log").toPath()).get(0));
        assertFalse(new File(tmp.getRoot(), "log/rot3.log").exists());
        // the archiving thread zips the copies of the oldest files
        String entry = null;
        for (int i = 0; i < 50 && entry == null; i++) {
            Thread.sleep(100);
            try (ZipFile zip = new ZipFile(new File(tmp.getRoot(), "log/archive/rot.zip"))) {
                // The zip may be missing or half written while the archiving thread works, so an
                // IOException only means trying again.
                entry = zip.size() > 0 ? zip.entries().nextElement().getName() : null;
            } catch (IOException notYetWritten) {
            }
        }
        // The assertion message is the entry name, so a mismatch shows what was actually archived.
        assertTrue(entry, entry.matches("rot\\d\\d\\w{3}\\d{4}_.*\\.log"));
    }

    @Test
    public void linearBufferHoldsRecordsUntilFullOrAboveFlushCriteria() throws Exception {
        Logger logger = configure("lin", "logger_level=\"ALL\"",
                "bufferingenabled=\"true\" iscyclic=\"false\" buffersize=\"3\" flushcriteria=\"WARNING\" handler_level=\"ALL\"", "");
        assertTrue(logger.getHandlers()[0] instanceof LinearBuffer);
        logger.info("first");
        logger.info("second");
        // Two records in a buffer of three are not written even after 300 ms. The third fills the
        // buffer and all three reach the file.
        Thread.sleep(300);
        assertFalse(read("lin0.log").contains("first"));
        logger.info("third");
        assertTrue(waitFor("lin0.log", "INFO third").contains("INFO first"));
        logger.warning("at the criteria");
        logger.severe("above the criteria");
        // Once the SEVERE record is in the file, the WARNING record must be there too.
        assertTrue(waitFor("lin0.log", "SEVERE above the criteria").contains("WARNING at the criteria"));
    }

    @Test
    public void cyclicBufferPushesTheLastRecordsAtFlushCriteria() throws Exception {
        Logger logger = configure("cyc", "logger_level=\"ALL\"",
                "bufferingenabled=\"true\" iscyclic=\"true\" buffersize=\"2\" flushcriteria=\"WARNING\" handler_level=\"ALL\"", "");
        assertTrue(logger.getHandlers()[0] instanceof CyclicBuffer);
        logger.info("one");
        logger.info("two");
        logger.info("three");
        Thread.sleep(300);
        // With buffersize 2, after one, two and three the buffer holds two and three, and the file
        // holds only the header. The WARNING pushes out two, so three and pushed are written.
        assertEquals("%L %M", read("cyc0.log").trim());
        logger.warning("pushed");
        String text = waitFor("cyc0.log", "WARNING pushed");
        assertTrue(text.contains("INFO three"));
        assertFalse(text.contains("INFO two"));
    }

    /**
     * Passes a record only when its message contains the filter criteria, so one class serves as
     * both the logger filter ("logger") and the handler filter ("handler").
     */
    public static class ContainsFilter extends ExtendedFilter {
        public boolean isLoggable(LogRecord rec) {
            return rec.getMessage().contains(getFilterCriteria());
        }
    }

    /**
     * Has no behaviour of its own; it only lets the test see that the configured class was
     * instantiated.
     */
    public static class CountingErrorManager extends java.util.logging.ErrorManager {
    }

    @Test
    public void loggerAndHandlerFiltersAndErrorManagerTakeEffect() throws Exception {
        String filter = ContainsFilter.class.getName();
        Logger logger = configure("flt", "logger_level=\"INFO\" filterclassname=\"" + filter + "\" filtercriteria=\"logger\"",
                "bufferingenabled=\"false\" filterclassname=\"" + filter + "\" filtercriteria=\"handler\""
                        + " errormanagerclassname=\"" + CountingErrorManager.class.getName() + "\"", "");
        assertTrue(logger.getHandlers()[0].getErrorManager() instanceof CountingErrorManager);
        logger.info("logger only");
        logger.info("handler only");
        logger.info("logger and handler");
        // "logger only" fails the handler filter and "handler only" fails the logger filter; only
        // the last record passes both.
        String text = waitFor("flt0.log", "logger and handler");
        assertFalse(text.contains("only"));
    }

    @Test
    public void notificationHandlerNotifiesOnlyTheLoggersNotifier() throws Exception {
        final List notified = new ArrayList();
        NotificationHandler handler = new NotificationHandler();
        handler.addNotifier("notified", new Notifier() {
            public void notify(LogRecord rec) {
                notified.add(rec.getMessage());
            }
        });
        Logger.getLogger("notified").addHandler(handler);
        Logger.getLogger("other").addHandler(handler);
        Logger.getLogger("other").warning("not for the notifier");
        Logger.getLogger("notified").warning("for the notifier");
        for (int i = 0; i < 50 && notified.isEmpty(); i++) {
            Thread.sleep(100);
        }
        // After the first notification, the extra 200 ms gives a wrongly routed notification time
        // to arrive before counting.
        Thread.sleep(200);
        assertEquals(1, notified.size());
        assertEquals("for the notifier", notified.get(0));
    }

    @Test
    public void bufferingWithoutFlushCriteriaOrTypeIsALinearBufferFlushedAboveInfo() throws Exception {
        // With only bufferingenabled set, the buffer is linear and the flush criteria is INFO, so
        // a WARNING is written without filling the buffer.
        Logger logger = configure("dflt", "logger_level=\"ALL\"", "bufferingenabled=\"true\" handler_level=\"ALL\"", "");
        assertTrue(logger.getHandlers()[0] instanceof LinearBuffer);
        logger.warning("above the default criteria");
        assertTrue(waitFor("dflt0.log", "above").contains("WARNING above the default criteria"));
    }

    @Test
    public void handlerConfigurationReadsBackItsOwnProperties() {
        Properties props = new Properties();
        props.put("filter-class-name", ContainsFilter.class.getName());
        props.put("notifier-class-name", "some.Notifier");
        props.put("resource-bundle-key", "some.key");
        HandlerConfiguration conf = new HandlerConfiguration();
        conf.setProperties(props);
        HandlerConfiguration copy = new HandlerConfiguration();
        copy.setProperties(conf.getProperties());
        assertEquals(ContainsFilter.class.getName(), copy.getFilterClassName());
        assertEquals("some.Notifier", copy.getNotifierClassName());
        assertEquals("some.key", copy.getResourceBundleKey());
        // An unset flush criteria and notification severity read back as INFO and WARNING.
        assertEquals("INFO", copy.getFlushCriteria());
        assertEquals("WARNING", copy.getNotificationSeverity());
    }

    @Test
    public void linearBufferKeepsEveryRecordOfConcurrentThreads() throws Exception {
        // The list is synchronized because the wrapped handler's publish may run on several
        // threads at once.
        final List published = Collections.synchronizedList(new ArrayList());
        final LinearBuffer buffer = new LinearBuffer(new Handler() {
            public void publish(LogRecord rec) {
                published.add(rec);
            }
            public void flush() {
            }
            public void close() {
            }
        }, 7);
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            threads[t] = new Thread() {
                public void run() {
                    for (int i = 0; i < 5000; i++) {
                        buffer.publish(new LogRecord(Level.FINE, "record"));
                    }
                }
            };
            threads[t].start();
        }
        for (int t = 0; t < threads.length; t++) {
            threads[t].join();
        }
        // 4 threads of 5000 records make 20000. That is not a multiple of the buffer size 7 (7 ×
        // 2857 = 19999), so flush must push out the last record.
        buffer.flush();
        assertEquals(20000, published.size());
    }

    @Test
    public void closingAHandlerEndsItsThread() throws Exception {
        // Threads alive before the handlers are built are excluded, so only the two started by the
        // constructors are found, one of each type.
        Set before = Thread.getAllStackTraces().keySet();
        NotificationHandler notification = new NotificationHandler();
        FileOutputHandler file = new FileOutputHandler("closed%g.log", tmp.getRoot().getPath(), 1000, 1, false, false, "archive");
        List started = new ArrayList();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && (t instanceof NotificationHandler.NotificationProcessor
                    || t instanceof FileOutputHandler.LogDispatcherThread)) {
                started.add(t);
            }
        }
        assertEquals(2, started.size());
        notification.close();
        file.close();
        // Each thread gets up to five seconds to end after close.
        for (int i = 0; i < started.size(); i++) {
            ((Thread) started.get(i)).join(5000);
            assertFalse(((Thread) started.get(i)).isAlive());
        }
    }

    @Test
    public void formatterPutsTheThreadIdWhereThePatternSays() {
        DefaultFormatter formatter = new DefaultFormatter();
        formatter.setPattern("[%Th] [%T] %M");
        LogRecord rec = new LogRecord(Level.INFO, "message");
        String line = formatter.format(rec).trim();
        // The record's thread id is that of the thread that created it. trim drops the line
        // separator so the whole line can be matched.
        assertTrue(line, line.matches("\\[" + rec.getThreadID() + "\\] \\[\\d\\d:\\d\\d:\\d\\d:\\d{3}\\] message"));
    }
}
