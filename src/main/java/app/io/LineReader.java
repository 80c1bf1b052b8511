package app.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import core.runtime.env.Environment;
import org.bouncycastle.util.Strings;

class LineReader {
    private final InputStream input;
    private int pending = -1;

    LineReader(InputStream inputStream) {
        this.input = inputStream;
    }

    String readLine() throws IOException {
        Environment[] slots = BaseConnection.getSlots();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int value = this.pending;

        if(slots == null) {
            // without slots only the pending character is examined and no line content is collected
            if(value == 13) {
                int next = this.input.read();
                return next < 0 ? null : Strings.fromUTF8ByteArray(bytes.toByteArray());
            }
            return value < 0 ? null : Strings.fromUTF8ByteArray(bytes.toByteArray());
        }

        if(value == -1) {
            value = this.input.read();
        } else {
            this.pending = -1;
            if(value == 13) {
                // a carriage return left over from the previous line ends an empty line
                return "";
            }
        }

        while(value >= 0 && value != 13 && value != 10) {
            bytes.write(value);
            value = this.input.read();
        }

        if(value == 13) {
            int next = this.input.read();
            // keep the character after a lone carriage return for the next call
            if(next != 10 && next >= 0) {
                this.pending = next;
            }
        }

        // the end of the input ends a last line that has no line break
        if(value < 0 && bytes.size() == 0) {
            return null;
        }
        return Strings.fromUTF8ByteArray(bytes.toByteArray());
    }
}
