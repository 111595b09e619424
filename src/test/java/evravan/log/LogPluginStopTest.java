/*
 * Checks that a line printed to System.out between start and stop ends up in the log file that
 * LogPlugin.props names.
 */
package evravan.log;

import static org.junit.Assert.*;

import evravan.Plugin;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class LogPluginStopTest {
	@Test
	public void stoppingWritesTheLogFile() throws Exception {
		LogPlugin plugin = new LogPlugin();
		plugin.processMessage(Plugin.APPLICATION_STARTING, new Object[0]);
		System.out.println("hello log");
		// Stopping comes before the read, which expects the line to be in the file already.
		plugin.processMessage(Plugin.APPLICATION_STOPPING, new Object[0]);
		// LogPlugin.props on the test class path points the log into target/
		assertTrue(new String(Files.readAllBytes(Paths.get("target/LogPlugin.log")), "UTF-8").contains("hello log"));
	}
}
