/*
 * Reads a whole text file into a string, removes carriage returns and runs the text through the
 * preprocessor with the given symbols. A missing file, unreadable file, read error, close error or
 * preprocessing error each throws an exception whose message contains the file name, with position
 * -1,-1.
 */
package app.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;

import app.error.AppException;
import app.error.WrappedException;
import app.text.Messages;
import base.BaseException;
import preprocessor.Preprocessor;
import runtime.core.env.Environment;

public class TextFiles {
	/**
	 * Each read takes up to this many characters, and the chunks are appended in turn, so the
	 * value limits one read rather than the file size.
	 */
	private static int bufferSize = 1024;

	public static String processFile(String symbols, String fileName) throws BaseException {
		String data = "";
		char[] rawData = new char [bufferSize];
		int length = -1;

		BufferedReader in;
		try {
			in = new BufferedReader(new FileReader(fileName));
		} catch (FileNotFoundException e) {
			throw new AppException(MessageFormat.format(
					Messages.messageFileNotFound, new Object[] {
					new String(fileName) }),-1,-1);
		}

		File file = new File(fileName);
		if (!(file.canRead())) {
			// The reader is already open at this point, so it is closed before throwing. A failure
			// while closing is ignored so that the read-failure message still gets through.
			try { in.close(); } catch (IOException ce) { }
			throw new AppException(MessageFormat.format(
					Messages.messageReadFailed, new Object[] {
					new String(fileName) }),-1,-1);
		}

		try {
			while ((length = in.read(rawData)) != -1)
				data = data + String.copyValueOf(
						rawData, 0, length);
			// Removing every CR means CRLF line endings reach the preprocessor as plain LF.
			data = data.replaceAll("\r", "");
		} catch (IOException e) {
			try { in.close(); } catch (IOException ce) { }
			throw new AppException(MessageFormat.format(
					Messages.messageReadFailed, new Object[] {
					new String(fileName) }),-1,-1);
		}

		try {
			in.close();
		} catch (IOException e) {
			throw new AppException(MessageFormat.format(
					Messages.messageCloseFailed, new Object[] {
					new String(fileName) }),-1,-1);
		}

		try {
			data = Preprocessor.process(symbols, data);
		} catch (BaseException iee) {
			// The preprocessor's exception is replaced rather than chained, so only the file name
			// appears in the new message.
			throw new WrappedException(MessageFormat.format(
					Messages.messagePreprocessFailed, new Object[] {
					new String(fileName) }),-1,-1);
		}
		if (Environment.getTokens() != null)
			AppException.setToken(new int[1]);

		return data;
	}
}
