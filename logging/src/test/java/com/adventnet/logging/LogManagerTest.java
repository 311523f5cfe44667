/*
 * Starts a separate JVM that runs LoggingExample from source, with this LogManager as the
 * java.util.logging manager and log.dir set to a temporary folder. It waits for that JVM to exit
 * with 0 and then reads the log files it wrote. The checks cover the named logger's file, the
 * default file that takes other loggers and the System.out and System.err lines, and the afp log.
 */
package com.adventnet.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs examples/LoggingExample.java the way the README does: in its own JVM with
 * this LogManager installed and conf/logging.xml as the configuration.
 */
public class LogManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()));
    }

    @Test
    public void loggersAreConfiguredFromLoggingXml() throws Exception {
        // java runs the .java source file directly, while target/classes supplies the logging
        // classes, so those must be compiled first.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes",
                "-Djava.util.logging.manager=com.adventnet.logging.LogManager",
                "-Djava.util.logging.config.file=conf/logging.xml",
                "-Dlog.dir=" + tmp.getRoot().getPath(), "examples/LoggingExample.java")
                .inheritIO().start();
        // waitFor returns false after 60 seconds, which fails the test instead of hanging on a
        // child JVM that never exits.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());

        List named = Files.readAllLines(new File(tmp.getRoot(), "log/example0.log").toPath());
        // The file's first line is the format pattern itself, and record lines follow it.
        assertEquals("[%T] [%D] [%L] [%N] [%Th] [%long] %S.%mth : %M", named.get(0));
        assertTrue(((String) named.get(1)).matches("\\[\\d\\d:\\d\\d:\\d\\d:\\d{3}\\] \\[\\d\\d-\\d\\d-\\d{4}\\] \\[FINE\\] "
                + "\\[com.adventnet.example\\] \\[\\d+\\] \\[\\d{13}\\] LoggingExample.main : a FINE record of the named logger"));
        assertTrue(((String) named.get(2)).contains("[com.adventnet.example.child]"));
        // Three lines in all: the header, the FINE record and the child's record; the FINEST
        // record is below the named logger's level.
        assertEquals(3, named.size());

        String defaults = read("log/default0.log");
        assertTrue(defaults.contains("[INFO] [some.other.logger]"));
        assertFalse(defaults.contains("below the default level"));
        // Records of com.adventnet.example and its child must not also reach the default file.
        assertFalse(defaults.contains("com.adventnet.example"));
        // A line printed to System.out becomes a SYSOUT record in the default file.
        assertTrue(defaults.contains("[SYSOUT] [1] com.adventnet.logging.LogManager$DummyLogPrintStream.printTheRecord : a line printed to System.out"));
        assertTrue(defaults.contains("[SYSERR]"));

        // The afp logger writes under logs, not log.
        assertTrue(read("logs/afp.log").contains("Example: an afp message at level 1"));
    }
}
