/*
 * Drives the shared LogFactory, initialised before each test from a copy of conf/afplog.xml in a
 * temporary folder, so changes written through LogConfigFileWriter touch only the copy. The tests
 * cover logging through the configured "example" logger, persisting created and removed entries,
 * the exact messages for duplicate and unknown names, a console DefaultLogger, buffered writers in
 * both flush modes, and a failed update leaving the file intact. Log files are read from logs
 * under the temporary folder.
 */
package com.adventnet.afp.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogFactoryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private LogFactory factory;
	private String config;

	@Before
	public void initFromSample() throws Exception {
		File copy = new File(tmp.getRoot(), "afplog.xml");
		Files.copy(Paths.get("conf/afplog.xml"), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		config = copy.getPath();
		factory = LogFactory.getInstance();
		// The home directory is set before init, so the writers built from the file put their logs
		// under the temporary folder, where read looks.
		factory.setHomeDirectory(tmp.getRoot().getPath());
		factory.init(new LogConfigFileReader(config), new LogConfigFileWriter(config));
	}

	@After
	public void stopFactory() throws Exception {
		// @Before initialises the same shared instance again, so it is stopped after every test.
		factory.stop();
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), "logs/" + name).toPath()));
	}

	@Test
	public void loggerFromTheFileWritesThroughItsWriter() throws Exception {
		Logger logger = factory.getLogger("example");
		assertTrue(logger instanceof LoggerImpl);
		logger.out("first message", LogLevel.LEVEL1);
		logger.out("dropped message", LogLevel.LEVEL3);
		logger.err("failed", new IllegalStateException("cause"), LogLevel.LEVEL2);
		// The text must show a time with milliseconds, then the display name Example, then the
		// message. The LEVEL3 line is above the logger's level, so LoggerImpl.out returns before
		// writing it.
		String text = read("afp.log");
		assertTrue(text.matches("(?s).*\\d\\d:\\d\\d:\\d\\d:\\d\\d\\d Example: first message.*"));
		assertFalse(text.contains("dropped message"));
		assertTrue(text.contains("Example: failed"));
		assertTrue(text.contains("java.lang.IllegalStateException: cause"));
	}

	@Test
	public void createdAndRemovedEntriesUpdateTheFile() throws Exception {
		LogWriterProperties writer = new LogWriterProperties("second");
		writer.addCustomProperty("FileName", "second.log");
		// true also writes the new entry into the configuration file, which the fresh readers
		// below parse.
		factory.createLogWriter(writer, true);
		LoggerProperties logger = new LoggerProperties("secondLogger", "second");
		logger.setLogLevel(LogLevel.LEVEL1);
		logger.addCustomProperty("DisplayName", "Second");
		factory.createLogger(logger, true);

		LogConfigFileReader reader = new LogConfigFileReader(config);
		assertEquals(2, reader.getLogWriterProperties().length);
		LoggerProperties[] loggers = reader.getLoggerProperties();
		assertEquals(2, loggers.length);
		// The file order of the two LOGGER entries is not relied on, so the added one is picked by
		// name.
		LoggerProperties added = loggers[0].getInstanceName().equals("secondLogger") ? loggers[0] : loggers[1];
		assertEquals("second", added.getWriterInstanceName());
		assertEquals("com.adventnet.afp.log.LoggerImpl", added.getClassName());
		assertEquals(LogLevel.LEVEL1, added.getLogLevel());
		assertEquals("Second", added.getCustomProperty("DisplayName"));

		factory.removeLogger("secondLogger", true);
		assertEquals(1, new LogConfigFileReader(config).getLoggerProperties().length);
		factory.removeLogWriter("second", true);
		LogWriterProperties[] writers = new LogConfigFileReader(config).getLogWriterProperties();
		assertEquals(1, writers.length);
		assertEquals("exampleWriter", writers[0].getInstanceName());
		assertEquals("afp.log", writers[0].getCustomProperty("FileName"));
	}

	@Test
	public void factoryRefusesUnknownAndDuplicateNames() throws Exception {
		// Calling getLogger first registers "example", so creating another logger under that name
		// must fail.
		factory.getLogger("example");
		assertLogException("Already a logger exists with LoggerInstanceName : example",
				new LoggerProperties("example", "exampleWriter"), null);
		assertLogException("Already a logWriter exists with LogWriterInstanceName : exampleWriter",
				null, new LogWriterProperties("exampleWriter"));
		assertLogException("No LogWriter found for the key:nowhere and hence Logger is not created",
				new LoggerProperties("orphan", "nowhere"), null);
		try {
			factory.getLogger("nobody");
			fail();
		} catch (LogException e) {
			assertEquals("No Logger found for the key:nobody and hence Logger is not created", e.getMessage());
		}
	}

	/**
	 * Exactly one of logger and writer is non-null, and that one decides which call is tried.
	 * fail() runs if no LogException comes, and the message must match exactly.
	 */
	private void assertLogException(String message, LoggerProperties logger, LogWriterProperties writer) {
		try {
			if (logger != null) {
				factory.createLogger(logger, false);
			} else {
				factory.createLogWriter(writer, false);
			}
			fail();
		} catch (LogException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void defaultLoggerPrintsToTheConsole() throws Exception {
		LoggerProperties props = new LoggerProperties("console", "exampleWriter");
		// With DefaultLogger as the class, the message goes to System.out, not through
		// exampleWriter to afp.log.
		props.setClassName("com.adventnet.afp.log.DefaultLogger");
		props.addCustomProperty("DisplayName", "Console");
		Logger logger = factory.createLogger(props, false);
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// System.out is swapped only around the call and restored in finally, so a failure cannot
		// leave later output captured.
		System.setOut(new PrintStream(captured, true));
		try {
			logger.out("on the console", LogLevel.LEVEL1);
		} finally {
			System.setOut(out);
		}
		assertTrue(captured.toString().trim().matches("\\d\\d:\\d\\d:\\d\\d:\\d\\d\\d Console: on the console"));
		assertFalse(read("afp.log").contains("on the console"));
	}

	@Test
	public void bufferedLinesWaitForAFullBufferOrAManualFlush() throws Exception {
		for (String mode : new String[] {"Auto", "Manual"}) {
			LogWriterProperties props = new LogWriterProperties(mode);
			props.addCustomProperty("FileName", mode + ".log");
			props.addCustomProperty("BufferSize", "3");
			props.addCustomProperty("FlushMode", mode);
			LogWriter writer = factory.createLogWriter(props, false);
			writer.out("one");
			writer.out("two");
			// With BufferSize 3, two lines stay buffered. The third fills the buffer, which Auto
			// writes at once and Manual holds until flush. After flush, the last three lines are
			// one, two and three.
			assertFalse(read(mode + ".log").contains("one"));
			writer.out("three");
			assertEquals(mode.equals("Auto"), read(mode + ".log").contains("three"));
			writer.flush();
			List lines = Files.readAllLines(new File(tmp.getRoot(), "logs/" + mode + ".log").toPath());
			assertEquals("three", lines.get(lines.size() - 1));
			assertEquals("one", lines.get(lines.size() - 3));
		}
	}

	@Test
	public void aFailedUpdateLeavesTheFileAsItWas() throws Exception {
		// Blanking exampleWriter's InstanceName makes the update fail with LogException. The file
		// bytes must then equal the broken text exactly.
		String broken = new String(Files.readAllBytes(Paths.get(config))).replace("<InstanceName>exampleWriter</InstanceName>", "<InstanceName></InstanceName>");
		Files.write(Paths.get(config), broken.getBytes());
		try {
			new LogConfigFileWriter(config).removeLogWriter("other");
			fail();
		} catch (LogException e) {
		}
		assertEquals(broken, new String(Files.readAllBytes(Paths.get(config))));
	}
}
