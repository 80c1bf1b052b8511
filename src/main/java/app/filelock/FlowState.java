/*
 * Nothing in the class assigns the private array, so current() returns null.
 */
package app.filelock;

/** Run-time flag holder: {@link #current()} is null on the normal path. */
public class FlowState {
	private static String[] current;

	public static String[] current() {
		return current;
	}
}
