/*
 * Callback that consume() asks about each token: true keeps the token, false makes anything other
 * than whitespace an error.
 */
package be.priratix.pgn.parser;

public interface ConsumerCheck {

	public boolean accept(Token token);

}
