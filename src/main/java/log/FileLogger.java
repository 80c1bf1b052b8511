/*
 * Appends timestamped, prefixed lines to a file whose directory comes from a system property,
 * wrapping I/O failures in LogWriteException. The static initializer fills the five-entry messages
 * table used for the date pattern, the line separators and the error formats. A static options
 * array shared by all instances switches log and close between two paths: when it is null they
 * append to and close the writer, and when it is set they skip the append and the close. The first
 * constructor can set that array, so creating one logger changes how every logger behaves
 * afterwards.
 */
package log;

import log.error.LogWriteException;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import core.runtime.env.Environment;

public class FileLogger {
    private BufferedWriter writer;
    private DateFormat timestampFormat;
    /**
     * True only after the FileWriter opened; log and close do their work only while it holds,
     * unless ambient options are set.
     */
    private boolean opened;
    private String prefix;
    private static Environment[] ambientOptions;
    /**
     * Five decoded entries: 0 is the timestamp pattern, 1 and 4 surround the prefix in each line,
     * 3 is the MessageFormat text for open failures and 2 the String.format text for write
     * failures.
     */
    private static final String[] messages;

    static {
        // XOR-decodes the length-prefixed parts of the two embedded strings
        String[] decoded = new String[5];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        setAmbientOptions((Environment[]) null);
        // Length of the first part; every later part length is read from the char just after the
        // previous part.
        int partLength = '\u0017';
        // Starts at -1 because each pass increments it first; with the first length 23 the part
        // spans chars 0 to 22, position then becomes 23, the char at 23 gives the next length, and
        // the next part starts at 24.
        int position = -1;
        int key = 80;
        boolean lastPart = false;
        while (packedLength != 0) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                // With key 80 the first char of a part is XORed with 80 ^ 113 = 33; after the
                // switch to key 59 it becomes 59 ^ 113 = 74.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            // More parts remain in the current string, so the loop continues with the length just
            // read.
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // Switches to the second packed string, with a first part length of 52 and the flag
            // set so its end stops the loop.
            packed = "";
            packedLength = "".length();
            partLength = '4';
            position = -1;
            key = 59;
            lastPart = true;
        }
        messages = decoded;
    }

    /**
     * Delegates with false as the append flag, so the file is overwritten.
     */
    public FileLogger(String prefix, String basePathPropName, String filename) throws LogWriteException {
        this(prefix, basePathPropName, filename, false);
        // Setting the static options here affects all FileLogger instances, including ones already
        // built.
        if (Environment.current() != null) {
            setAmbientOptions(new Environment[4]);
        }

    }

    public FileLogger(String prefix, String basePathPropName, String filename, boolean debug) throws LogWriteException {
        Environment[] env = getAmbientOptions();
        this.opened = false;
        this.timestampFormat = new SimpleDateFormat(messages[0]);
        this.writer = null;
        // With opened just set to false this test always passes, so the open attempt always runs.
        if (env != null || !this.opened) {
            this.prefix = prefix;
            String propvalue = System.getProperty(basePathPropName);
            // An empty property value leaves the logger unopened, so log and close then do nothing
            // while env stays null.
            if ((env != null || propvalue != null) && propvalue.compareToIgnoreCase("") != 0) {
                try {
                    // The path is the property value joined directly to prefix and filename with
                    // no separator added, so the property value must end with one; debug is passed
                    // as FileWriter's append flag.
                    this.writer = new BufferedWriter(new FileWriter(propvalue + "" + prefix + filename, debug));
                    this.opened = true;
                } catch (IOException e) {
                    // messages[3] is a MessageFormat pattern filled with the I/O error text; both
                    // position arguments are -1.
                    throw new LogWriteException(e, new MessageFormat(messages[3]).format(new Object[]{e.getMessage()}), -1, -1);
                }
            }
        }

        if (env != null) {
            Environment.setArguments(new String[2]);
        }
    }

    public void close() {
        Environment[] env = getAmbientOptions();
        if (env != null || this.opened) {
            try {
                // The writer is closed only when no ambient options are set, but opened is cleared
                // on either path.
                if (env == null) {
                    if (this.writer != null) {
                        this.writer.close();
                    }
                }

                this.opened = false;
            } catch (IOException e) {
                // a failed close is ignored and the logger stays marked as open
            }
        }
    }

    public void log(String message, Object... args) throws LogWriteException {
        Environment[] env = getAmbientOptions();
        if (env != null || this.opened) {
            try {
                if (env == null) {
                    // Each line is the timestamp, messages[1], the prefix, messages[4], the
                    // formatted text and a newline; flushing after every line keeps the file
                    // current.
                    this.writer.append(this.timestampFormat.format(new Date()) + messages[1] + this.prefix + messages[4] + this.formatMessage(message, args) + "\n");
                }

                this.writer.flush();
            } catch (Exception e) {
                // Any failure, not only IOException, is wrapped; messages[2] is formatted with the
                // error text and the original message.
                throw new LogWriteException(e, this.formatMessage(messages[2], e.getMessage(), message), -1, -1);
            }
        }
    }

    protected String formatMessage(String message, Object... args) {
        // With no args the message is returned untouched, so a literal % in it is not read as a
        // format specifier; with args, String.format applies.
        return args.length <= 0 ? message : String.format(message, args);
    }

    public static void setAmbientOptions(Environment[] options) {
        ambientOptions = options;
    }

    public static Environment[] getAmbientOptions() {
        return ambientOptions;
    }
}
