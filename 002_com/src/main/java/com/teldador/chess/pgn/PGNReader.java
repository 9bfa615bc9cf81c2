package com.teldador.chess.pgn;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.zip.GZIPInputStream;

/**
 * This class is used to read PGN data into a <code>PGNVisitor</code> object.
 * A <tt>PGNReader</tt> object is initialized with the visitor object.
 */
public class PGNReader {

	/**
	 * This charset is used only by the stream and file parse methods; a Reader is used as given.
	 */
	private String charset = "ISO-8859-1";
	private PGNVisitor visitor;

	/**
	 * Constructs a reader which needs to be initialized with
	 * <code>init(PGNVisitor)</code> before it can be used.
	 * @see #init(PGNVisitor)
	 */
	protected PGNReader() {
	}

	/**
	 * Initializes this reader with a given visitor. It needs to be called prior
	 * to calls of the <code>parse</code> methods.
	 * @param visitor
	 * 		the visitor to visit game information
	 */
	public void init(PGNVisitor visitor) {
		this.visitor = visitor;
	}

	/**
	 * Initializes this reader with a given visitor.
	 * @param visitor
	 * 		the visitor to visit game information
	 */
	public PGNReader(PGNVisitor visitor) {
		init(visitor);
	}

	/**
	 * Makes the parser visit a PGN file.
	 * @param file
	 * 		the file to read
	 * @throws IOException
	 * 		if an I/O error occurs
	 * @throws IllegalPGNException
	 * 		if the data is in no valid PGN format
	 */
	public void parse(File file) throws IOException, IllegalPGNException {
		InputStream is = new FileInputStream(file);
		try {
			String name = file.getName().toLowerCase();
			// Gzip input is chosen by a case-insensitive ".gz" suffix. Reassigning is makes the
			// finally block close the gzip stream, and with it the file.
			if (name.endsWith(".gz")) {
				is = new GZIPInputStream(is);
			}
			parse(is);
		} finally {
			is.close();
		}
	}

	/**
	 * Makes the parser parse all games of a PGN input stream.
	 * @param is
	 * 		the input stream to read the PGN information from
	 * @throws IOException
	 * 		if an I/O error occurs
	 * @throws IllegalPGNException
	 * 		if the data is in no valid PGN format
	 */
	public void parse(InputStream is) throws IOException, IllegalPGNException {
		InputStreamReader streamReader = new InputStreamReader(is, charset);
		parse(new BufferedReader(streamReader));
	}

	/**
	 * Makes the parser parse all games of the given stream.
	 * @param reader
	 * 		the input stream which contains the PGN information to parse
	 * @throws IOException
	 * 		if an I/O error occurs
	 * @throws IllegalPGNException
	 * 		if the data is in no valid PGN format
	 */
	public void parse(Reader reader) throws IOException, IllegalPGNException {
		PGNLexer lexer = new PGNLexer(reader);
		try {
			// Leading whitespace and comments are consumed here so that eof() has peeked before
			// each game begins.
			whitespace(lexer);
			while (!lexer.eof()) {
				visitor.beginGame();
				tags(lexer);
				visitor.movetext();
				movetext(lexer, false);
				whitespace(lexer);
			}
		} catch (RuntimeException ex) {
			// Runtime failures, including NumberFormatException and visitor errors, are rethrown
			// with the lexer's line and column. EOFException is an IOException and passes through
			// unwrapped.
			throw new IllegalPGNException(lexer, ex);
		}
	}

	private void movetext(PGNLexer lexer, boolean inVariation) throws IOException, IllegalPGNException {
		for (;;) {
			whitespace(lexer);
			char c = lexer.readChar();
			// "*" ends the game even inside a variation.
			if (c == '*') {
				visitor.endGame("*");
				return;
			} else if (inVariation && (c == ')')) {
				return;
			} else if (c == '0') {
				// After "0-", the input is either the result "0-1" or castling written with zeros.
				// That castling is reported as "O-O" or "O-O-O".
				if (lexer.peek() == '-') {
					lexer.readChar();
					c = lexer.readChar();
					if ((c == '1') && !inVariation) {
						visitor.endGame("0-1");
						// An "ff" directly after a decisive result is consumed as part of it.
						skipforfait(lexer);
						return;
					} else if (c == '0') {
						c = lexer.peekChar();
						if (c != '-') {
							move("O-O" + moveSuffix(lexer));
							continue;
						} else {
							expect(lexer, "-0");
							move("O-O-O" + moveSuffix(lexer));
							continue;
						}
					} else if (c == '1') {
						// Inside a variation "0-1" is no result, and it is skipped.
						continue;
					} else {
						throw new IllegalPGNException(lexer);
					}
				}
			} else if ((c == '1') && !inVariation) {
				int nc = lexer.peek();
				if (nc == '-') {
					expect(lexer, "-0");
					visitor.endGame("1-0");
					skipforfait(lexer);
					return;
				} else if (nc == '/') {
					expect(lexer, "/2-1/2");
					visitor.endGame("1/2-1/2");
					return;
				}
			}
			// Results are recognized only outside variations. Any other token starting with a
			// digit is read as a move number.
			if (Character.isDigit(c)) {
				movenumber(lexer, c);
			} else if (c == '$') {
				nag(lexer);
			} else if (c == '(') {
				visitor.beginVariation();
				movetext(lexer, true);
				visitor.endVariation();
			} else {
				// A move token runs until whitespace or one of ")", "$", "{" and ";".
				StringBuilder b = new StringBuilder();
				b.append(c);
				for (;;) {
					c = lexer.peekChar();
					if (Character.isWhitespace(c) || (c == ')') || (c == '$') || (c == '{') || (c == ';')) {
						break;
					}
					lexer.readChar();
					b.append(c);
				}
				try {
					move(b.toString());
				} catch (RuntimeException e) {
					// The token text is added here, and parse() wraps the error again with the
					// position.
					throw new RuntimeException("Error processing: " + b, e);
				}
			}
		}
	}

