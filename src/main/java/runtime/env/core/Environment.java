package runtime.env.core;

/** Run-time flag holder: {@link #getState()} is null on the normal path. */
public class Environment {
	private static String[] state;

	public static String[] getState() {
		return state;
	}
}
