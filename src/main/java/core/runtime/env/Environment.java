/*
 * Holds static state: current and getState both return the same shared instance field, and
 * setArguments replaces the stored argument array.
 */
package core.runtime.env;

/** Run-time flag holder: {@link #current()} is null on the normal path. */
public class Environment {
	private static Environment current;
	private static String[] arguments;

	public static Environment current() {
		return current;
	}

	public static Environment getState() {
		return current;
	}

	public static void setArguments(String[] values) {
		arguments = values;
	}
}
