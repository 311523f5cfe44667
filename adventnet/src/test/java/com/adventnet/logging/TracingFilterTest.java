/*
 * Configures loggers from conf/logging.xml with log.dir set to a temporary folder, turns tracing
 * on with a trace id for this test, and logs three records through the tracing logger: a FINER
 * record carrying an exception, a plain FINER record, and an INFO record. It then checks that the
 * exception went to its own file, named after the record's time, and that the trace file holds
 * only the two FINER lines, the first of them naming that file.
 */
package com.adventnet.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The tracing logger of conf/logging.xml, configured by LoggingScanner.
 */
public class TracingFilterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void onlyARecordWithItsOwnExceptionRefersToAnExceptionFile() throws Exception {
        // log.dir is set before parse, and the test reads the files back from log/tracing under
        // the temporary folder.
        System.setProperty("log.dir", tmp.getRoot().getPath());
        LoggingScanner scanner = new LoggingScanner();
        scanner.parse(new File("conf/logging.xml").toURI().toURL());
        Logger logger = scanner.getLoggerForName("com.adventnet.logging.tracing");
        LogRecord failed = new LogRecord(Level.FINER, "THROW");
        failed.setThrown(new IllegalStateException("traced failure"));
        // Both tracingEnabled and the trace id are static state, so they are reset in finally even
        // when logging fails.
        LogManager.tracingEnabled = true;
        LogManager.getTraceId(this);
        try {
            logger.log(failed);
            logger.finer("RETURN");
            logger.info("not a trace record");
        } finally {
            LogManager.removeTraceId(this);
            LogManager.tracingEnabled = false;
        }
        // The exception file's name ends with the failed record's getMillis, so the test finds it
        // without listing the folder.
        File exception = new File(tmp.getRoot(), "log/tracing/exception_" + failed.getMillis());
        assertTrue(new String(Files.readAllBytes(exception.toPath())).contains("traced failure"));
        List lines = Files.readAllLines(new File(tmp.getRoot(), "log/tracing/trace0.log").toPath());
        // The INFO record is kept out of the trace file, leaving only the two FINER lines.
        assertEquals(2, lines.size());
        assertTrue(((String) lines.get(0)).contains("THROW,Exception occured refer file " + exception.getName()));
        assertTrue(((String) lines.get(1)).trim().endsWith("^RETURN"));
    }
}
