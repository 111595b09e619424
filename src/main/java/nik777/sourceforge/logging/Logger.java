package nik777.sourceforge.logging;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Logger - a thin logging layer
 */
public class Logger
{
	/** output writer */
	protected Writer out;

	/** standard prefix for a log message */
	protected String stdheader = null;
	/** current time */
	protected Date now = new Date();
	/**
	 * SHORT date with LONG time.
	 */
	protected DateFormat fmt = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);

	/**
	 * One exception is reused for every stack capture. Each fillInStackTrace overwrites the
	 * previous trace.
	 */
	protected Exception stackEx = new Exception();

	/** 'true' if the log is enbled; 'false' otherwise */
	protected boolean enabled = false;

	// regexp's to handle logging information format options
	public static final Pattern timePattern = Pattern.compile("\\{time\\}");
	public static final Pattern threadPattern = Pattern.compile("\\{thread\\}");
	public static final Pattern namePattern = Pattern.compile("\\{caller\\.name\\}");
	public static final Pattern classPattern = Pattern.compile("\\{caller\\.class\\}");
	public static final Pattern filenamePattern = Pattern.compile("\\{caller\\.filename\\}");
	public static final Pattern linenoPattern = Pattern.compile("\\{caller\\.lineno\\}");
	public static final Pattern thisPattern = Pattern.compile("\\{this\\}");

	/** 
	 * Create a log object 
	 */
	public Logger() {
		enabled = false;
	}

	/** 
	 * Create a log object 
	 */
	public Logger(Writer w) {
		open(w);
	}

	/** 
	 * Create a log object 
	 */
	public Logger(OutputStream o) {
		open(o);
	}

	/** 
	 * Create a log object 
	 */
	public Logger(String fileName) {
		open(fileName);
	}

	/** 
	 * Set the standard header of log messages. 
	 */
	public void setHeader(String fmt) {
		stdheader = fmt;
	}

	/** 
	 * Setup output writer and mark it as enabled 
	 */
	public void open(Writer w)   {
		out = w;
		// Opening null leaves the logger disabled.
		enabled = (out != null);
	}

	/** 
	 * Setup output stream and mark it as enabled 
	 */
	public void open(OutputStream o) {
		try {
			// If the writer cannot be made, the error text is written raw to the stream before
			// rethrowing.
			open(new OutputStreamWriter(o, "UTF-8"));
		} catch(Exception ex) {
			String msg = "Error: cannot create writer: " + ex.toString();
			try {
				o.write(msg.getBytes());
			} catch(Exception ignore) {}
			throw new RuntimeException("Logger.open: " + msg);
		}
	}

	/** 
	 * Setup output file and mark it as enabled 
	 */
	public void open(String fileName) {
		try {
			open(new FileOutputStream(fileName));
		} catch(Exception ex) {
			// The cause is dropped and only the file name is reported.
			throw new RuntimeException("Logger.open: " + fileName);
		}
	}

	public void close() {
		// Drops the writer reference without closing it.
		out = null;
		enabled = false;
	}

	public void enable() { enabled = true; }
	public void disable() { enabled = false; }

	/** 
	 * Log the given message 
	 */
	public void log(int level, String msg) {
		write(level, "log", null, stdheader, msg, null);
	}

	public void log(int level, String msg, String fmts) {
		write(level, "log", null, stdheader, msg, fmts);
	}

	public void log(int level, Object o, String msg) {
		write(level, "log", o, stdheader, msg, null);
	}

	public void log(int level, Object o, String msg, String fmts) {
		write(level, "log", o, stdheader, msg, fmts);
	}

	public void error(String msg) {
		write(0, "error", null, stdheader, msg, null);
	}

	public void error(int level, String msg) {
		write(level, "error", null, stdheader, msg, null);
	}

	public void error(int level, String msg, String fmts) {
		write(level, "error", null, stdheader, msg, fmts);
	}

	public void error(int level, Object o, String msg) {
		write(level, "error", o, stdheader, msg, null);
	}

	public void error(int level, Object o, String msg, String fmts) {
		write(level, "error", o, stdheader, msg, fmts);
	}

	public void trace(int level, String msg) {
		// stackEx is passed as the exception, so the printed trace starts at the first frame
		// outside Log and Logger.
		stackEx.fillInStackTrace();
		write(level, "trace", null, stdheader, msg, stackEx);
	}

	public void trace(int level, Object o, String msg) {
		stackEx.fillInStackTrace();
		write(level, "trace", o, stdheader, msg, stackEx);
	}

	public Throwable exception(Throwable ex) {
		write(0, "Exception", ex, stdheader, "An exception was detected", null);
		return ex;
	}

	public Throwable exception(Throwable ex, String msg) {
		write(0, "Exception", ex, stdheader, msg, null);
		return ex;
	}

	public Throwable exception(Throwable ex, String msg, String fmts) {
		write(0, "Exception", ex, stdheader, msg, fmts);
		return ex;
	}

	/** 
	 * Write a log message and an optional exceltion trace. 
		@param level is the log level about to write a log message
	 * @param object specifies the object to identify the log activity
	 * @param fmt is the header format of the message
	 * @param msg the main log message
	 * @param ex has the exception causing this log message, or a context string
	 */
	public void write(int level, Object object, String fmt, String msg, Object ex) {
		write(level, null, object, fmt, msg, ex);
	}

	/** 
	 * Write a log message and an optional exceltion trace. 
		@param level is the log level about to write a log message
		@param type defines the type of the log message (error, log, etc.)
	 * @param obj specifies the object to identify the log activity
	 * @param fmt is the header format of the message
	 * @param msg the main log message
	 * @param ex has the exception causing this log message, or a context string
	 */
	public void write(int level, String type, Object obj, String fmt, String msg, Object ex)
	{
		if(!enabled) return;

		int logLevel = Log.logLevel;
		Class objClass = obj != null? obj.getClass(): null;
		// A String in ex is format text for "{}" and is never treated as a throwable.
		String fmts = (ex != null && ex.getClass() == String.class)? ex.toString(): null;

		// look up the log level for the given object (if any)
		if(Log.match != null) {
			// The effective level comes from the object's own entry, then its class name (a Class
			// by its own name), and with no object from the caller's class name. Without a match,
			// Log.logLevel applies.
			Integer lvl = null;

			// get the object and load its logging level
			if(obj != null) {
				lvl = (Integer)Log.match.get(obj);
			}

			if(lvl == null) {
				String key = null;
				// figure the name of the caller class to get a level fot it
				if(obj != null) {
					if(objClass == Class.class) {
						key = ((Class)obj).getName();
					} else {
						key = objClass.getName();
					}
				} else {
					StackTraceElement frame = getCallerFrame();
					key = frame.getClassName();
				}
				lvl = (Integer)Log.match.get(key);
			}
			if(lvl != null) logLevel = lvl.intValue();
		}

		// now enter the logic block to see if itg actually needs to log this message
		if(level <= logLevel) {
			try {
				// Locking on the writer keeps each record whole when threads log at the same time,
				// and guards the shared Date.
				synchronized(out) {
					now.setTime(System.currentTimeMillis());

					if(fmt != null) {
						// Placeholders are replaced only when the header contains a '{'.
						if(fmt.indexOf('{') >= 0) {
							// handle various format issues...
							fmt = timePattern.matcher(fmt).replaceAll(this.fmt.format(now));
							fmt = threadPattern.matcher(fmt).replaceAll(Matcher.quoteReplacement(Thread.currentThread().getName()));
							fmt = thisPattern.matcher(fmt).replaceAll(Integer.toHexString(System.identityHashCode(obj)));

							// figure out the caller information
							if(fmt.indexOf("{caller") >= 0) {
								StackTraceElement frame = getCallerFrame();

								// determine class name
								String name = frame.getClassName();
								int nameIdx = name.lastIndexOf('.');
								// Strips the package: "a.b.Foo" gives "Foo".
								if(nameIdx > 0) {
									fmt = classPattern.matcher(fmt).replaceAll(Matcher.quoteReplacement(name.substring(nameIdx+1)));
								} else {
									fmt = classPattern.matcher(fmt).replaceAll(Matcher.quoteReplacement(name));
								}
								// determine method name
								fmt = namePattern.matcher(fmt).replaceAll(Matcher.quoteReplacement(frame.getMethodName()));
								// determine filename and line number
								name = frame.getFileName();
								// When the file name is unknown, {caller.filename} and
								// {caller.lineno} are left in the text as written.
								if(name != null && name.length() > 0) {
									fmt = filenamePattern.matcher(fmt).replaceAll(Matcher.quoteReplacement(name));
									fmt = linenoPattern.matcher(fmt).replaceAll(String.valueOf(frame.getLineNumber()));
								}
							}
						}
						out.write(fmt);
						out.write(' ');
					} else {
						// standard log record format is the following:
						// time [thread] (hashcode) in Class.method() (file:line)

						// timestamp
						out.write(this.fmt.format(now));

						// thread name
						out.write(" [");
						out.write(Thread.currentThread().getName());
						out.write("] ");

						// object hash code
						if(obj != null
							&& objClass != Class.class
							&& objClass != String.class)
						{
							out.write("(");
							out.write(Integer.toHexString(System.identityHashCode(obj)));
							out.write(") ");
						}

						StackTraceElement frame = getCallerFrame();

						// caller class and method
						String name = frame.getClassName();
						int nameIdx = name.lastIndexOf('.');
						out.write("in ");
						out.write(nameIdx > 0? name.substring(nameIdx+1): name);
						out.write('.');
						out.write(frame.getMethodName());
						out.write("() (");
						if(frame.getFileName() != null) {
							out.write(frame.getFileName());
							out.write(':');
							out.write(String.valueOf(frame.getLineNumber()));
						} else {
							out.write("Unknown source");
						}
						out.write(") ");
					}
					// add any user's specified format info, if available
					if(fmts != null) {
						// capture user's {} text...
						int i = msg.indexOf('{');
						// Only an adjacent "{}" is substituted: "x {} y" with fmts "7" gives "x 7
						// y". Otherwise fmts is appended to the header in parentheses.
						if(i >= 0 && msg.indexOf('}', i) == i+1) {
							msg = msg.substring(0,i) + fmts + msg.substring(i+2);
						} else {
							out.write(" (");
							out.write(fmts);
							out.write(") ");
						}
					}

					// start message on a new line...
					if(fmt == null || fmt.length() > 0) {
						out.write("\n  ");
					}

					if(type != null && type.length() > 0) {
						out.write(type);
						out.write(": ");
					}

					// we are printing the log message text
					out.write(msg);		// here is the message!
					out.write('\n');

					// now deal with the extra object (if it is an exception)
					// 1) if logged an exception - use it for the stack trace
					// 2) if logged an exception with a message, print the messaged and use the exception info for the trace
					if(ex != null) {
						// A Throwable in ex takes over from obj as the source of the trace.
						if(ex instanceof Throwable) obj = ex;
					}
					if(obj instanceof Throwable) {
						out.write("     ");
						StackTraceElement[] traceArray = ((Throwable)obj).getStackTrace();
						int traceIdx = 0;

						// logging the current exception trace...
						if(obj == ex) {
							// skip all entries here belonging to the Logger class itself
							String name = Logger.class.getName();
							String logname = Log.class.getName();
							String clname = null;

							// skip the Logger and Log frames
							for(traceIdx = 0; traceIdx < traceArray.length; traceIdx++) {
								clname = traceArray[traceIdx].getClassName();
								if(!clname.equals(name) && !clname.equals(logname)) break;
							}
							if(traceIdx >= traceArray.length) {
								traceIdx = Math.max(0, traceArray.length - Log.maxFrames);
							}
						} else {
							// just show the message, nothing else
							out.write(obj.toString());
						}

						// show at most Log.maxFrames, always starting with the first available position
						for(int i=0; i<Log.maxFrames && traceIdx + i < traceArray.length; i++) {
							StackTraceElement frame = traceArray[traceIdx+i];

							String name = frame.getClassName();
							int nameIdx = name.lastIndexOf('.');

							out.write("\n\tat: ");
							out.write(nameIdx > 0? name.substring(nameIdx+1): name);
							out.write('.');
							out.write(frame.getMethodName());
							out.write(" (");
							if(frame.getFileName() != null) {
								out.write(frame.getFileName());
								out.write(':');
								out.write(String.valueOf(frame.getLineNumber()));
							} else {
								out.write("Unknown source");
							}
							out.write(")");
						}
						out.write('\n');
					}

					// Messages over 80 characters get a blank line after them.
					if(msg.length() > 80) {
						// just format a little... so as not to mix things with previous log message.
						out.write('\n');
					}
					out.flush();
				}
			} catch(Exception ex2) {
				// Write failures go to System.out and never reach the caller.
				System.out.println("Logger.write: " + ex2);
				ex2.printStackTrace(System.out);
			}
		}
	}

	protected StackTraceElement getCallerFrame() {
		// find the caller-frame, first one that is not Log or Logger
		String logname = Logger.class.getName();
		String logname2 = Log.class.getName();
		String name = null;
		stackEx.fillInStackTrace();
		StackTraceElement[] traceArray = stackEx.getStackTrace();
		for(int i = 0; i < traceArray.length; i++) {
			name = traceArray[i].getClassName();
			if(!name.equals(logname) && !name.equals(logname2)) return traceArray[i];
		}
		// If every frame belongs to Log or Logger, the outermost frame is returned.
		return traceArray[traceArray.length-1];
	}
}
