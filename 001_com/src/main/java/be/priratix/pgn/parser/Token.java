/*
 * Base token: toString() defaults to the PGN form, and both tag flags stay false unless a subclass
 * overrides them.
 */
package be.priratix.pgn.parser;

public class Token {

	public String pgn() {
		return "";
	}

	@Override
	public String toString() {
		return pgn();
	}
	
	public boolean isTagKey() {
		return false;
	}
	
	public boolean isTagValue() {
		return false;
	}

}
