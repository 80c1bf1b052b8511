/*
 * Declares a host check against an SSLSession that may throw IOException.
 */
package app.tls;

import java.io.IOException;

import javax.net.ssl.SSLSession;

public interface HostVerifier {
	abstract boolean verifyHost(String host, SSLSession session) throws IOException;
}
