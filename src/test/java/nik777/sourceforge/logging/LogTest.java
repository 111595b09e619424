/*
 * Exercises Log's level from config.props, the caller header of a Logger, and a save and load
 * round trip of the level. All output goes to an in-memory stream.
 */
package nik777.sourceforge.logging;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class LogTest {
	@Test
	public void configHeaderAndSave() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Log.open(out);
		// config.props on the test class path sets level 7
		Log.log(8, "too fine");
		Log.log(7, "written");

		Logger logger = new Logger(out);
		logger.setHeader("{caller.class}.{caller.name}");
		new Runnable() {
			public void run() {
				logger.log(0, "from an inner class");
			}
		}.run();
		((Runnable) () -> logger.log(0, "from a lambda")).run();

		String text = out.toString("UTF-8");
		assertFalse(text.contains("too fine"));
		assertTrue(text.contains("written"));
		// The first anonymous class in LogTest compiles to LogTest$1, so the header names run on
		// that class; the lambda's line is checked only for its text.
		assertTrue(text.contains("LogTest$1.run"));
		assertTrue(text.contains("from an inner class"));
		assertTrue(text.contains("from a lambda"));

		// save writes to a props file found on the class path, and load reads it back
		File dir = new File(ClassLoader.getSystemResource("nik777/sourceforge/logging/config.props").toURI()).getParentFile();
		// Creates an empty saved.props beside config.props, so that save finds it on the class
		// path.
		new FileOutputStream(new File(dir, "saved.props")).close();
		Log.setLevel(5);
		Log.save("nik777/sourceforge/logging/saved.props");
		// The level is set away from 5 first, so reading 5 back shows that load changed it.
		Log.setLevel(50);
		Log.load("nik777/sourceforge/logging/saved.props");
		assertEquals(5, Log.logLevel);
	}
}
