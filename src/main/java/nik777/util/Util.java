package nik777.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

/** Util contains a small collection of (mostly) parser functions*/
public class Util {
    /** A name for the Property name key that changes the delimiter character from the default ('/') to something else.
     */
    public static final String PROPERTY_DELIMITER = "util.property.delimiter";

    /** The default delimiter for use in the property file parser */
    public static final char DEFAULT_PROPERTY_DELIMITER = '/';

    /** This is the list of characters treated as delimiters in the parseProperties method */
    protected final static String delims = " \t\n\r<>/\"\'";

    /**
     * Static helpers only; no instances.
     */
    private Util() {
    }

    /** Return true if the argument is entirely made of whitespace characters.
     * @param s String
     * @return boolean
     */
    public static boolean isWhitespace(String s) {
        // An empty string counts as whitespace.
        for (int x = 0, max = s.length(); x < max; x++) {
            if (!Character.isWhitespace(s.charAt(x))) {
                return false;
            }
        }

        return true;
    }

    /** Count the occurrences of a character in a string.
     * @param s String
     * @param x char
     * @return int
     */
    public static int count(String s, char x) {
        int count = 0;
        int len = s.length();

        for (int pos = s.indexOf(x); pos >= 0 && pos < len; pos = s.indexOf(x, pos + 1)) {
            count++;
        }

        return count;
    }

    /** Returns TRUE if the string starts with a ' or " and also ends with the same character */
    public static boolean isQuoted(String value) {
        // Needs at least two characters, so a lone quote is not quoted; "'a\"" is not quoted
        // because its ends differ.
        return value.length() > 1 && "\'\"".indexOf(value.charAt(0)) >= 0 && value.charAt(value.length() - 1) == value.charAt(0);
    }

    /** If value has matching ' or " characters at start and end, then they are removed */
    public static String unQuote(String value) {
        // Surrounding whitespace is trimmed before the check; only one pair of quotes is removed.
        String result = value.trim();

        if (isQuoted(result)) {
            result = result.substring(1, result.length() - 1);
        }

        return result;
    }

    /** Translate the contents of the string. Each character of str found in match is replaced by the character at the
     * same position in replace, or dropped if replace is shorter. If match or replace is null, an empty string is used.
     * @param str String original
     * @param match String
     * @param replace String
     * @return String
     */
    public static String translate(String str, String match, String replace) {
        StringBuffer b = new StringBuffer(str.length());
        boolean copy;
        int pos = 0;
        char c = 0;
        int max = str.length();

        if (match == null) {
            match = "";
        }

        if (replace == null) {
            replace = "";
        }

        // copy decides whether characters absent from match are kept. translate("abc", "ab", "X")
        // gives "Xc", since b has no replacement and is dropped; translate("hello", "l", "L")
        // gives "heLLo".
        copy = match.length() != 0 && match.length() >= replace.length();

        for (int x = 0; x < max; x++) {
            c = str.charAt(x);
            pos = match.indexOf(c);

            if (pos >= 0) {
                if (pos < replace.length()) {
                    b.append(replace.charAt(pos));
                }
            } else if (copy || replace.indexOf(c) >= match.length()) {
                b.append(c);
            }//else it's lost!
        }

        return b.toString();
    }