	private String moveSuffix(PGNLexer lexer) throws IOException {
		StringBuilder b = new StringBuilder();
		for (;;) {
			char c = lexer.peekChar();
			if (Character.isWhitespace(c) || (c == ')') || (c == '$') || (c == '{') || (c == ';')) {
				return b.toString();
			}
			b.append(lexer.readChar());
		}
	}

	private void skipforfait(PGNLexer lexer) throws IOException, IllegalPGNException {
		int c = lexer.peek();
		if (c == 'f') {
			lexer.readChar();
			c = lexer.peekChar();
			if (c != 'f') {
				throw new IllegalPGNException(lexer);
			}
			lexer.readChar();
		}
	}

	/**
	 * A suffix annotation is split into a NAG: "!" gives 1, "?" 2, "!!" 3, "??" 4, "!?" 5 and "?!"
	 * 6. Only tokens longer than two characters are checked, and "--" is reported as a null move.
	 */
	private void move(String string) throws IOException {
		int l = string.length();
		if (l > 2) {
			char c2 = string.charAt(l - 1);
			char c1 = string.charAt(l - 2);
			if (c2 == '?') {
				if (c1 == '?') {
					move(string, 4);
				} else if (c1 == '!') {
					move(string, 5);
				} else {
					move(string, 2);
				}
			} else if (c2 == '!') {
				if (c1 == '?') {
					move(string, 6);
				} else if (c1 == '!') {
					move(string, 3);
				} else {
					move(string, 1);
				}
			} else {
				visitor.move(string);
			}
		} else if ("--".equals(string)) {
			visitor.move(null);
		} else {
			visitor.move(string);
		}
	}

	private void move(String string, int nag) throws IOException {
		// One suffix character is stripped for NAGs 1 and 2, two for the rest. For example, "e4!?"
		// gives the move "e4" and NAG 5.
		visitor.move(string.substring(0, string.length() - ( (nag < 3) ? 1 : 2 )));
		visitor.nag(nag);
	}

	private void nag(PGNLexer lexer) throws IOException, IllegalPGNException {
		StringBuilder b = new StringBuilder();
		for (;;) {
			char c = lexer.peekChar();
			if (!Character.isDigit(c)) {
				break;
			}
			b.append(lexer.readChar());
		}
		// "$" must be followed by at least one digit.
		if (b.length() == 0) {
			throw new IllegalPGNException(lexer);
		}
		visitor.nag(Integer.parseInt(b.toString()));
	}

	private void movenumber(PGNLexer lexer, char c) throws IOException, IllegalPGNException {
		StringBuilder b = new StringBuilder();
		for (;;) {
			b.append(c);
			c = lexer.peekChar();
			if (!Character.isDigit(c)) {
				break;
			}
			lexer.readChar();
		}
		int nr = Integer.parseInt(b.toString());
		// One dot marks white's move number and three dots mark black's, as in "12...". A number
		// with no dot is dropped without notice, and any other dot count is an error.
		if (c == '.') {
			int count = 0;
			do {
				count++;
				c = lexer.readChar();
			} while (lexer.peek() == '.');
			switch (count) {
			case 1:
				visitor.whitenumber(nr);
				break;
			case 3:
				visitor.blacknumber(nr);
				break;
			default:
				throw new IllegalPGNException(lexer);
			}
		}
	}

	private void expect(PGNLexer lexer, String string) throws IllegalPGNException, IOException {
		// Unlike the char variant below, this matches characters exactly, with no whitespace
		// skipped.
		for (int i = 0, l = string.length() ; i < l ; ) {
			if (lexer.readChar() != string.charAt(i++)) {
				throw new IllegalPGNException(lexer);
			}
		}
	}

