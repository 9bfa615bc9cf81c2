/*
 * Token that closes a variation; pgn() renders it back as ')'.
 */
package be.priratix.pgn.parser;

public class EndVariation extends Token {

	@Override
	public String pgn() {
		return ")";
	}

}
