/*
 * Serves as the base for connection types: it holds one Connection and leaves opening output to
 * subclasses. It also keeps a static Environment array that all instances share and that other
 * classes read through getSlots. The static block sets that array to two empty entries and builds
 * the separator string once. formatEntries then joins each map key and value with that separator.
 */
package app.io;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import core.runtime.env.Environment;

public abstract class BaseConnection {
    protected final Connection connection;

    /**
     * Replaced as a whole by setSlots; formatEntries returns an empty list while it is null.
     */
    private static Environment[] slots;

    protected BaseConnection(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return this.connection;
    }

    public abstract OutputStream openOutput() throws IOException;


    /**
     * Assigned once in the static block, as an interned string.
     */
    private static final String separator;
    static {
        setSlots(new Environment[2]);

        char[] chars = "".toCharArray();
        final int len = chars.length;
        // a string of at most one character is decoded once before its length is checked
        for(int i = 0; len > 0 && ((len <= 1 && i == 0) || i < len); ++i) {
            char c = chars[i];
            // Each character's mask depends on its position modulo 7, so the masks repeat every
            // seven characters.
            switch(i % 7) {
                case 0:
                    c = (char)(c ^ 32 ^ 67);
                    break;
                case 1:
                    c = (char)(c ^ 32 ^ 60);
                    break;
                case 2:
                    c = (char)(c ^ 32 ^ 12);
                    break;
                case 3:
                    c = (char)(c ^ 32 ^ 38);
                    break;
                case 4:
                    c = (char)(c ^ 32 ^ 94);
                    break;
                case 5:
                    c = (char)(c ^ 32 ^ 19);
                    break;
                default:
                    c = (char)(c ^ 32 ^ 22);
            }

            chars[i] = c;
        }

        separator = (new String(chars)).intern();
    }

    /**
     * Returns one key, separator and value string per key, in the map's iteration order; a null
     * value appears as "null" through string concatenation.
     */
    protected static List<String> formatEntries(Map<String, String> entries) {
        List<String> lines = new ArrayList<>(entries.size());
        Environment[] currentSlots = getSlots();
        Iterator iterator = entries.keySet().iterator();

        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            if(currentSlots == null) {
                return lines;
            }
            lines.add(key + separator + entries.get(key));
        }

        return lines;
    }

    public static void setSlots(Environment[] slots) {
        BaseConnection.slots = slots;
    }

    public static Environment[] getSlots() {
        return slots;
    }
}
