/*
 * A run of plain characters, such as a move, move number or result; it is the only token type
 * accepted as a tag key.
 */
package be.priratix.pgn.parser;

public class Text extends Token {

	private String text;

	public Text(StringBuilder text) {
		this.text = text.toString();
		text.setLength(0);
	}

	@Override
	public String pgn() {
		return text;
	}

	@Override
	public boolean isTagKey() {
		return true;
	}

}
