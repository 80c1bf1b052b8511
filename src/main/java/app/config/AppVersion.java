package app.config;

/**
 * Provides information about the application's version.
 * This class holds version components (major, minor, patch, build)
 * and methods to retrieve the version as a numeric value or a string.
 */
public class AppVersion {
	/** The major version number. */
	private static int major = 12;
	/** The minor version number. */
	private static int minor = 6;
	/** The patch version number. */
	private static int patch = 0;
	/** The build number. */
	private static int build = 6;

	/**
	 * Calculates the application's version as a single integer.
	 *
	 * @return The numeric representation of the application version.
	 */
	public static int numericVersion() {
		return major*(int)Math.pow(10, 5)+minor*(int)Math.pow(10, 3)+patch ;
	}

	/**
	 * Returns the application's version as a formatted string (e.g., "1.2.3.4").
	 *
	 * @return The application version string.
	 */
	public static String versionString() {
		return new String(String.valueOf(major) +
			"." + String.valueOf(minor) +
			"." + String.valueOf(patch) +
			"." + String.valueOf(build));
	}
}
