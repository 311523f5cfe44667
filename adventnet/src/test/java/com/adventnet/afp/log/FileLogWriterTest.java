/*
 * Checks rotation of a file LogWriter that the shared LogFactory builds from custom properties.
 * Fifty lines with at most 10 lines per file and 3 files must leave exactly app.log, app1.log and
 * app2.log in the logs folder under the home directory.
 */
package com.adventnet.afp.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileLogWriterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void stopFactory() throws Exception {
		// Stopping the instance from getInstance after the test keeps the writer created here from
		// carrying into later tests.
		LogFactory.getInstance().stop();
	}

	@Test
	public void rotatesAcrossMaxFileCountFiles() throws Exception {
		LogFactory factory = LogFactory.getInstance();
		factory.setHomeDirectory(tmp.getRoot().getPath());
		LogWriterProperties props = new LogWriterProperties("rotating");
		props.addCustomProperty("FileName", "app.log");
		props.addCustomProperty("MaxLineCount", "10");
		props.addCustomProperty("MaxFileCount", "3");
		props.addCustomProperty("LogDirectory", "logs");
		LogWriter writer = factory.createLogWriter(props, false);
		for (int i = 1; i <= 50; i++) {
			writer.out("line " + i);
		}
		File dir = new File(tmp.getRoot(), "logs");
		String[] names = dir.list();
		Arrays.sort(names);
		assertArrayEquals(new String[] {"app.log", "app1.log", "app2.log"}, names);
		List current = Files.readAllLines(new File(dir, "app.log").toPath());
		List older = Files.readAllLines(new File(dir, "app1.log").toPath());
		List oldest = Files.readAllLines(new File(dir, "app2.log").toPath());
		assertTrue(((String) oldest.get(0)).contains("Logging continued"));
		assertTrue(((String) older.get(0)).contains("Logging continued"));
		assertEquals("line 33", oldest.get(2));
		assertEquals("line 48", older.get(older.size() - 1));
		assertEquals("line 50", current.get(current.size() - 1));
	}
}
