/*
 * A run of spaces, tabs and carriage returns taken from the shared buffer, which the constructor
 * then clears.
 */
package be.priratix.pgn.parser;

public class Whitespace extends Token {

    private String text;

    public Whitespace(StringBuilder text) {
        this.text = text.toString();
        text.setLength(0);
    }

    @Override
    public String pgn() {
        return text;
    }

}
