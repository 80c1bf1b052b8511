/*
 * Adapts BouncyCastle's JSSE host-name authorizer to HostVerifier: verifyHost forwards the host
 * and session to the parent's verified check, and knownSuffixes goes to the parent unchanged.
 */
package app.tls;

import java.io.IOException;
import java.util.Set;

import javax.net.ssl.SSLSession;

import org.bouncycastle.est.jcajce.JsseDefaultHostnameAuthorizer;

/** The default host check: the server certificate must name the host (BouncyCastle's hostname authorizer). */
class NullSocketSettings extends JsseDefaultHostnameAuthorizer implements HostVerifier {
	NullSocketSettings(Set<String> knownSuffixes) {
		super(knownSuffixes);
	}

	@Override
	public boolean verifyHost(String host, SSLSession session) throws IOException {
		return verified(host, session);
	}
}
