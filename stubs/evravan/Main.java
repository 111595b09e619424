/*
 * Stand-in for the evravan host program, which no registry serves: does the host's part for the
 * log plug-in and no more. Each line read from standard input is printed as host code prints.
 */
package evravan;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.SwingUtilities;

import evravan.log.LogPlugin;

public class Main {
	public static void main(String[] args) throws Exception {
		final Plugin plugin = new LogPlugin();
		plugin.processMessage(Plugin.APPLICATION_STARTING, new Object[0]);

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				MainWindow window = new MainWindow();
				window.setVisible(true);
				plugin.processMessage(Plugin.MAIN_WINDOW_CREATED, new Object[] {window});
			}
		});

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			System.out.println(line);
		}

		plugin.processMessage(Plugin.APPLICATION_STOPPING, new Object[0]);
		System.exit(0);
	}
}
