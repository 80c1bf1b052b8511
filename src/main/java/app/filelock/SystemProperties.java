/*
 * Sets a system property. A security refusal becomes AccessException; a null or empty name, or a
 * null value, becomes FileStateException.
 */
package app.filelock;

import app.error.AccessException;
import app.error.FileStateException;

/** Records a named value of this process (such as its id) among the system properties. */
public class SystemProperties {
	public static void set(String name, String value) throws AccessException, FileStateException {
		try {
			System.setProperty(name, value);
		} catch (SecurityException e) {
			throw new AccessException(e.getMessage(), -1, -1);
		} catch (IllegalArgumentException | NullPointerException e) {
			throw new FileStateException(e.getMessage(), -1, -1);
		}
	}
}
