/*
 * Token for a closing brace; pgn() renders it back as '}'.
 */
package be.priratix.pgn.parser;

public class EndComment extends Token {

    @Override
    public String pgn() {
        return "}";
    }

}
