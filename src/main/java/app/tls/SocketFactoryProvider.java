package app.tls;

import javax.net.ssl.SSLSocketFactory;

public abstract interface SocketFactoryProvider {
	public boolean isEnabled();

	public abstract SSLSocketFactory createSocketFactory() throws Exception;
}
