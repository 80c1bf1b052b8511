/*
 * Holds a shared static instance returned by current, and a static array that clear replaces with
 * its argument.
 */
package runtime.trace.env;

/** Run-time flag holder: {@link #current()} is null on the normal path. */
public class Environment {
	private static Environment current;
	private static String[] values;

	public static Environment current() {
		return current;
	}

	public static void clear(String[] values0) {
		values = values0;
	}
}