	private void tags(PGNLexer lexer) throws IOException, IllegalPGNException {
		// Tags repeat while the next non-blank character is "["; comments between tags reach the
		// visitor.
		while (whitespace(lexer) == '[') {
			lexer.readChar();
			String symbol = symbol(lexer);
			String value = value(lexer);
			expect(lexer, ']');
			visitor.tag(symbol, value);
		}
	}

	private String symbol(PGNLexer lexer) throws IOException, IllegalPGNException {
		StringBuilder b = new StringBuilder();
		whitespace(lexer);
		char c = lexer.readChar();
		if (!Character.isLetter(c) && !Character.isDigit(c)) {
			throw new IllegalPGNException(lexer);
		}
		b.append(c);
		for (;;) {
			c = lexer.readChar();
			// A tag name must be followed by whitespace before its value.
			if (Character.isWhitespace(c)) {
				return b.toString();
			}
			if (!Character.isDigit(c) && !Character.isLetter(c) && (c != '_') && (c != '+') && (c != '#') && (c != '=') && (c != ':') && (c != '-')) {
				break;
			}
			b.append(c);
		}
		throw new IllegalPGNException(lexer);
	}

	private String value(PGNLexer lexer) throws IOException, IllegalPGNException {
		StringBuilder b = new StringBuilder();
		expect(lexer, '"');
		for (;;) {
			char c = lexer.readChar();
			switch (c) {
			case '"':
				return b.toString();
			case '\\':
				// A backslash takes the next character literally, even one that would otherwise
				// end or be rejected.
				c = lexer.readChar();
				b.append(c);
				break;
			default:
				// Unescaped control characters, including tab and newline, are not allowed in a
				// tag value.
				if (c < ' ') {
					throw new IllegalPGNException(lexer);
				}
				b.append(c);
				break;
			}
		}
	}

	private void expect(PGNLexer lexer, char c) throws IOException, IllegalPGNException {
		if (whitespace(lexer) != c) {
			throw new IllegalPGNException(lexer);
		}
		lexer.readChar();
	}

	/**
	 * Consumes whitespace and comments, and returns the next character without consuming it, or -1
	 * at end of input.
	 */
	private int whitespace(PGNLexer lexer) throws IOException {
		for (;;) {
			int c = lexer.peek();
			switch (c) {
			case -1:
				return c;
			case ';':
				lexer.readChar();
				linecomment(lexer);
				break;
			case '{':
				lexer.readChar();
				bracecomment(lexer);
				break;
			default:
				if (!Character.isWhitespace((char) c)) {
					return c;
				}
				lexer.readChar();
				break;
			}
		}
	}

	private void linecomment(PGNLexer lexer) throws IOException {
		StringBuilder b = new StringBuilder();
		for (;;) {
			char c = lexer.readChar();
			// Input ending without a newline makes readChar throw EOFException. With CRLF line
			// ends, the '\r' stays in the text.
			if (c == '\n') {
				visitor.comment(b.toString());
				return;
			}
			b.append(c);
		}
	}

	private void bracecomment(PGNLexer lexer) throws IOException {
		StringBuilder b = new StringBuilder();
		for (;;) {
			char c = lexer.readChar();
			// A ';' inside braces takes the rest of its line into the comment, including any '}'
			// on it.
			if (c == ';') {
				for (;;) {
					c = lexer.readChar();
					if (c == '\n') {
						break;
					}
					b.append(c);
				}
			} else if (c == '}') {
				// Empty brace comments are not reported.
				if (b.length() > 0) {
					visitor.comment(b.toString());
				}
				return;
			} else if (c == '[') {
				c = lexer.peekChar();
				if (c == '%') {
					// Text before an embedded "[%" command is reported as a separate comment, and
					// collecting starts afresh after the command.
					if (b.length() > 0) {
						visitor.comment(b.toString());
					}
					b.setLength(0);
					lexer.readChar();
					ecomment(lexer);
				} else {
					b.append('[');
				}
			} else if (c != '{') {
				b.append(c);
			}
		}
	}

	private void ecomment(PGNLexer lexer) throws IOException {
		// ends at ']' or, without consuming it, at the closing brace
		StringBuilder b = new StringBuilder();
		for (;;) {
			char c = lexer.peekChar();
			if (c == '}') {
				visitor.ecomment(b.toString());
				return;
			}
			lexer.readChar();
			if (c == ']') {
				visitor.ecomment(b.toString());
				return;
			}
			b.append(c);
		}
	}

	/**
	 * @return the charset
	 */
	public String getCharset() {
		return charset;
	}

	/**
	 * @param charset the charset to set
	 */
	public void setCharset(String charset) {
		this.charset = charset;
	}
}
