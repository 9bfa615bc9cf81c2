/*
 * Text read between double quotes with its backslash escapes resolved; it is the only token type
 * that tag() accepts as a tag value.
 */
package be.priratix.pgn.parser;

public class QuotedText extends Token {

	private String text;

	public QuotedText(StringBuilder text) {
		this.text = text.toString();
		text.setLength(0);
	}

	@Override
	public String pgn() {
		return '"' + text + '"';
	}

	@Override
	public boolean isTagValue() {
		return true;
	}

	@Override
	public String toString() {
		return text;
	}

}
