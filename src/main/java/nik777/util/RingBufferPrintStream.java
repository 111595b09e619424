/*
 * Collects printed text into a pending line and, at each println, stores that line in a fixed-size
 * ring of strings, overwriting the oldest line once the ring is full. Stored lines reach the
 * attached OutputStream only through flush, output or autoFlush, each written in UTF-8 and
 * followed by a newline. The ring state is three indices: start is the oldest entry, stop is the
 * next free slot or -1 when full, and flush is the first unwritten entry or -1 when the ring is
 * full and all of it has been written. toString and iterator read the entries oldest first.
 */
package nik777.util;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Iterator;

public class RingBufferPrintStream extends PrintStream {
    protected String[] ring;
    /**
     * Text printed since the last println; toString also borrows it to build its result.
     */
    protected StringBuffer buffer = new StringBuffer(1024);
    protected int start = 0;
    /**
     * Using -1 for a full ring keeps stop == start meaning only empty.
     */
    protected int stop = 0;
    protected int flush = 0;
    protected boolean autoFlush = false;

    protected static final String EMPTY = "";

    private static final String nl = "\n";

    private static final OutputStream PLACEBO = new ByteArrayOutputStream(2);

    public RingBufferPrintStream() {
        // PrintStream needs a non-null stream to construct; out is then cleared so flush writes
        // nothing until open supplies a stream.
        super(PLACEBO);
        out = null;
    }

    public RingBufferPrintStream(OutputStream other) {
        super(other);
    }

    public void open(OutputStream other) {
        // Pending lines go to the previous stream, which is flushed but not closed. flush does
        // nothing without a stream and sets the error flag itself.
        flush();

        out = other;
    }

    public void close() {
        // Detaches without closing the underlying stream or writing pending lines; those stay in
        // the ring until a later open and flush.
        out = null;
    }

    public void setAutoFlush(boolean auto) {
        autoFlush = auto;
    }

    public boolean getAutoFlush() {
        return autoFlush;
    }

    public OutputStream output() {
        // Pending lines are written first, so raw text from output(String) follows them; the
        // result is null when no stream is attached.
        flush();
        return out;
    }

    public void output(String other) {
        try {
            // Bypasses the ring; with no stream the null result ends in the catch and sets the
            // error flag.
            output().write(other.getBytes("UTF-8"));
        } catch (Exception e) {
            setError();
        }
    }

    public int room() {
        // With 4 slots, start 3 and stop 1 gives 3 - 1 = 2 free; start 1 and stop 3 gives 4 - (3 -
        // 1) = 2.
        if (stop < 0) {
            return 0;
        } else if (stop < start) {
            return start - stop;
        } else {
            return ring.length - (stop - start);
        }
    }

    public int size() {
        if (stop == start) {
            return 0;
        } else if (stop < 0) {
            return ring.length;
        } else if (stop > start) {
            return stop - start;
        } else {
            return ring.length - (start - stop);
        }
    }

    public void flush() {
        if (out != null) {
            synchronized (out) {
                try {
                    // Nothing is pending when flush is -1 (full ring, all written) or equals stop.
                    if (flush >= 0 && flush != stop) {
                        // The loop ends at stop, or at start when the ring is full and stop is -1,
                        // so each pending entry is written once, oldest first.
                        do {
                            out.write(ring[flush++].getBytes("UTF-8"));
                            out.write(nl.getBytes("UTF-8"));

                            if (flush == ring.length) {
                                flush = 0;
                            }

                        } while (flush != stop && flush != start);
                    }

                    out.flush();
                } catch (Exception e) {
                    setError();
                }
            }

            // When the ring is full, stop is -1, so flush becomes -1; the next println then resets
            // it to start, the oldest entry. Without a stream the pending lines stay pending.
            flush = stop;
        }
    }

    public void print(boolean b) {
        buffer.append(b);
    }

    public void print(char c) {
        buffer.append(c);
    }

    public void print(char[] carr) {
        buffer.append(carr);
    }

