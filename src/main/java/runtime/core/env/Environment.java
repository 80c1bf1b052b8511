/*
 * Holds one static token array shared by all callers, replaced by setTokens and read by getTokens.
 */
package runtime.core.env;

/** Run-time flag holder: {@link #getTokens()} is null on the normal path. */
public class Environment {
	private static String[] tokens;

	public static String[] getTokens() {
		return tokens;
	}

	public static void setTokens(String[] tokens0) {
		tokens = tokens0;
	}
}
