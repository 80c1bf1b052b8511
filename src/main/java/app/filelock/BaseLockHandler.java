/*
 * Checks out a password through a subclass's process, which calls sendRequest. sendRequest writes
 * the request as XML and takes a session lock keyed by port. It then connects, sends the text,
 * reads the reply and closes, always releasing the lock. Finally it parses the reply into a
 * LockHandle.
 */
package app.filelock;

import base.BaseException;
import filelock.exception.LockException;
import log.FileLogger;
import log.error.LogWriteException;
import net.exception.RetryableException;

/**
 * Checks out a password from the local credential provider: the subclass decides how the
 * request is tried ({@link #process}) and how the session's lock is taken and given back;
 * {@link #sendRequest} makes one exchange with the provider.
 */
public abstract class BaseLockHandler {
	/** The folder of the lock files. */
	protected String baseDir = System.getProperty("java.io.tmpdir");

	/**
	 * The public entry point; it adds nothing to process.
	 */
	public LockHandle execute(LockRequest request) throws LockException, LogWriteException {
		return process(request);
	}

	public abstract LockHandle process(LockRequest request) throws LockException, LogWriteException;

	protected abstract void openSession(String lockKey) throws LockException, LogWriteException;

	protected abstract void releaseSession(String lockKey) throws LogWriteException;

	/** The provider's port. */
	protected int getPort(LockRequest request) {
		return request.port;
	}

	/** The provider's timeout, in seconds. */
	protected int getTimeout(LockRequest request) {
		return request.timeout;
	}

	/**
	 * Sends the request under the session's lock (one per provider port), reads the reply and
	 * turns it into a LockHandle. A step that times out throws RetryableException.
	 */
	protected LockHandle sendRequest(LockRequest request, ProviderConnection connection, FileLogger log)
			throws RetryableException, LockException, LogWriteException {
		String text = request.toText();
		// The port as text is the lock key, so port 18923 gives "18923", requests to one port
		// share a key, and an unset port gives "-1".
		String lockKey = String.valueOf(getPort(request));
		String reply;
		// The lock is taken before the try, so a failed open does not run releaseSession for a
		// lock never held.
		openSession(lockKey);
		try {
			connection.connect();
			connection.send(text);
			reply = connection.readResponse();
			connection.close();
		} catch (RetryableException e) {
			throw e;
		} catch (BaseException e) {
			log.log(e.toString());
			throw new LockException(e);
		} finally {
			releaseSession(lockKey);
		}
		// Parsing happens after the lock is released; refusals and unreadable replies throw from
		// LockHandle.parse.
		return LockHandle.parse(reply);
	}
}
