/*
 * Stores a static string array, replaced on each update call.
 */
package runtime.env.state;

/** Run-time flag holder, set only off the normal path. */
public class Environment {
	private static String[] values;

	public static void update(String[] newValues) {
		values = newValues;
	}
}
