/*
 * Checks TextFiles.processFile. It reads a file, keeps or drops #ifdef/#else/#endif blocks
 * according to a comma-separated list of defined symbols, and joins the kept lines with \n.
 */
package app.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import app.error.AppException;
import app.error.WrappedException;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextFilesTest {
	@TempDir
	Path dir;

	@Test
	void fileIsReadAndItsBlocksKeptByTheSymbols() throws Exception {
		Path file = dir.resolve("conf.txt");
		Files.writeString(file, "head\r\n#ifdef WIN\r\nwin\r\n#ifdef OLD\r\nold\r\n#else\r\nnew\r\n#endif\r\n#else\r\nunix\r\n#endif\r\ntail");

		// WIN and OTHER are defined but OLD is not, so the nested block keeps new; CRLF endings
		// come out as \n, and the last line, which had no ending, gets none.
		assertEquals("head\nwin\nnew\ntail", TextFiles.processFile("WIN, OTHER", file.toString()));
		// With only OLD defined the outer WIN test fails, so its else branch keeps unix and the
		// nested OLD block is never reached.
		assertEquals("head\nunix\ntail", TextFiles.processFile("OLD", file.toString()));
	}

	@Test
	void missingFileAndUnbalancedBlocksAreRefused() throws Exception {
		Path file = dir.resolve("bad.txt");
		Files.writeString(file, "#ifdef A\nx\n");
		Path stray = dir.resolve("stray.txt");
		Files.writeString(stray, "x\n#endif\n");

		// An #ifdef without #endif and an #endif without #ifdef both fail as WrappedException,
		// while a missing file raises AppException.
		assertThrows(WrappedException.class, () -> TextFiles.processFile("A", file.toString()));
		assertThrows(WrappedException.class, () -> TextFiles.processFile("A", stray.toString()));
		assertThrows(AppException.class, () -> TextFiles.processFile("A", dir.resolve("none").toString()));
	}
}
