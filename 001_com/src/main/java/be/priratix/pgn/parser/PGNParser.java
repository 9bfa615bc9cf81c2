/*
 * Turns PGN text read from a Reader into visitor calls for one game per parse() call. next() is a
 * tokenizer with a one-character lookahead (`next`) and a shared buffer (`text`): plain characters
 * pile up in the buffer, and any delimiter first flushes them as a Text token. parse() sends tag
 * pairs to tag(), then hands the first token that starts a line to movetext(). movetext() reports
 * moves, move numbers, NAGs, comments and the result, and it recurses for each variation.
 * consume() updates the line and column counters, which PGNException puts into its messages.
 */
package be.priratix.pgn.parser;

import be.priratix.pgn.NAGComment;
import be.priratix.pgn.PGNVisitor;
import be.priratix.pgn.TextComment;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PGNParser {

	/**
	 * Matches a move number, e.g. "12." gives group 1 "12" and group 2 ".".
	 */
	private static final Pattern movenrPattern = Pattern.compile("^(\\d+)(\\.*)$");
	/**
	 * Splits a move from its trailing !?+# marks, e.g. "Nf3+!" gives "Nf3" and "+!". A mark placed
	 * before other characters makes the match fail.
	 */
	private static final Pattern annotationPattern = Pattern.compile("^([^!\\?\\+#]*)([!\\?\\+#]*)$");

	private Reader reader;
	/**
	 * Set by a newline and cleared by the next character, so a '%' at the start of a line begins
	 * an escape.
	 */
	private boolean nl;
	/**
	 * lnr and cnr are the 1-based line and column of the lookahead character; only consume()
	 * advances them.
	 */
	private int lnr = 1;
	private int cnr = 1;
	/**
	 * Lookahead state: -3 means nothing has been read yet (so the BOM check applies), -2 means the
	 * last character was consumed, -1 means end of input, and zero or more is a pending character.
	 */
	private int next = -3;
	/**
	 * Shared buffer; every token constructor that takes it copies its contents and then empties
	 * it.
	 */
	private StringBuilder text;
	/**
	 * Set when a NAG's digits follow pending text, so the next call to next() finishes that NAG
	 * first.
	 */
	private boolean nagState;

	public PGNParser(Reader reader) {
		this.reader = reader;
		this.text = new StringBuilder();
	}

	/**
	 * Returns true after one game's movetext has ended, and false if the input ends before any
	 * movetext.
	 */
	public boolean parse(PGNVisitor visitor) throws IOException, PGNException {
		boolean blank = true;
		for (Token token = next(); token != null; token = next()) {
			if (token instanceof Whitespace)
				continue;
			if (token instanceof StartTag) {
				blank = false;
				tag(visitor);
			} else if (token instanceof NewLine) {
				blank = true;
			} else {
				// Movetext starts only with a token that begins a line. tag() consumes the newline
				// after each tag, so the last tag must be followed by a blank line; otherwise the
				// first move is rejected by etoken().
				if (blank) {
					visitor.movetext();
					movetext(token, visitor, false);
					blank = false;
					return true;
				}
				etoken(token);
			}
		}
		return false;
	}

	/**
	 * Runs until a result, or until the matching ')' when variation is true. Running out of tokens
	 * throws. A ')' at top level goes to etoken().
	 */
	private void movetext(Token token, PGNVisitor visitor, boolean variation) throws PGNException, IOException {
		while (token != null) {
			if (token instanceof StartComment) {
				consumeBraceComment(visitor);
			} else if (token instanceof LineComment) {
				visitor.lineComment(token.toString());
			} else if (token instanceof Escape) {
				visitor.escape(token.toString());
			} else if ((token instanceof Whitespace) || (token instanceof NewLine)) {
				// ignore
			} else if (token instanceof StartVariation) {
				visitor.beginVariation();
				movetext(next(), visitor, true);
				visitor.endVariation();
			} else if (variation && (token instanceof EndVariation)) {
				return;
			} else if (token instanceof NAG) {
				visitor.comment(new NAGComment(((NAG) token).value()));
			} else if (token instanceof Text) {
				String text = token.toString();
				Matcher test = movenrPattern.matcher(text);
				if (test.matches()) {
					// The flag is true for zero or one dot, e.g. "5." gives movenr(5, true) and
					// "5..." gives movenr(5, false).
					visitor.movenr(Integer.parseInt(test.group(1)), test.group(2).length() <= 1);
				} else if ("1-0".equals(text) || "0-1".equals(text) || "1/2-1/2".equals(text) || "*".equals(text)) {
					visitor.result(text);
					// Skips the rest of the line after the result. Only whitespace may follow, and
					// end of input is allowed.
					consume(NewLine.class, new ConsumerCheck() {
						@Override
						public boolean accept(Token token) {
							return false;
						}
					}, true);
					return;
				} else {
					test = annotationPattern.matcher(text);
					if (!test.matches()) {
						throw new PGNException("No match for "+text, this);
					}
					try {
						visitor.move(test.group(1), test.group(2));
					} catch (IllegalArgumentException ex) {
						// Rewraps the visitor's IllegalArgumentException so the message carries
						// the position.
						throw new PGNException("Failed to find move", this, ex);
					}
				}
			} else {
				etoken(token);
			}
			token = next();
		}
		eof();
	}

	/**
	 * Reads raw characters up to '}' rather than tokens, so quotes and brackets in a comment stay
	 * literal, and each run of whitespace becomes one space. This relies on the buffer being
	 * empty, which holds because a StartComment is returned only when no text is pending.
	 */
	private void consumeBraceComment(PGNVisitor visitor) throws PGNException, IOException {
		while (true) {
			int c = read();
			if (c < 0) {
				eof();
				return;
			}
			consume();
			if (c == '}') {
				visitor.comment(new TextComment((text.toString().replaceAll("\\s+", " "))));
				text.setLength(0);
				return;
			}
			text.append((char) c);
		}
	}

	private void etoken(Token token) throws PGNException {
		throw new PGNException(String.format("Not expecting token %s", token.getClass().getName()), this);
	}

	/**
	 * Expects a Text key, then joins every quoted value up to ']', e.g. [Event "Open"] gives
	 * tag("Event", "Open"). Only whitespace may appear before the next newline.
	 */
	private void tag(PGNVisitor visitor) throws PGNException, IOException {
		Token key = next();
		if (!key.isTagKey())
			throw new PGNException("Not a valid Tag Key: " + key, this);
		List<Token> value = consume(EndTag.class, new ConsumerCheck() {
			@Override
			public boolean accept(Token token) {
				return token.isTagValue();
			}
		}, false);
		StringBuilder b = new StringBuilder();
		for (Token t : value) {
			b.append(t.toString());
		}
		visitor.tag(key.toString(), b.toString());
		consume(NewLine.class, null, false);
	}

	/**
	 * Returns the tokens that callback accepts, up to the first instance of cls, which is consumed
	 * but not returned. At end of input it returns what it has if optional is true, and throws
	 * otherwise.
	 */
	private List<Token> consume(Class<? extends Token> cls, ConsumerCheck callback, boolean optional)
			throws PGNException, IOException {
		List<Token> retv = new LinkedList<Token>();

		Token token = next();
		while (token != null) {
			if (cls.isAssignableFrom(token.getClass()))
				return retv;
			if ((callback != null) && callback.accept(token)) {
				retv.add(token);
			} else if (!(token instanceof Whitespace)) {
				etoken(token);
			}
			token = next();
		}
		if (optional) {
			return retv;
		}
		eof();
		return null;
	}

	/**
	 * Peeks without consuming: a new character is read only after consume(). The 0xFEFF byte order
	 * mark is skipped only on the very first read.
	 */
	private int read() throws IOException {
		if (next < -1) {
			int b = reader.read();
			if ((next == -3) && (b == 0xFEFF)) {
				// consume Byte Order Mark
				b = reader.read();
			}
			next = b;
			return b;
		}
		return next;
	}

	private void consume() {
		if (next == '\n') {
			lnr++;
			cnr = 1;
		} else if (next >= 0) {
			cnr++;
		}
		next = -2;
	}

	/**
	 * Stops before the delimiter without consuming it, so a line's '\n' still comes back as a
	 * NewLine token and updates the line count and nl.
	 */
	private void copy(StringBuilder text, char d) throws IOException {
		while (true) {
			int c = read();
			if (c < 0)
				return;
			if (c == d)
				return;
			text.append((char) c);
			consume();
		}
	}

	/**
	 * Returns null at end of input, after any pending text has been flushed. A delimiter that
	 * flushes text is left unconsumed and is handled on the next call, e.g. "e4)" gives Text "e4"
	 * and then EndVariation.
	 */
	public Token next() throws IOException, PGNException {
		if (nagState)
			return nagState(); // NAG that directly followed pending text
		while (true) {
			int c = read();
			if (c < 0) {
				return token(null);
			} else if (nl && (c == '%')) {
				return escape();
			}
			nl = false;
			switch (c) {
			case '<':
				return token(new BeginReserved());
			case '(':
				return token(new StartVariation());
			case ')':
				return token(new EndVariation());
			case '}':
				return token(new EndComment());
			case '"':
				return qstring();
			case ';':
				return line();
			case '\t':
				return whitespace();
			case '\n':
				nl = true;
				return token(new NewLine());
			case '%':
				return escape();
			case '$':
				Token nag = nag();
				if (nag != null)
					return nag;
				// A '$' not followed by a digit was added to the buffer as a literal, so scanning
				// continues.
				break;
			case '[':
				return token(new StartTag());
			case ']':
				return token(new EndTag());
			case '{':
				return token(new StartComment());
			case '>':
				return token(new EndReserved());
			case ' ':
			case '\r':
				return whitespace();
			default:
				this.text.append((char) c);
				consume();
			}
		}
	}

	/**
	 * Consumes the delimiter only when no text is pending.
	 */
	private Token token(Token token) {
		if (text.length() > 0)
			return new Text(this.text);
		consume();
		return token;
	}

	/**
	 * The first whitespace character is still the lookahead, so the loop reads and appends it too.
	 * Newlines are not part of the run.
	 */
	private Token whitespace() throws IOException {
		if (text.length() > 0)
			return new Text(this.text);
		while (true) {
			int c = read();
			if ((c == ' ') || (c == '\r') ||
				(c == '\t')) {
				text.append((char) c);
				consume();
				continue;
			}
			return new Whitespace(text);
		}
	}

	private Token line() throws IOException {
		if (text.length() > 0)
			return new Text(this.text);
		consume();
		copy(text, '\n');
		return new LineComment(text);
	}

	/**
	 * The '$' is already consumed and cannot be seen again, so when text is pending the flag
	 * defers the digits: "e4$1" gives Text "e4" and then NAG "1".
	 */
	private Token nag() throws PGNException, IOException {
		consume();
		int c = read();
		if ((c < '0') || (c > '9')) {
			text.append('$');
			return null; // not a number, so literal
		}
		nagState = true;
		if (text.length() > 0)
			return new Text(text);
		return nagState();
	}

	private Token nagState() throws IOException, PGNException {
		nagState = false;
		while (true) {
			int c = read();
			if (c < 0) {
				eof();
			}
			if ((c >= '0') && (c <= '9')) {
				consume();
				text.append((char) c);
				continue;
			}
			// The character that ends the digits stays as the lookahead.
			return new NAG(text);
		}
	}

	private Token escape() throws IOException, PGNException {
		if (text.length() > 0)
			return new Text(this.text);
		consume();
		this.copy(text, '\n');
		return new Escape(text);
	}

	/**
	 * A backslash makes the next character literal, e.g. a\"b gives a"b. The closing quote is
	 * consumed and dropped.
	 */
	private Token qstring() throws IOException, PGNException {
		if (text.length() > 0)
			return new Text(this.text);
		consume();
		boolean escape = false;
		while (true) {
			int c = read();
			if (c < 0) {
				eof();
			}
			consume();
			if (escape) {
				text.append((char) c);
				escape = false;
				continue;
			}
			if (c == '\\') {
				escape = true;
				continue;
			}
			if (c != '"') {
				text.append((char) c);
				continue;
			}
			return new QuotedText(text);
		}
	}

	private void eof() throws PGNException {
		throw new PGNException("Unexpected end of file", this);
	}

	public int lineNr() {
		return lnr;
	}

	public int columnNr() {
		return cnr;
	}

}
