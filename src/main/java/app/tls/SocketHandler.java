/*
 * Decides per socket whether it is handled and builds response bytes from input text.
 */
package app.tls;

import java.net.Socket;

public interface SocketHandler {
	
	boolean accepts(Socket socket);

	byte[] buildResponse(Socket socket, String input);
}
