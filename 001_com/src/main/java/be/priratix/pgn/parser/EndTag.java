/*
 * Token that closes a tag pair; pgn() renders it back as ']'.
 */
package be.priratix.pgn.parser;

public class EndTag extends Token {

	@Override
	public String pgn() {
		return "]";
	}

}
