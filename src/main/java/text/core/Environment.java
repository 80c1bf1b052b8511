/*
 * Holds one static instance that no shown code assigns; resolve hands it out and report discards
 * the array.
 */
package text.core;

/** Run-time flag holder: {@link #resolve()} is null on the normal path and {@link #report(String[])} does nothing. */
public class Environment {
	private static Environment current;

	public static Environment resolve() {
		return current;
	}

	public static void report(String[] values) {
	}
}
