/*
 * Runs TracingExample in its own JVM with the tracing configuration and the given system
 * properties, then returns the lines of the trace file it wrote under a fresh log directory. One
 * test turns on tracing and argument tracing and checks every field of all six lines. The other
 * checks that without the argument switch the arguments are left out, and that without tracing the
 * file is empty.
 */
package com.adventnet.logging.tracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs examples/TracingExample.java, which plays the EJB container's part, the way the README does.
 */
public class TracingInterceptorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each call gets a new folder, so two runs in one test never read each other's trace file.
     */
    private List trace(String... properties) throws Exception {
        File logDir = tmp.newFolder();
        String classPath = "target/classes" + File.pathSeparator
                + new String(Files.readAllBytes(Paths.get("target/jboss.classpath"))).trim();
        List command = new ArrayList(List.of(System.getProperty("java.home") + "/bin/java", "-cp", classPath,
                "-Djava.util.logging.manager=com.adventnet.logging.LogManager",
                "-Djava.util.logging.config.file=conf/logging.xml", "-Dlog.dir=" + logDir));
        // The extra properties go before the source file, since arguments after it would reach the
        // example's main instead of the JVM.
        command.addAll(List.of(properties));
        command.add("examples/TracingExample.java");
        Process p = new ProcessBuilder(command).inheritIO().start();
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
        return Files.readAllLines(new File(logDir, "log/tracing/trace0.log").toPath());
    }

    @Test
    public void eachCallIsTracedUnderItsOwnTraceId() throws Exception {
        List lines = trace("-Dcom.adventnet.logging.tracing=true", "-Dcom.adventnet.logging.tracing.args=true");
        assertEquals(6, lines.size());
        String[] expected = {"ejbCreate^ENTRY Hello", "ejbCreate^RETURN Hello", "greet^ENTRY Ann",
                "greet^RETURN Hello Ann", "greet^ENTRY Bob", "greet^RETURN Hello Bob"};
        for (int i = 0; i < lines.size(); i++) {
            String[] fields = ((String) lines.get(i)).trim().split("\\^");
            assertEquals(String.valueOf(i / 2), fields[0]);
            assertTrue(fields[1].matches("\\d{13}"));
            // The invokeHome call is expected to trace the class's full name, while the two invoke
            // calls trace GreeterBean., the object name set on their Invocation.
            assertEquals(i < 2 ? "TracingExample$GreeterBean." : "GreeterBean.", fields[2]);
            assertEquals(expected[i], fields[3] + "^" + fields[4]);
        }
    }

    @Test
    public void argumentsOnlyWithTheirSwitchAndNothingWithoutTracing() throws Exception {
        List lines = trace("-Dcom.adventnet.logging.tracing=true");
        assertEquals(6, lines.size());
        // lines.get(3) is the RETURN of greet for Ann, which ends at RETURN with no value when the
        // args switch is absent.
        assertTrue(((String) lines.get(3)).trim().endsWith("^greet^RETURN"));
        assertFalse(lines.toString().contains("Ann"));
        // With no properties, tracing stays off, yet the trace file still exists and is read back
        // empty.
        assertTrue(trace().isEmpty());
    }
}
