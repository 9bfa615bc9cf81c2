/*
 * Token that opens a brace comment; pgn() renders it back as '{'.
 */
package be.priratix.pgn.parser;

public class StartComment extends Token {

    @Override
    public String pgn() {
        return "{";
    }

}
