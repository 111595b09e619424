package nik777.util;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/** LogStream is an extension of RingBufferPrintStream that provides a little
    something to the usual Java Print* calls. It prefixes each
    entry with the current time, the name of the invoking
    class and method and the current Thread.
 *
 */
public class LogStream extends RingBufferPrintStream {
    /** An optional print writer for a redundant (e.g. StdErr) full log.
     * If not set to null, all log entries will be written via the monitor PrintStream
     */
    protected PrintStream monitor = null;

    /** A place to store the log message time, to avoid repeated allocations
     */
    protected Date date = new Date();

    /** The mechanism for formatting standard log entries */
    protected DateFormat df = DateFormat.getTimeInstance(DateFormat.LONG);

    /** The stack exception for figuring out the call stack */
    protected Exception stackEx = new Exception();

    /** Create an EventHook chain to detect messages that trigger a callback
     * This is uncommon, so it only gets created in addEventHook when needed, otherwise null.
     */
    protected EventHook hook = null;

    /** Data to reuse as to find a method that takes a string as a parameter */
    protected final Class[] stringArg = {String.class};

    /**
     * @param stream The PrintStream to write to in addition to this stream, or null.
     */
    public void setMonitor(PrintStream stream) {
        monitor = stream;
    }

    /** Associate a public method of a target instance with log messages containing one of the
     * '|'-separated substrings of match; an empty part or "*" matches every message.
     * The method is invoked either with no parameters, or with the message as a String parameter.
     */
    public void addEventHook(String match, Object target, String method) throws RuntimeException {
        Class type = target.getClass();
        Method meth = null;

        try {
            // A public method taking one String is preferred; the no-argument form is tried only
            // when that lookup fails. Both lookups include inherited public methods.
            meth = type.getMethod(method, stringArg);
        } catch (Exception me) {
            try {
                meth = type.getMethod(method, null);
            } catch (Exception xe) {
                throw new RuntimeException("Could not find EventHook method: " + method + "\n" + xe);
            }
        }

        if (meth != null) {
            // The chain is created lazily; with no hooks, println skips matching entirely.
            if (hook == null) {
                hook = new EventHook(match, target, meth);
            } else {
                hook.add(match, target, meth);
            }
        } else {
            System.out.println("Could not find event hook method: " + method);
        }
    }

    /** Remove a trigger by method.
     */
    public void removeEventHook(String match, Object target, String method) {
        // Nothing was ever registered, so there is nothing to remove.
        if (hook == null) {
            return;
        }

        Class type = target.getClass();
        Method meth = null;

        // Same lookup order as addEventHook, so the Method found equals the one stored there.
        try {
            meth = type.getMethod(method, stringArg);
        } catch (Exception me) {
            try {
                meth = type.getMethod(method, null);
            } catch (Exception xe) {
                throw new RuntimeException("Could not find EventHook method: " + method + "\n" + xe);
            }
        }

        if (meth != null) {
            hook.remove(match, target, meth);
        }
    }

    /** Log an entry from the current buffer.
     */
    public synchronized void println() {
        // The shared Date is reused; this holds only because println is synchronized.
        date.setTime(System.currentTimeMillis());

        // The caller is found before the header is inserted and before hooks run.
        StackTraceElement frame = getCallerFrame();
        String where = frame != null ? frame.getClassName() : "";

        /** First, check for trigger sequences.
         */
        if (hook != null) {
            // Hooks see the bare message, before the header is added.
            hook.invoke(buffer.toString());
        }

        /** Lines printed by a Throwable (stack traces) are logged without the time, thread and caller header.
         */
        if (!where.startsWith("java.lang.Throwable")) {
            // The header is built by inserting at index 0 in reverse order. For a call from
            // Foo.bar at Foo.java line 42 on thread main, "hello" becomes "<time> [main] in
            // Foo.bar() (Foo.java:42)\n   hello\n"; without a frame only "<time> [main] " is
            // prefixed.
            if (frame != null) {
                // point > 0 strips the package; a class in the default package is kept whole.
                int point = where.lastIndexOf('.');
                buffer.insert(0, ")\n   ");
                // The file name is null when the class has no debug information; then no line
                // number is shown either.
                if (frame.getFileName() != null) {
                    buffer.insert(0, String.valueOf(frame.getLineNumber()));
                    buffer.insert(0, ':');
                    buffer.insert(0, frame.getFileName());
                } else {
                    buffer.insert(0, "Unknown source");
                }
                buffer.insert(0, "() (");
                buffer.insert(0, frame.getMethodName());
                buffer.insert(0, '.');
                buffer.insert(0, point > 0 ? where.substring(point + 1) : where);
                buffer.insert(0, "in ");
            }

            buffer.insert(0, "] ");
            buffer.insert(0, Thread.currentThread().getName());
            buffer.insert(0, " [");
            buffer.insert(0, df.format(date));

            // Together with the newline flush adds after every ring entry, this leaves a blank
            // line between entries.
            buffer.append('\n');
        }

        // The monitor receives the decorated entry, trailing newline included, before the line is
        // committed to the ring.
        if (monitor != null) {
            monitor.println(buffer.toString());
        }

        // Commits the buffer as one ring entry and clears it.
        super.println();
    }

