/*
 * Checks property parsing and loading in Util. It also checks that variable-length numbers read
 * back both from the full bytes and with the first byte already taken out.
 */
package nik777.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Properties;

import org.junit.Test;

public class UtilTest {
    @Test
    public void propertiesParseAndLoad() throws Exception {
        // Double and single quotes are both accepted.
        Properties parsed = Util.parseProperties(null, "a=\"1\" b=\"2\" c='3'", '/');
        assertEquals(3, parsed.size());
        assertEquals("1", parsed.getProperty("a"));
        assertEquals("2", parsed.getProperty("b"));
        assertEquals("3", parsed.getProperty("c"));

        // select.props: app/port=1, *port=2, *host=h, db/url=x
        Properties loaded = Util.loadProperties("select.props", "app", "d=\"4\"");
        // For the prefix "app", app/port wins over *port and *host also applies. db/url keeps its
        // whole key, and d comes from the third argument.
        assertEquals("1", loaded.getProperty("port"));
        assertEquals("h", loaded.getProperty("host"));
        assertEquals("x", loaded.getProperty("db/url"));
        assertEquals("4", loaded.getProperty("d"));
    }

    @Test
    public void varNumbersReadBackWithAndWithoutPeek() throws Exception {
        for (long value : new long[] {5, -100000}) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Util.writeVarInt(value, out);
            byte[] bytes = out.toByteArray();
            // Passing 0 with the full bytes gives the value back.
            assertEquals(value, Util.readVarInt(0, new ByteArrayInputStream(bytes)));
            // The & 0xFF turns the signed first byte into a value from 0 to 255, and the stream
            // then starts after that byte.
            assertEquals(value, Util.readVarInt(bytes[0] & 0xFF, new ByteArrayInputStream(bytes, 1, bytes.length - 1)));
        }

        // -1.0 has no fraction, so its sign bit alone is the magnitude Long.MIN_VALUE
        for (double value : new double[] {0.0, -1.0}) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Util.writeVarFloat(value, out);
            byte[] bytes = out.toByteArray();
            assertEquals(value, Util.readVarFloat(bytes[0] & 0xFF, new ByteArrayInputStream(bytes, 1, bytes.length - 1)), 0);
        }
    }
}
