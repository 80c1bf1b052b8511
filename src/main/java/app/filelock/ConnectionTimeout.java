/*
 * Keeps a connection's timeout in milliseconds and stamps the time of its last use.
 */
package app.filelock;

/** A connection's timeout, and the time it was last used. */
public class ConnectionTimeout {
	private final int millis;
	private long lastActivity;

	public ConnectionTimeout(int millis) {
		this.millis = millis;
		// Construction counts as the first activity.
		markActivity();
	}

	public int getMillis() {
		return millis;
	}

	/** Stamps now as the time of the connection's last use. */
	public void markActivity() {
		lastActivity = System.currentTimeMillis();
	}
}
