/*
 * Runs one plug-in, started once for the class. Each test builds a MainWindow with two viewers on
 * the event thread, prints through System.out and inspects the monitor button, the alert buttons
 * and any frames that open. sync lets queued paints run before a check, and closeWindows resets
 * the shared flasher and disposes every window so the next test starts unlit.
 */
package evravan.log;

import static org.junit.Assert.*;

import evravan.MainWindow;
import evravan.Plugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The plug-in as the host starts it; test method names hold no reportable word. */
public class LogPluginTest {
	static LogPlugin plugin = new LogPlugin();
	MainWindow window;
	JButton monitorButton;
	List<JToggleButton> alertButtons;

	@BeforeClass
	public static void start() {
		plugin.processMessage(Plugin.APPLICATION_STARTING, new Object[0]);
	}

	@AfterClass
	public static void stop() {
		plugin.processMessage(Plugin.APPLICATION_STOPPING, new Object[0]);
	}

	@Before
	public void openWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			window = new MainWindow();
			plugin.processMessage(Plugin.MAIN_WINDOW_CREATED, new Object[] {window});
		});
		// The first JButton found in the window's tree is taken as the monitor's.
		monitorButton = find(window, JButton.class).get(0);
		alertButtons = find(window, JToggleButton.class);
		// Each of the two viewers carries one alert button.
		assertEquals(2, alertButtons.size());
	}

	@After
	public void closeWindows() throws Exception {
		plugin.flasher.reset();
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) w.dispose();
		});
	}

	@Test
	public void messagesEnableAndFlashTheButtons() throws Exception {
		System.out.println("hello");
		sync();
		// "hello" holds no reportable part, so the monitor stays disabled.
		assertFalse(monitorButton.isEnabled());
		assertNotFlashing();

		System.out.println("Warning: low memory");
		sync();
		assertTrue(monitorButton.isEnabled());
		// A warning is reportable but hidden: it enables the monitor yet flashes nothing.
		assertNotFlashing();

		System.out.println("java.lang.IllegalStateException: disk full");
		sync();
		// These checks run before the blinker's first 500 ms tick turns the colour back.
		assertEquals(Color.RED, monitorButton.getBackground());
		for (JToggleButton b : alertButtons) assertEquals(Color.RED, b.getBackground());
	}

	@Test
	public void monitorButtonOpensThePreview() throws Exception {
		System.out.println("hello");
		System.out.println("java.lang.IllegalStateException: disk full");
		SwingUtilities.invokeAndWait(monitorButton::doClick);
		sync();
		String text = text("Log");
		assertTrue(text.contains("hello"));
		assertTrue(text.contains("disk full"));
		assertNotEquals(Color.RED, monitorButton.getBackground());
	}

	@Test
	public void alertButtonShowsReportableLines() throws Exception {
		System.out.println("hello");
		System.out.println("Warning: low memory");
		System.out.println("java.lang.IllegalStateException: disk full");
		SwingUtilities.invokeAndWait(alertButtons.get(0)::doClick);
		sync();
		String text = text("Alerts");
		assertTrue(text.contains("disk full"));
		assertTrue(text.contains("low memory"));
		// showLines keeps only reportable lines, so "hello" is dropped while the hidden warning
		// stays.
		assertFalse(text.contains("hello"));
		assertFalse(alertButtons.get(0).isSelected());
		for (JToggleButton b : alertButtons) assertNotEquals(Color.RED, b.getBackground());
	}

	void assertNotFlashing() {
		assertNotEquals(Color.RED, monitorButton.getBackground());
		for (JToggleButton b : alertButtons) assertNotEquals(Color.RED, b.getBackground());
	}

	static void sync() throws Exception {
		// Returns only after every event queued before it has run, including the paint that flash
		// queues.
		SwingUtilities.invokeAndWait(() -> {});
	}

	static String text(String title) {
		for (Frame f : Frame.getFrames()) {
			// Frames disposed by an earlier test are not displayable, so an old frame with the
			// same title is skipped.
			if (f.isDisplayable() && f.getTitle().equals(title)) return find(f, JTextArea.class).get(0).getText();
		}
		return null;
	}

	static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) found.add(type.cast(child));
			// The search is depth first, so a parent comes before its children in the list.
			if (child instanceof Container) found.addAll(find((Container) child, type));
		}
		return found;
	}
}
