/*
 * Exercises FileUtil against files in a temporary folder: splitting a name into pattern, number
 * and extension, picking sibling files, and rotation.
 */
package com.adventnet.afp.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File file(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	@Test
	public void patternDropsExtensionAndTrailingNumber() {
		FileUtil util = new FileUtil(tmp.getRoot());
		assertEquals("app", util.getFilePattern("app3.log"));
		assertEquals("app", util.getFilePattern("app.log"));
		// Without a dot the whole name is the first part. Only the trailing 12 is stripped; the
		// inner 2 stays.
		assertEquals("v2app", util.getFilePattern("v2app12"));
	}

	@Test
	public void countsOnlyFilesOfTheSamePatternAndExtension() throws Exception {
		file("app.log", "a");
		file("app1.log", "b");
		file("app2.log", "c");
		file("app1.txt", "other extension");
		file("application.log", "other pattern");
		FileUtil util = new FileUtil(tmp.getRoot());
		// app1.txt differs in extension and application.log differs in pattern, so three files
		// match. Of these, app2.log has the highest number.
		assertEquals(3, util.getFileCount("app.log"));
		assertEquals("app2.log", util.getFileMax("app.log"));
		assertEquals(-1, new FileUtil(new File(tmp.getRoot(), "missing")).getFileCount("app.log"));
		// A missing directory with a valid name gives -1. A name starting with a dot fails isValid
		// and gives -2.
		assertEquals(-2, util.getFileCount(".log"));
		assertNull(util.getFileMax("none.log"));
	}

	@Test
	public void rotationShiftsEveryFileOneUpHighestFirst() throws Exception {
		file("app.log", "newest");
		file("app1.log", "middle");
		file("app2.log", "oldest");
		// Renaming runs highest first: app2 to app3, then app1 to app2, then app.log to app1. That
		// way no rename lands on an existing name.
		new FileUtil(tmp.getRoot()).sortAndRotateFiles("app.log");
		assertTrue(!new File(tmp.getRoot(), "app.log").exists());
		assertEquals("newest", new String(Files.readAllBytes(new File(tmp.getRoot(), "app1.log").toPath())));
		assertEquals("middle", new String(Files.readAllBytes(new File(tmp.getRoot(), "app2.log").toPath())));
		assertEquals("oldest", new String(Files.readAllBytes(new File(tmp.getRoot(), "app3.log").toPath())));
	}
}
