/*
 * Holds the text after a ';' up to the end of the line, copying the shared buffer and then
 * clearing it; pgn() puts the ';' back.
 */
package be.priratix.pgn.parser;

public class LineComment extends Token {

	private String text;

	public LineComment(StringBuilder text) {
		this.text = text.toString();
		text.setLength(0);
	}

	@Override
	public String pgn() {
		return ';' + text;
	}

	@Override
	public String toString() {
		return text;
	}

}
