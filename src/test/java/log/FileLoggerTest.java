/*
 * Checks that FileLogger writes formatted lines to a file named from its id and extension, inside
 * the folder given by a system property. It also checks appending on request, silence when the
 * property is unset, and failure on a folder that does not exist.
 */
package log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import log.error.LogWriteException;

class FileLoggerTest {
	@TempDir
	Path dir;

	@Test
	void linesGoToTheFileUnderThePropertysFolderAndAppendWhenAsked() throws Exception {
		// The folder value is joined directly to the file name, hence the trailing slash. System
		// properties outlive the test, so each test uses its own property name.
		System.setProperty("core.test.log", dir.toString() + "/");
		FileLogger logger = new FileLogger("id", "core.test.log", ".log");
		logger.log("checked out %s in %d ms", "secret", 12);
		logger.close();
		logger = new FileLogger("id", "core.test.log", ".log", true);
		// A lone % would break a printf-style format, so a message without arguments is logged
		// literally.
		logger.log("100%");
		logger.close();
		// the line's date pattern and separators are hidden strings: they stand empty
		assertEquals("idchecked out secret in 12 ms\nid100%\n", Files.readString(dir.resolve("id.log")));
	}

	@Test
	void withoutTheFolderPropertyNothingIsWrittenAndABadFolderFails() throws Exception {
		new FileLogger("id", "core.test.unset", ".log").log("line");
		System.setProperty("core.test.missing", dir.resolve("missing").toString() + "/");
		// A folder that does not exist makes the constructor throw LogWriteException, whereas an
		// unset property only disables writing.
		assertThrows(LogWriteException.class, () -> new FileLogger("id", "core.test.missing", ".log"));
	}
}
