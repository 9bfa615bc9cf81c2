/*
 * Token that opens a variation; pgn() renders it back as '('.
 */
package be.priratix.pgn.parser;

public class StartVariation extends Token {

	@Override
	public String pgn() {
		return "(";
	}

}