    public void print(double d) {
        buffer.append(d);
    }

    public void print(float f) {
        buffer.append(f);
    }

    public void print(int i) {
        buffer.append(i);
    }

    public void print(long l) {
        buffer.append(l);
    }

    public void print(Object obj) {
        buffer.append(obj); // null is ok too
    }

    public void print(String str) {
        buffer.append(str); // null is ok too
    }

    public synchronized void println() {
        // The ring is created on the first line with 256 slots unless reset has already sized it.
        if (ring == null || ring.length == 0) {
            reset(256);
        }

        String line = buffer.length() > 0 ? buffer.toString() : EMPTY;

        buffer.setLength(0);

        // With 3 slots, three lines fill slots 0, 1 and 2, stop wraps to 0, meets start and
        // becomes -1; a fourth line overwrites slot 0 and start moves to 1.
        if (stop >= 0) {
            ring[stop++] = line;

            if (stop >= ring.length) {
                stop = 0;
            }

            if (stop == start) {
                stop = -1;
            }
        } else {
            // Pending lines go out before the oldest entry is overwritten, so none are lost while
            // a stream is attached.
            if (autoFlush) {
                flush();
            }

            if (flush < 0) {
                flush = start;
            } else if (flush == start) {
                // The oldest pending entry is overwritten below, so flush moves on with start.
                flush = start + 1 == ring.length ? 0 : start + 1;
            }

            ring[start++] = line;

            if (start >= ring.length) {
                start = 0;
            }
        }
    }

    public synchronized void println(boolean b) {
        buffer.append(b);
        println();
    }

    public synchronized void println(char c) {
        buffer.append(c);
        println();
    }

    public synchronized void println(char[] carr) {
        buffer.append(carr);
        println();
    }

    public synchronized void println(double d) {
        buffer.append(d);
        println();
    }

    public synchronized void println(float f) {
        buffer.append(f);
        println();
    }

    public synchronized void println(int i) {
        buffer.append(i);
        println();
    }

    public synchronized void println(long l) {
        buffer.append(l);
        println();
    }

    public synchronized void println(Object obj) {
        buffer.append(obj); // null is ok too
        println();
    }

    public synchronized void println(String str) {
        buffer.append(str); // null is ok too
        println();
    }

    public void write(byte[] barray, int start, int len) {
        try {
            // Each chunk is decoded on its own and joins the current line until println.
            buffer.append(new String(barray, start, len, "UTF-8"));
        } catch (Exception e) {
            setError();
        }
    }

    public void write(int b) {
        // The byte is taken as one char without decoding.
        buffer.append((char)b);
    }

    public String toString() {
        // A partial line is committed as a ring entry first, because the buffer is reused below to
        // build the result.
        if (buffer.length() > 0) {
            println();
        }

        int ptr = start;

        for (int max = size(), x = 0; x < max; x++) {
            buffer.append(ring[ptr++]).append(nl);

            if (ptr == ring.length) {
                ptr = 0;
            }
        }

        String result = buffer.toString();

        buffer.setLength(0);
        return result;
    }

    public Iterator iterator() {
        return new Iterator() {
            // start and size are read once, so later lines do not change how many entries this
            // iterator returns; next gives null past the end.
            int curr = start;
            int step = 0;
            int max = size();

            public boolean hasNext() {
                return step < max;
            }

            public Object next() {
                Object result = step++ < max ? ring[curr++] : null;

                if (curr == ring.length) {
                    curr = 0;
                }

                return result;
            }

            public void remove() {
                throw new UnsupportedOperationException("RingBufferPrintStream.iterator.remove");
            }
        };
    }

    public synchronized void reset(int size) {
        // The array only grows; a smaller or non-positive size keeps the current one. Resetting
        // all indices to 0 drops every stored entry, including unwritten ones.
        if (ring == null || size > ring.length) {
            if (size > 0) {
                ring = new String[size];
            }
        }

        flush = 0;
        stop = 0;
        start = 0;
    }
}
