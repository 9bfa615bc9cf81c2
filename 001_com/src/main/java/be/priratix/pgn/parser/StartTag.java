/*
 * Token that opens a tag pair; pgn() renders it back as '['.
 */
package be.priratix.pgn.parser;

public class StartTag extends Token {

	@Override
	public String pgn() {
		return "[";
	}

}
