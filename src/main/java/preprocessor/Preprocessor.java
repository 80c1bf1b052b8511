/*
 * Filters text line by line with a stack of open #ifdef blocks; a line is kept only when every
 * enclosing block is active, because each block remembers whether its enclosing lines were kept.
 */
package preprocessor;

import base.BaseException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps or drops the lines of a text by the symbols that are defined. The lines between
 * "#ifdef NAME" and "#else" or "#endif" stay only where NAME is defined, and the lines after
 * "#else" where it is not; blocks nest. The directive lines go.
 */
public class Preprocessor {
	/** @param symbols the defined names, separated by commas or white space */
	public static String process(String symbols, String text) throws BaseException {
		Set<String> defined = new HashSet<String>(Arrays.asList(symbols.trim().split("[,\\s]+")));
		Deque<boolean[]> blocks = new ArrayDeque<boolean[]>(); // per open block: {outer lines kept, condition}
		List<String> lines = new ArrayList<String>();
		int number = 0;
		// The limit -1 keeps trailing empty strings, so the join at the end restores trailing
		// newlines.
		for (String line : text.split("\n", -1)) {
			number++;
			String[] words = line.trim().split("\\s+");
			// Example: inside #ifdef A with A undefined, a nested #ifdef B pushes {false, ...}, so
			// even after its #else the lines stay dropped.
			boolean keep = blocks.isEmpty() || (blocks.peek()[0] && blocks.peek()[1]);
			if (words[0].equals("#ifdef")) {
				if (words.length < 2) {
					// Errors carry the 1-based line number as the code.
					throw new BaseException("no symbol after " + words[0], number, 1);
				}
				blocks.push(new boolean[] { keep, defined.contains(words[1]) });
			} else if (words[0].equals("#else") || words[0].equals("#endif")) {
				if (blocks.isEmpty()) {
					throw new BaseException(words[0] + " without #ifdef", number, 1);
				}
				if (words[0].equals("#else")) {
					// Flipping the condition keeps the #else branch exactly when the #ifdef branch
					// was dropped; a second #else flips it back.
					blocks.peek()[1] = !blocks.peek()[1];
				} else {
					blocks.pop();
				}
			} else if (keep) {
				lines.add(line);
			}
		}
		if (!blocks.isEmpty()) {
			throw new BaseException("#ifdef without #endif", number, 1);
		}
		return String.join("\n", lines);
	}
}
