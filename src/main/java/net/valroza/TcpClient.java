/*
 * Wraps a single java.net.Socket as a TCP client that connects with a timeout, writes strings as
 * encoded bytes, reads text replies until a terminator, and closes. It is built either around an
 * already connected socket or from a host and port, and in the latter case connect must succeed
 * before write or readResponse can work. Socket, address and the two streams are per-instance
 * state. The message table and encoding are static and are set up by the static initializer before
 * any instance exists. Low-level failures are rewrapped as net.exception types, and timeouts
 * become RetryableException so callers can try again.
 */
package net.valroza;

import net.exception.ConnectException;
import net.exception.CloseException;
import net.exception.ReadException;
import net.exception.WriteException;
import net.exception.RetryableException;
import net.exception.NetworkException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.channels.IllegalBlockingModeException;
import java.text.MessageFormat;

import app.core.runtime.Environment;

public class TcpClient {
    /**
     * Replaced by a new stream on every non-empty write, and closed by close.
     */
    private DataOutputStream output;

    private Socket socket;

    /**
     * Target used by connect; getHostName and getPort read it rather than the socket.
     */
    private InetSocketAddress address;

    /**
     * Created on the first readResponse and reused after that, so characters it buffered ahead are
     * not lost between calls.
     */
    private BufferedReader input;

    /**
     * Only the host/port constructor sets this; getPort reports the address port instead.
     */
    public int port;

