/*
 * A LockException for a password refused while it is being changed.
 */
package filelock.exception;

/** The provider refused the password because it is being changed. */
public class PasswordChangeException extends LockException {
	public PasswordChangeException(String message, int code, int detail) {
		super(message, code, detail);
	}
}
