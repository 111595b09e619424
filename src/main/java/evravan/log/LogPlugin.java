/*
 * Links the host's lifecycle messages to logging. APPLICATION_STARTING must arrive first, since it
 * fills props and flasher, which the hooks, the per-window monitors and the display methods all
 * read. Reportable messages reach alert through an AppLog hook, and each main window gets its own
 * DockableEventMonitor hooked to the same pattern.
 */
package evravan.log;

import evravan.MainWindow;
import evravan.Plugin;
import evravan.ViewerCanvas;

import buoy.event.ValueChangedEvent;
import buoy.event.WidgetEvent;

import java.awt.Color;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import nik777.util.AppLog;
import nik777.util.LogStream;
import nik777.util.Util;
import nik777.util.ui.WidgetFlasher;

/**
 * Sends the application's text output to a log file, shows an event monitor in each main window
 * and an alert button in each viewer. The settings come from LogPlugin.props on the class path:
 * log is the file, report the '|'-separated parts that make a message reportable, and hide the
 * parts that keep a reportable message from being visible.
 */
public class LogPlugin implements Plugin {
	protected Properties props;
	/** Flashes the alert buttons of all viewers */
	protected WidgetFlasher flasher;

	public void processMessage(int message, Object[] args) {
		switch (message) {
		case APPLICATION_STARTING:
			try {
				// The third argument gives log, report and hide in the key="value" form that
				// Util.parseProperties reads.
				props = Util.loadProperties("LogPlugin.props", null,
						"log=\"LogPlugin.log\" report=\"Exception|Error|Warning\" hide=\"Warning\"");
				AppLog.start(props.getProperty("log"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			flasher = new WidgetFlasher(Color.RED);
			ViewerCanvas.addViewerControl(new AlertControl(this, flasher));
			// The hook calls alert by name, and alert tests the message again with contains, which
			// skips empty parts.
			AppLog.log().addEventHook(props.getProperty("report"), this, "alert");
			break;
		case MAIN_WINDOW_CREATED:
			DockableEventMonitor monitor = new DockableEventMonitor(this);
			AppLog.log().addEventHook(props.getProperty("report"), monitor, "event");
			((MainWindow)args[0]).dock(monitor);
			break;
		case APPLICATION_STOPPING:
			AppLog.stop();
		}
	}

	/**
	 * Event hook: flashes the viewers' alert buttons for a visible reportable message. It runs
	 * inside LogStream.println, so it must not print.
	 */
	public void alert(String msg) {
		// With the default settings, "Warning: low memory" is reportable but hidden, so nothing
		// flashes. "java.lang.IllegalStateException: disk full" holds Exception and no Warning, so
		// it flashes.
		if(isReportable(msg) && isVisible(msg)) flasher.flash();
	}

	public boolean isReportable(String msg) {
		return contains(msg, props.getProperty("report"));
	}

	public boolean isVisible(String msg) {
		return !contains(msg, props.getProperty("hide"));
	}

	/** True if msg holds one of the non-empty '|'-separated parts of parts. */
	protected static boolean contains(String msg, String parts) {
		// The bar is escaped because split takes a regular expression; "|Error" gives an empty
		// part and then "Error".
		String[] part = parts.split("\\|");
		for(int x = 0; x < part.length; x++) {
			// indexOf("") is 0, so without the length test an empty part would match every
			// message.
			if(part[x].length() > 0 && msg.indexOf(part[x]) >= 0) return true;
		}
		return false;
	}

	/** Shows the log's current lines. */
	public void preview(ValueChangedEvent ev) {
		showLines("Log", false);
	}

	/** Shows the reportable lines of the log, and stops the viewers' flashing. */
	public void viewAlerts(WidgetEvent ev) {
		showLines("Alerts", true);
		flasher.reset();
	}

	protected void showLines(String title, boolean reportableOnly) {
		StringBuffer text = new StringBuffer();
		LogStream log = AppLog.log();
		// Only the copy runs under the log's lock; the frame is built after the lock is released.
		synchronized(log) {
			for(Iterator iter = log.iterator(); iter.hasNext(); ) {
				String line = (String)iter.next();
				// Alerts are filtered by report alone, not by hide, so hidden warnings still
				// appear here.
				if(!reportableOnly || isReportable(line)) text.append(line).append('\n');
			}
		}

		JTextArea area = new JTextArea(text.toString(), 25, 80);
		area.setEditable(false);
		JFrame frame = new JFrame(title);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(new JScrollPane(area));
		frame.pack();
		frame.setVisible(true);
	}
}
