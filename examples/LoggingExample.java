import com.adventnet.afp.log.LogConfigFileReader;
import com.adventnet.afp.log.LogConfigFileWriter;
import com.adventnet.afp.log.LogFactory;
import com.adventnet.afp.log.LogLevel;

import java.util.logging.Logger;

/**
 * Logs through loggers configured from conf/logging.xml by com.adventnet.logging.LogManager,
 * then through a com.adventnet.afp.log logger configured from conf/afplog.xml.
 * See the README for the command that runs it.
 */
public class LoggingExample {

	// the LogManager holds loggers weakly: keep them while logging
	static Logger named = Logger.getLogger("com.adventnet.example");
	static Logger child = Logger.getLogger("com.adventnet.example.child");
	static Logger other = Logger.getLogger("some.other.logger");

	/**
	 * Each message says whether it is expected in the output, so a run can be checked against the
	 * files and the console.
	 */
	public static void main(String[] args) throws Exception {
		named.fine("a FINE record of the named logger");
		named.finest("a FINEST record, below the named logger's level");
		child.info("a record of a child of the named logger");
		other.info("a record of a logger the file doesn't name");
		other.fine("a FINE record, below the default level");
		System.out.println("a line printed to System.out");
		System.err.println("a line printed to System.err");

		LogFactory factory = LogFactory.getInstance();
		// The afp logs go under the same log.dir directory as the records above.
		factory.setHomeDirectory(System.getProperty("log.dir"));
		factory.init(new LogConfigFileReader("conf/afplog.xml"), new LogConfigFileWriter("conf/afplog.xml"));
		com.adventnet.afp.log.Logger afp = factory.getLogger("example");
		afp.out("an afp message at level 1", LogLevel.LEVEL1);
		afp.out("an afp message at level 3, above the logger's level", LogLevel.LEVEL3);
		afp.err("an afp error with its stack trace", new Exception("example"), LogLevel.LEVEL2);
		factory.stop();

		// the handlers' threads run until the handlers are closed: exit, and the JDK's shutdown closes the handlers
		System.exit(0);
	}
}
