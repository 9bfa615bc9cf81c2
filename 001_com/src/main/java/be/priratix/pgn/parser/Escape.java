/*
 * Holds the text of a '%' escape line, copying the shared buffer and then clearing it; pgn() puts
 * the leading '%' back.
 */
package be.priratix.pgn.parser;

public class Escape extends Token {

	private String text;

	public Escape(StringBuilder text) {
		this.text = text.toString();
		text.setLength(0);
	}

	@Override
	public String pgn() {
		return '%' + text;
	}

	@Override
	public String toString() {
		return text;
	}

}
