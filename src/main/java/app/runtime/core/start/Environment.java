/*
 * Keeps the last array passed to run in a static field, replacing any earlier one.
 */
package app.runtime.core.start;

/** Run-time flag holder, set only off the normal path. */
public class Environment {
	private static String[] arguments;

	public static void run(String[] arguments0) {
		arguments = arguments0;
	}
}
