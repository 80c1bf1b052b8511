/*
 * One provider exchange: BaseLockHandler.sendRequest calls connect, send, readResponse and close
 * in that order.
 */
package app.filelock;

import base.BaseException;

/** A connection to the credential provider: one request sent, one reply read. */
public interface ProviderConnection {
	void connect() throws BaseException;

	void close() throws BaseException;

	void send(String content) throws BaseException;

	String readResponse() throws BaseException;

	ConnectionTimeout getTimeout();

	String getHostName();
}
