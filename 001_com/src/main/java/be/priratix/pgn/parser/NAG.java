/*
 * Numeric annotation token holding the digits that followed '$'; value() parses them as a decimal
 * int.
 */
package be.priratix.pgn.parser;

public class NAG extends Token {

	private String text;

	NAG(StringBuilder text) {
		this.text = text.toString();
		text.setLength(0);
	}

	@Override
	public String pgn() {
		return '$' + text;
	}

	public int value() {
		return Integer.parseInt(text);
	}

}
