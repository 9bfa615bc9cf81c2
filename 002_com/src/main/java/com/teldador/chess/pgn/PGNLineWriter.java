package com.teldador.chess.pgn;

import java.io.IOException;

/**
 * The <code>PGNLineWriter</code> class is used to write PGN output in a
 * readable line oriented format.
 * <p>
 * The principle of this writer is to provide means to generate PGN files
 * whose lines do not exceed 80 characters. Strings given to this writer are
 * buffered and only written to the stream after calling <code>space()</code> or
 * <code>newline()</code>.
 * </p>
 */
class PGNLineWriter {

	private Appendable writer;
	private StringBuilder buffer = new StringBuilder();

	private boolean space = false;
	private int col = 0;

	public PGNLineWriter(Appendable writer) {
		this.writer = writer;
	}

	/**
	 * Writes the buffer and causes a space before the next string, or a new
	 * line if the next string would not fit into the current line.
	 * @throws IOException
	 * 		if an I/O error occurs
	 */
	public void space() throws IOException {
		// The buffered text is sent before the space is marked, so the space falls after it.
		flush();
		space = true;
	}

	/**
	 * Writes a string to the internal buffer. Note that this will not be
	 * written into the stream, it rather is considered before writing the next
	 * string.
	 * @param value
	 * 		the string to write
	 */
	public void write(String value) {
		// Buffered text is sent as one unbreakable chunk, so consecutive writes always stay on the
		// same line.
		buffer.append(value);
	}

	/**
	 * Writes a character to the internal buffer. Note that this will not be
	 * written into the stream, it rather is considered before writing the next
	 * character.
	 * @param c
	 * 		the character to write
	 */
	public void write(char c) {
		buffer.append(c);
	}

	/**
	 * Writes its internal buffer and causes a new line if necessary, before it
	 * writes the given string into the stream.
	 * @param value
	 * 		the string to write
	 * @throws IOException
	 * 		if an I/O error occurs
	 */
	public void flush(String value) throws IOException {
		flush();
		send(value);
	}

	private void flush() throws IOException {
		if (buffer.length() > 0) {
			send(buffer);
			buffer.setLength(0);
		}
	}

	private void send(CharSequence chars) throws IOException {
		int l = chars.length();
		if (l == 0) {
			return;
		}
		// A chunk that would pass the line limit starts a new line in place of the pending space.
		// A chunk is never split.
		if ((col + l) > available()) {
			writer.append('\n');
			col = 0;
		} else if (space) {
			writer.append(' ');
			col++;
		}
		// A pending space is used up whether the chunk got a space or a newline.
		space = false;
		writer.append(chars);
		col += chars.length();
	}

	private int available() {
		// The limit is one column smaller when a space is pending.
		return space ? 79 : 80;
	}

	/**
	 * Causes, if necessary, two new lines if the current line is not empty, or
	 * one new line if the current line is empty.
	 * @throws IOException
	 * 		if an I/O error occurs
	 */
	public void emptyLine() throws IOException {
		flush();
		// Ends a non-empty line first, so the next '\n' always yields exactly one blank line.
		if (col != 0) {
			newline();
		}
		// col is already 0 here, so it needs no reset.
		writer.append('\n');
	}

	/**
	 * Causes a new line.
	 * @throws IOException
	 * 		if an I/O error occurs
	 */
	public void newline() throws IOException {
		flush();
		writer.append('\n');
		col = 0;
	}

	/**
	 * Closes this writer and flushes all data into the stream.
	 * @throws IOException
	 * 		if an I/O error occurs
	 */
	public void close() throws IOException {
		newline();
	}

	/**
	 * Starts a new line unless it is already at the beginning of a line.
	 * @throws IOException
	 * 		if an I/O error occurs
	 */
	public void beginline() throws IOException {
		if (col != 0) {
			newline();
		}
	}
}