    /** Load a Properties instance from a resource of the specified name on the system class path.
     * Entries whose names start with the selected namespace followed by the delimiter, or with "*", are stored
     * without that prefix; a "*" entry is skipped when a selected entry of the same name exists.
     * The delimiter is '/' unless changed by the util.property.delimiter property of the resource.
     * The local host name is stored as "host.name" when it can be found.
     * @param url String The name of the props resource.
     * @param selectName String The selected namespace, without the delimiter character.
     * @param defaults String Inline definitions, parsed by parseProperties, used as the defaults of the result.
     * @return Properties
     * @throws IOException
     */
    public static Properties loadProperties(String url, String selectName, String defaults) throws IOException {
        Properties result = null;

        // Defaults are parsed with delimiter 0, so their namespace delimiter comes from their own
        // util.property.delimiter entry or falls back to '/'.
        if (defaults != null && defaults.length() > 0) {
            Properties defProp = new Properties();
            parseProperties(defProp, defaults, (char)0);
            result = new Properties(defProp);
        } else {
            result = new Properties();
        }

        Properties props = new Properties();
        String hostname = null;
        // The resource is looked up by the system class loader; when absent, the result holds only
        // the defaults and host.name.
        URL propUrl = ClassLoader.getSystemResource(url);

        if (propUrl != null) {
            try (InputStream in = propUrl.openStream()) {
                props.load(in);
            }
        }

        /** Add host name if possible */
        try {
            // Failure to resolve the local host is ignored; host.name is then simply absent.
            hostname = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
        }

        if (hostname != null) {
            // Set before the resource entries, so a resource entry that maps to host.name replaces
            // it.
            result.setProperty("host.name", hostname);
        }

        /** Get the namespace delimiter and make it a single character string */
        String delim = props.getProperty(PROPERTY_DELIMITER);
        if (delim != null && delim.length() > 0) {
            // Only the first character counts: a value of "::" selects ':'.
            delim = delim.substring(0, 1);
        } else {
            delim = String.valueOf(DEFAULT_PROPERTY_DELIMITER);
        }

        if (selectName != null && selectName.length() > 0) {
            // "app" becomes "app/" with the default delimiter.
            selectName = selectName + delim;
        }

        int amt = 0;
        String name, entry, anySelect = "*";

        for (Enumeration e = props.propertyNames(); e.hasMoreElements(); ) {
            name = (String)e.nextElement();

            // With select "app": "app/port=1" is stored as "port", "*port=2" is skipped because
            // "app/port" exists, and "db/url" is copied under its full name.
            if (selectName != null && selectName.length() > 0 && name.startsWith(selectName)) {
                amt = selectName.length();
            } else if (name.startsWith(anySelect)) {
                amt = 1;
            } else {
                amt = 0;
            }

            // A name equal to the prefix itself, such as "app/" or "*", keeps its full name.
            if (amt > 0 && amt < name.length()) {
                entry = name.substring(amt);
            } else {
                entry = name;
            }

            // Skipping the '*' form keeps it from overwriting the selected value when it is
            // enumerated later.
            if (!name.startsWith(anySelect) || !props.containsKey(selectName + entry)) {
                result.setProperty(entry, props.getProperty(name));
            }
        }

        return result;
    }

    /** Parse an inline property definition into a properties structure. A token ending in "=" names a property;
     * the following token is the quote character and the text up to the next quote is the value. Other names
     * starting with a letter become a namespace prefix joined by the delimiter; any other token resets it.
     */
    public static Properties parseProperties(Properties result, String defs, char delim) {
        if (result == null) {
            result = new Properties();
        }

        // Delimiters are returned as tokens, so spaces, quotes, slashes and angle brackets each
        // arrive as separate tokens.
        StringTokenizer tok = new StringTokenizer(defs, delims, true);
        String token, delimStr, namespace = "";

        while (tok.hasMoreElements()) {
            // The full delimiter set is given again, since reading a value switches it to the quote.
            token = tok.nextToken(delims);

            // Tokens are never empty, so charAt(0) is in range.
            if (!Character.isLetter(token.charAt(0))) {
                namespace = ""; // a delimiter or other non-name token resets the namespace
            } else if (token.endsWith("=") && tok.hasMoreElements()) {
                // The token after "name=" is the quote character itself, and the value runs to its
                // next occurrence: port="80" yields the value 80.
                delimStr = tok.nextToken(); // the quote character
                if (tok.hasMoreElements()) {
                    result.setProperty(namespace + token.substring(0, token.length() - 1), tok.nextToken(delimStr));
                }
            } else {
                // A delimiter of 0 is resolved once, from util.property.delimiter in result or
                // else '/'.
                if (delim == 0) {
                    delimStr = result.getProperty(PROPERTY_DELIMITER);

                    if (delimStr != null && delimStr.length() > 0) {
                        delim = delimStr.charAt(0);
                    } else {
                        delim = DEFAULT_PROPERTY_DELIMITER;
                    }
                }

                namespace = token + delim;
            }
        }

        return result;
    }

