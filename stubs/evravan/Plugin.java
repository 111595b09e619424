/*
 * Stand-in for the evravan host program, which no registry serves: the interface the host calls
 * on each plug-in.
 */
package evravan;

public interface Plugin {
	/** The application is starting; no arguments. */
	int APPLICATION_STARTING = 0;
	/** A new main window was created; args[0] is the MainWindow. */
	int MAIN_WINDOW_CREATED = 1;
	/** The application is stopping; no arguments. */
	int APPLICATION_STOPPING = 2;

	void processMessage(int message, Object[] args);
}
