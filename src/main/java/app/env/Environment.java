/*
 * A process-wide marker that setMarker replaces and getMarker returns, shared by every caller.
 */
package app.env;

/** Run-time flag holder of the key store: {@link #getMarker()} is null on the normal path. */
public class Environment {
	private static String[] marker;

	public static String[] getMarker() {
		return marker;
	}

	public static void setMarker(String[] value) {
		marker = value;
	}
}
