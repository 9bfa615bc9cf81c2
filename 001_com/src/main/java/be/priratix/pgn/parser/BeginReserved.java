/*
 * Token for the '<' character; pgn() renders it back as that single character.
 */
package be.priratix.pgn.parser;

public class BeginReserved extends Token {

    @Override
    public String pgn() {
        return "<";
    }

}
