package app.io;

import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.mime.encoding.QuotedPrintableInputStream;

import app.codec.Base64InputStream;

public class MimeParser implements Writable {
    private final InputStream source;
    private final Describable config;
    private final String defaultEncoding;
    private Connection partInfo;
    private boolean multipart;
    private final String boundary;
    private static final String[] strings;

    static {
        String[] unpacked = new String[8];
        java.util.Arrays.fill(unpacked, "");
        int count = unpack("", '\u001f', 4, unpacked, 0);
        unpack("", '\u0006', 120, unpacked, count);
        strings = unpacked;
    }

    // Splits a packed string into masked segments; every segment after the first is preceded by its length
    private static int unpack(String packed, int segmentLength, int key, String[] target, int count) {
        int offset = 0;

        while (packed.length() > 0) {
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;

            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 110;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 71;
                        break;
                    case 5:
                        mask = 59;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            target[count++] = new String(chars).intern();
            offset += segmentLength;

            if (offset >= packed.length()) {
                return count;
            }

            segmentLength = packed.charAt(offset);
            offset++;
        }
        return count;
    }

    public MimeParser(InputStream stream) throws IOException {
        this(null, new Connection(stream, strings[7]), stream);
    }

    public MimeParser(Describable describable, InputStream stream) throws IOException {
        this(describable, new Connection(stream, describable.describe()), stream);
    }

    public MimeParser(Connection connection, InputStream stream) {
        this(null, connection, stream);
    }

    public MimeParser(Describable config, Connection partInfo, InputStream source) {
        multipart = false;

        if (partInfo.isMultipart()) {
            multipart = true;
            boundary = partInfo.getBoundary();
        }
        else {
            boundary = null;
        }

        this.partInfo = partInfo;
        this.config = config;
        this.source = source;
        this.defaultEncoding = config == null ?  strings[5] : config.describe();
    }

    public void write(Codec handler) throws IOException {
        StreamWrapper headerStream = handler.createWrapper(config, partInfo);

        if (!multipart) {
            InputStream innerStream = headerStream.wrap(partInfo, source);

            handler.apply(config, partInfo,
                    wrapDecoder(partInfo, innerStream));
        }

        else {
            VersionedStreamWrapper wrapper = (VersionedStreamWrapper)headerStream;
            String boundaryLine = strings[2] + boundary;

            int actualParts = 0;
            LineReader lineReader = new LineReader(source);

            String currentLine;
            boolean isEnd = false;

            while ((currentLine = lineReader.readLine()) != null) {
                if (strings[4].equals(currentLine)) {
                    break;
                }

                String errorMessage = strings[3];

                if (!isEnd) {
                    if (!boundaryLine.equals(currentLine)) {
                        continue;
                    }

                    isEnd = true;
                    errorMessage = strings[0];
                }

                BoundaryInputStream boundaryStream = new BoundaryInputStream(source, boundary);
                Connection partConnection = new Connection(boundaryStream, defaultEncoding);

                int partIndex = actualParts++;
                StreamWrapper maybeWrapper = wrapper.forVersion(partIndex);
                InputStream wrappedStream = maybeWrapper.wrap(partConnection, boundaryStream);

                handler.apply(config, partConnection,
                            wrapDecoder(partConnection, wrappedStream));

                if (wrappedStream.read() >= 0) {
                    throw new IOException(errorMessage);
                }
            }
        }

    }

    public boolean isMultipart() {
        return multipart;
    }

    private InputStream wrapDecoder(Connection connection, InputStream source) {
        if (connection.getEncoding().equals(strings[6])) {
            return new Base64InputStream(source);
        }

        if (connection.getEncoding().equals(strings[1])) {
            return new QuotedPrintableInputStream(source);
        }

        return source;
    }
}