    /**
     * signMask is the sign bit, exponentMask the 11 exponent bits, and mantissaMask the sign bit
     * together with the 52 fraction bits of a double.
     */
    protected static long signMask = 0x8000000000000000l;
    protected static long exponentMask = 0x7FF0000000000000l;
    protected static long mantissaMask = 0x800FFFFFFFFFFFFFl;
    protected static byte dataMask = 0x7F;
    protected static byte finalBit = (byte) 0x80;
    protected static byte minusBit = 0x40;

    /** Encode a long value as a variable length integer, most significant 7-bit groups first.
     * The last byte has the final bit (0x80) set, the negative flag (0x40) set for negative values,
     * and carries the low 6 bits of the magnitude.
     * @param value long
     * @param out OutputStream
     * @throws IOException
     */
    public static void writeVarInt(long value, OutputStream out) throws IOException {
        // The first step emits bits 63 and 62 (mask 3; bit 63 is set only in the magnitude of
        // Long.MIN_VALUE, which Math.abs leaves as it is); each later step emits the next 7 bits
        // only when value exceeds select, unsigned, so leading zero groups are skipped. With the
        // final byte this is at most 10 bytes, the limit readVarInt accepts. 5 is 0x85, -5 is
        // 0xC5, 100 is 0x01 0xA4.
        long select = 0x3FFFFFFFFFFFFFFFl;
        int mask = 0x03;
        int shift = 62;
        byte sign = (value & signMask) == signMask ? minusBit : 0;

        for (value = Math.abs(value); shift > 0; select = select >>> 7, mask = dataMask, shift -= 7) {
            if (Long.compareUnsigned(value, select) > 0) {
                // Continuation bytes have bit 7 clear, so they cannot be mistaken for the final
                // byte.
                out.write((byte)((value >>> shift) & mask));
            }
        }

        out.write((byte)(finalBit | sign | (value & 0x3f)));
    }

    /** Read a value encoded by writeVarInt
     */
    public static long readVarInt(int peek, InputStream in) throws IOException {
        long result = 0;
        byte b = 0;

        for (int x = 0; x < 10; x++) {
            // A positive peek is a first byte already read by the caller, which may also be the
            // final byte. Zero or negative means read from in.
            if (peek > 0) {
                b = (byte)peek;
                peek = 0;
            } else {
                int next = in.read();

                if (next < 0) {
                    throw new EOFException("readVarInt: end of stream");
                }

                b = (byte)next;
            }

            if ((b & finalBit) == finalBit) {
                // The final byte adds 6 bits and the sign; earlier bytes add 7 bits each.
                result = (result << 6) | (b & 0x3f);

                if ((b & minusBit) == minusBit) {
                    result = -result;
                }

                return result;
            } else {
                result = (result << 7) | (b & dataMask);
            }
        }

        // Ten bytes without a final flag cannot come from writeVarInt.
        throw new NumberFormatException("readInt: last-byte flag missing");
    }

    public static void writeVarFloat(double value, OutputStream out) throws IOException {
        long bits = Double.doubleToLongBits(value);

        // Exponent field first, then the remaining bits. For 1.0 the exponent 1023 is written as
        // 0x0F 0xBF and the fraction 0 as the single byte 0x80.
        writeVarInt((bits & exponentMask) >>> 52, out);
        writeVarInt((bits & mantissaMask), out);
    }

    public static double readVarFloat(int peek, InputStream in) throws IOException {
        // Shifting the exponent back by 52 and combining it with the second value rebuilds the bit
        // pattern; only the first value uses peek.
        return Double.longBitsToDouble((readVarInt(peek, in) << 52) | readVarInt(0, in));
    }
}
