/*
 * Nothing in the class assigns the private arguments array, so getArguments() returns null.
 */
package app.core.runtime;

/** Run-time flag holder: {@link #getArguments()} is null on the normal path. */
public class Environment {
	private static String[] arguments;

	public static String[] getArguments() {
		return arguments;
	}
}
