package nik777.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

/** AppLog is a LogStream wrapper that makes it a bit easier to setup the use
    of a log file for an application. It simply asks
    for a file name at startup (via start) and sets standard output and error to
    a LogStream writing to that file. Additionally, it adds a shutdown hook
    to ensure that it is closed and flushed on shutdown for any reason.
    <p>
 *
 */
public class AppLog implements Runnable {
    /** The log stream connected to the application's text output.*/
    protected LogStream log = new LogStream();

    /** The canonical instance of AppLog. */
    protected static AppLog canonical = new AppLog();

    /** Original stderr stream */
    public static final PrintStream err = System.err;

    /** Original stdout stream */
    public static final PrintStream out = System.out;

    /** Shutdown hook thread. Should be added at most once, otherwise all output may be lost with "stream closed" exceptions.
     */
    private static Thread logHook;

    /** Initialize and start the AppLog instance with the specified
     * log file name. Subsequently, if this method is called again while
     * a log is already started, the previously open log will be flushed and
     * output redirected to the new log.
     *
     * @param logPath the name of the log file to open and write.
     * @throws FileNotFoundException
     */
    public static void start(String logPath) throws FileNotFoundException {
        // Printed before the redirection below, so on the first call it appears on the original
        // standard output.
        System.out.println("AppLog starting\n");
        // Opening flushes the previously attached file stream before replacing it, which is what
        // lets start be called again while a log is running.
        canonical.log.open(new FileOutputStream(logPath));

        // The hook thread is registered at most once; registering the same thread twice makes
        // Runtime throw IllegalArgumentException.
        if (logHook == null) {
            logHook = new Thread(canonical);
            Runtime.getRuntime().addShutdownHook(logHook);
        }
        // Redirection comes after open so no line reaches the log before it has a file.
        System.setErr(canonical.log);
        System.setOut(canonical.log);
    }

    /** Remove any shutdown hook that will close the logstream, and call
     * <tt>run()</tt> on the canonical instance to flush and close the logStream.
     */
    public static void stop() {
        if (logHook != null) {
            // The hook is removed so the log is not closed a second time at shutdown; run then
            // closes it directly.
            Runtime.getRuntime().removeShutdownHook(logHook);
            logHook = null;
        }

        canonical.run();
    }

    public static void setMaxBuffer(int maxBuffer) {
        canonical.log.reset(maxBuffer);
    }

    /** This provides access to the canonical LogStream instance used by this AppLog, so
     * that a PrintWriter to the new log can be setup.
     * @return LogStream the AppLog's LogStream instance.
     */
    public static LogStream log() {
        return canonical.log;
    }

    public void reset(int maxBuff) {
        log.reset(maxBuff);
    }

    public void run() {
        // Only the canonical instance restores the original streams, and it does so before closing
        // so the message below reaches the console. A fresh canonical instance then replaces this
        // one, so a later start gets a new, empty LogStream.
        if (this == canonical) {
            System.setOut(out);
            System.setErr(err);
        }

        log.flush();
        log.close();
        System.out.println("AppLog stopped.");
        canonical = new AppLog();
    }
}
