/*
 * Reads a Reader one character at a time with a single cached lookahead, counting line and column
 * for error positions; peek fills the cache, readChar consumes it and advances the counters.
 */
package com.teldador.chess.pgn;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;

class PGNLexer {

	private Reader reader;

	private int line = 1;
	private int pos = 1;

	private boolean hasChar;
	private int readChar;

	public PGNLexer(Reader reader) {
		this.reader = reader;
	}

	public boolean eof() {
		// True only after a peek has cached -1, so callers must peek before testing for the end.
		return (hasChar && (readChar == -1));
	}

	public int peek() throws IOException {
		int c;
		if (!hasChar) {
			readChar = c = reader.read();
			hasChar = true;
		} else {
			c = readChar;
		}
		return c;
	}

	public char peekChar() throws IOException {
		int c = peek();
		if (c < 0) {
			// Ends of input surface as EOFException, so readChar never returns -1.
			throw new EOFException();
		}
		return (char) c;
	}

	public char readChar() throws IOException {
		char c = peekChar();
		hasChar = false;
		switch (c) {
		case '\n':
			line++;
			pos = 1;
			break;
		default:
			pos++;
			break;
		}
		return c;
	}

	public int getLine() {
		return line;
	}

	public int getPosition() {
		return pos;
	}

	@Override
	public String toString() {
		return "Line " + line + " Column " + pos;
	}
}