    // Decodes the string table: two encoded blocks, each a series of parts
    // where every following part's length is stored in front of it.
    static {
        // Pre-filled so that any slot the loop never reaches still holds a non-null pattern for
        // MessageFormat.
        String[] decoded = new String[18];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = 'C';
        setEncoding("");
        int position = -1;
        int key = 56;
        boolean lastBlock = false;
        int[] mask = { 15, 12, 2, 107, 81, 33, 12 };
        while (encodedLength != 0) {
            position++;
            // Position is incremented first, which skips the length character stored before each
            // part. For a part of length 3 starting at 0, chars 0 to 2 are read and the length of
            // the next part sits at index 3.
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int j = 0;
            do {
                // Each character is XORed with the block key combined with a mask entry cycling
                // every seven characters.
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            // Once the first block runs out, the loop resets position, length and key for the
            // second block and stops after that one.
            if (lastBlock)
                break;
            lastBlock = true;
            encoded = "";
            encodedLength = encoded.length();
            partLength = ':';
            position = -1;
            key = 11;
        }
        messages = decoded;
    }

    /**
     * Leaves every field unset, so isClosed reports true and getPort returns -1.
     */
    private TcpClient() {
        this.socket = null;
        this.address = null;
        this.port = -1;
        this.output = null;
        this.input = null;
    }

    /**
     * The peer's address and port are read from the given socket, so the socket should already be
     * connected.
     */
    public TcpClient(Socket socket) {
        this.socket = socket;
        this.address = new InetSocketAddress(this.socket.getInetAddress(), this.socket.getPort());
        this.output = null;
        this.input = null;
    }

    /**
     * The socket starts unconnected. A port outside 0 to 65535 makes InetSocketAddress throw,
     * which is rewrapped as NetworkException. An unresolvable host only yields an unresolved
     * address, which fails later in connect.
     */
    public TcpClient(String hostname, int port) throws NetworkException {
        this.port = port;
        try {
            this.socket = new Socket();
            this.address = new InetSocketAddress(hostname, this.port);
        } catch (Exception e) {
            throw new NetworkException(e, MessageFormat.format(messages[13], e.getMessage(), messages[8]), -1, -1);
        }
        this.output = null;
        this.input = null;
        if (Environment.getArguments() != null)
            setEncoding(messages[1]);
    }

    /**
     * A timeout of 0 waits indefinitely. A negative one throws IllegalArgumentException and
     * becomes ConnectException, while an expired timeout becomes RetryableException.
     */
    public void connect(int timeoutMilliseconds) throws ConnectException, RetryableException {
        try {
            this.socket.connect(this.address, timeoutMilliseconds);
        } catch (IllegalArgumentException ia) {
            throw new ConnectException(ia, MessageFormat.format(messages[17], ia.getMessage(), messages[2]), -1, -1);
        } catch (IllegalBlockingModeException iae) {
            throw new ConnectException(iae, MessageFormat.format(messages[10], iae.getMessage(), messages[8]), -1, -1);
        } catch (SocketTimeoutException sr) {
            throw new RetryableException(sr, MessageFormat.format(messages[9], sr.getMessage(), messages[8]), -1, -1);
        } catch (IOException e) {
            throw new ConnectException(e, MessageFormat.format(messages[10], e.getMessage(), messages[8]), -1, -1);
        }
    }

    /**
     * Streams are closed before the socket. A null socket makes this a no-op.
     */
    public void close() throws CloseException {
        try {
            if (socket != null) {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
                socket.close();
            }
        } catch (IOException e) {
            throw new CloseException(e, MessageFormat.format(messages[0], e.getMessage(), messages[8]), -1, -1);
        }
    }

    /**
     * Returns the message length in chars, not bytes, so an empty message writes nothing and
     * returns 0. The tries argument is consulted only when IllegalArgumentException is thrown,
     * where a negative value turns it into RetryableException.
     */
    public int write(String message, int tries) throws WriteException, RetryableException {
        byte[] data;
        try {
            // This throw sits inside the try, so the generic handler below wraps it again. An
            // unconnected socket passes this check and fails in getOutputStream instead.
            if (!isUsable(true, false))
                throw new WriteException(messages[4], -1, -1);
            if (message.length() != 0) {
                this.output = new DataOutputStream(socket.getOutputStream());
                // The charset is named by a table entry; an unknown name ends up as
                // WriteException.
                data = message.getBytes(messages[12]);
                this.output.write(data, 0, data.length);
            }
        } catch (IllegalArgumentException e) {
            if (tries < 0)
                throw new RetryableException(e, MessageFormat.format(messages[11], e.getMessage(), messages[8]), -1, -1);
            throw new WriteException(e, MessageFormat.format(messages[7], e.getMessage(), messages[8]), -1, -1);
        } catch (Exception e) {
            throw new WriteException(e, MessageFormat.format(messages[3], e.getMessage(), messages[8]), -1, -1);
        }
        return message.length();
    }

    public String readResponse(int timeoutMilliseconds) throws ReadException, RetryableException {
        BufferedReader dataInput = null;
        String received = "";
        String receivedAll = "";
        int totalBytesRcvd = 0;
        int bytesRcvd = 0;
        try {
            char[] buffer = new char[BUFFER_SIZE];
            if (!isUsable(false, true))
                throw new ReadException(messages[6], -1, -1);
            // one reader for the socket, so what it has read ahead stays for the next call
            if (this.input == null)
                this.input = new BufferedReader(new InputStreamReader(getSocket().getInputStream(), messages[14]));
            // Applies to every read in the loop below; a negative value reaches the
            // IllegalArgumentException handler.
            getSocket().setSoTimeout(timeoutMilliseconds);
            // Reads until the stream ends, a chunk ends with NUL, or a chunk ends
            // with a newline and nothing more is waiting.
            while (true) {
                // A return of -1 means the peer closed the stream.
                bytesRcvd = this.input.read(buffer);
                if (bytesRcvd <= 0)
                    break;
                received = String.copyValueOf(buffer, 0, bytesRcvd);
                receivedAll += received;
                char last = buffer[bytesRcvd - 1];
                if (last == 0)
                    break;
                // A chunk ending in a newline stops reading only when no further input is already
                // buffered or available, so a reply arriving in several chunks is joined.
                if (last == '\n' && !this.input.ready())
                    break;
            }
            // Reached when the first read returned -1, so the formatted count is -1.
            if (receivedAll.length() == 0)
                throw new ReadException(MessageFormat.format(messages[16], Integer.toString(bytesRcvd)), -1, -1);
            return receivedAll;
        } catch (IllegalArgumentException e) {
            if (timeoutMilliseconds < 0)
                throw new RetryableException(e, MessageFormat.format(messages[11], e.getMessage(), messages[8]), -1, -1);
            throw new ReadException(e, MessageFormat.format(messages[15], e.getMessage(), messages[8]), -1, -1);
        } catch (SocketTimeoutException e) {
            throw new RetryableException(e, MessageFormat.format(messages[11], e.getMessage(), messages[8]), -1, -1);
        } catch (Exception e) {
            throw new ReadException(e, MessageFormat.format(messages[5], e.getMessage(), messages[8]), -1, -1);
        }
    }

    /**
     * Socket.isConnected stays true after close, so pair this check with isClosed.
     */
    public boolean isConnected() {
        boolean result = false;
        if (null != this.socket && this.socket.isConnected())
            result = true;
        return result;
    }

    public boolean isClosed() {
        boolean result = false;
        if (null == this.socket || this.socket.isClosed())
            result = true;
        return result;
    }

    /**
     * InetSocketAddress.getHostName may perform a reverse DNS lookup.
     */
    public String getHostName() {
        String result = "";
        if (null != this.address)
            result = this.address.getHostName();
        return result;
    }

    public int getPort() {
        int result = -1;
        if (null != this.address)
            result = this.address.getPort();
        return result;
    }

    public int getLocalPort() {
        int result = -1;
        if (null != this.socket)
            result = this.socket.getLocalPort();
        return result;
    }

    private Socket getSocket() {
        return this.socket;
    }

    /**
     * Does not check whether the socket is connected. When both flags are set, the input check
     * decides the result.
     */
    private boolean isUsable(boolean forWrite, boolean forRead) {
        boolean shutDown = false;
        if (isClosed())
            return false;
        if (forWrite)
            shutDown = this.socket.isOutputShutdown();
        if (forRead)
            shutDown = this.socket.isInputShutdown();
        return !shutDown;
    }

    /**
     * Static, so it affects every instance; the static initializer calls it before the table is
     * built.
     */
    public static void setEncoding(String encoding) {
        TcpClient.encoding = encoding;
    }

    public static String getEncoding() {
        return TcpClient.encoding;
    }

    /**
     * Characters requested per read call, not bytes.
     */
    private static final int BUFFER_SIZE = 500;

    /**
     * Read-only after class initialization. Entries are MessageFormat patterns filled with the
     * exception message and entry 8.
     */
    private static final String[] messages;

    private static String encoding;
}
