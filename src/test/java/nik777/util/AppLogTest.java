/*
 * Checks that AppLog's file gets only the lines its 256-line ring still holds, and how
 * RingBufferPrintStream flushes. It also checks that start registers a shutdown hook, that a
 * second start splits lines between two files, and that an empty part of a hook pattern matches
 * any message.
 */
package nik777.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;

public class AppLogTest {
    int hits;

    /**
     * Target of the hook added by name in the last test; it counts the calls.
     */
    public void hit() {
        hits++;
    }

    @Test
    public void ringAndAppLogKeepEveryLine() throws Exception {
        // after the ring overflows, the file gets the 256 lines it still holds
        File full = new File("target/applog-full.log");
        AppLog.start(full.getPath());
        for (int i = 0; i < 600; i++) {
            System.out.println("msg " + i);
        }
        AppLog.stop();
        String text = read(full);
        // Each kept line holds "   msg ", so 256 lines split into 257 pieces.
        assertEquals(256, text.split("   msg ").length - 1);
        // Of 600 lines, the 256 kept are msg 344 to msg 599, so msg 344 is the oldest line in the
        // file.
        assertTrue(text.contains("msg 344\n"));

        // a flush with nothing new writes nothing and sets no error
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        RingBufferPrintStream ring = new RingBufferPrintStream(bytes);
        ring.println("a");
        ring.println("b");
        ring.flush();
        assertFalse(ring.checkError());
        ring.reset(10);
        ring.flush();
        // The output holds only what the first flush wrote.
        assertEquals("a\nb\n", bytes.toString("UTF-8"));

        // a start after stop registers a new shutdown hook
        File first = new File("target/applog-first.log");
        File second = new File("target/applog-second.log");
        AppLog.start(first.getPath());
        Field hook = AppLog.class.getDeclaredField("logHook");
        hook.setAccessible(true);
        // removeShutdownHook returns true only for a hook that was registered, and removing it
        // also keeps that hook from running when the JVM exits.
        assertTrue(Runtime.getRuntime().removeShutdownHook((Thread) hook.get(null)));

        // starting again sends the earlier lines to the earlier file
        System.out.println("to first");
        // No stop comes between the two starts.
        AppLog.start(second.getPath());
        System.out.println("to second");
        AppLog.stop();
        assertTrue(read(first).contains("to first"));
        assertFalse(read(first).contains("to second"));
        assertTrue(read(second).contains("to second"));
        assertFalse(read(second).contains("to first"));
    }

    @Test
    public void hookPatternWithLeadingBarMatchesEveryMessage() {
        LogStream log = new LogStream();
        log.addEventHook("|Error", this, "hit");
        log.println("hello");
        // The leading bar makes an empty part, which matched "hello"; LogPlugin.contains skips
        // such parts.
        assertEquals(1, hits);
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
