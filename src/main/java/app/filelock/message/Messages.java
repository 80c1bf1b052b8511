/*
 * Static and non-final, so any code in the program can replace a pattern before it is formatted.
 */
package app.filelock.message;

/**
 * Message patterns of FileLockHandler's failures ({0}: the cause's message). Their texts are
 * hidden like the library's other message tables, so they stand empty.
 */
public class Messages {
	public static String CLASSLOADER_ERROR = "";
	public static String LOCK_ERROR = "";
	public static String LOCK_FILE_ERROR = "";
	public static String TRY_LOCK_ERROR = "";
}