    /**
     * Returns the first stack frame whose class is neither LogStream nor RingBufferPrintStream.
     * The shared stackEx is refilled on each call, so callers must hold this object's lock, as
     * println does.
     */
    protected StackTraceElement getCallerFrame() {
        // Get the package and name of this class.

        String thisClassName = LogStream.class.getName();
        String baseClassName = RingBufferPrintStream.class.getName();

        String where = null;

        // Refilling records the current stack; without it the trace from construction time would
        // be returned.
        stackEx.fillInStackTrace();
        final StackTraceElement[] stackFrame = stackEx.getStackTrace();
        for (int x = 0; x < stackFrame.length; x++) {
            where = stackFrame[x].getClassName();
            if (!where.equals(thisClassName) && !where.equals(baseClassName)) {
                return stackFrame[x];
            }
        }

        // No caller outside the logging classes: use the outermost frame.
        return stackFrame[stackFrame.length - 1];
    }

    /**
     * One node per distinct pattern string, linked through next. target and method are parallel
     * lists: the same index holds one registration.
     */
    protected class EventHook {
        protected String pattern;
        protected String[] match;
        protected ArrayList target;
        protected ArrayList method;
        protected EventHook next = null;

        protected EventHook(String pattern, Object target, Method method) {
            this.pattern = pattern;
            this.target = new ArrayList(4);
            this.target.add(target);
            this.method = new ArrayList(4);
            this.method.add(method);

            ArrayList list = new ArrayList(8);

            int point = 0;
            // Splits on '|'. "error|warn" gives {"error", "warn"}; "a||b" gives {"a", "", "b"}
            // and "|a" gives {"", "a"}, whose empty part matches every message.
            for (int cut = pattern.indexOf('|'); cut >= 0; cut = pattern.indexOf('|', point)) {
                list.add(pattern.substring(point, cut));
                point = cut + 1;
            }

            list.add(pattern.substring(point));
            match = (String[]) list.toArray(new String[0]);
        }

        protected void add(String pattern, Object target, Method method) {
            // Nodes are matched by exact pattern text, so "a|b" and "b|a" become separate nodes.
            if (this.pattern.equals(pattern)) {
                this.target.add(target);
                this.method.add(method);
            } else if (next != null) {
                next.add(pattern, target, method);
            } else {
                next = new EventHook(pattern, target, method);
            }
        }

        protected void remove(String pattern, Object target, Method method) {
            if (this.pattern.equals(pattern)) {
                // Only the most recent matching registration is removed; targets compare by
                // identity, methods by equals. An emptied node stays in the chain.
                for (int max = this.target.size(), x = max - 1; x >= 0; x--) {
                    if (this.target.get(x) == target && this.method.get(x).equals(method)) {
                        this.target.remove(x);
                        this.method.remove(x);

                        return;
                    }
                }
            } else if (next != null) {
                next.remove(pattern, target, method);
            }
        }

        protected void invoke(String log) {
            Object[] arg = {log};
            int max;

            for (int x = 0; x < match.length; x++) {
                // One matching part is enough; break keeps the node's listeners from being called
                // again for further parts.
                if (match[x].length() == 0 || match[x].equals("*") || log.indexOf(match[x]) >= 0) {
                    try {
                        for (max = target.size(), x = 0; x < max; x++) {
                            Method meth = (Method) method.get(x);

                            if (meth.getParameterTypes().length == 0) {
                                // A null argument array is accepted for a method without
                                // parameters.
                                meth.invoke(target.get(x), null);
                            } else {
                                meth.invoke(target.get(x), arg);
                            }
                        }
                    } catch (Exception me) {
                        // An exception from any listener ends this node's calls and is reported
                        // only to the monitor, if one is set; the log line is still written.
                        if (monitor != null) {
                            monitor.println("LogStream.Eventhandler.invoke:" + me);
                        }
                    }
                    break;
                }
            }


            // Every node is tried, so one message may trigger several patterns.
            if (next != null) {
                next.invoke(log);
            }
        }

    }
}
