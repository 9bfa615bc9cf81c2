/*
 * Token for a line break; pgn() renders it back as a newline character.
 */
package be.priratix.pgn.parser;

public class NewLine extends Token {

	@Override
	public String pgn() {
		return "\n";
	}

}
