/*
 * A static array slot shared by the whole program: setValues replaces it, and getValues returns
 * that same reference, not a copy.
 */
package app.runtime.env;

/** Run-time flag holder: {@link #getValues()} is null on the normal path. */
public class Environment {
	private static String[] values;

	public static String[] getValues() {
		return values;
	}

	public static void setValues(String[] values0) {
		values = values0;
	}
}
