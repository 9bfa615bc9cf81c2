/*
 * A brace-delimited text comment; any braces inside the text become spaces so the comment cannot
 * close early.
 */
package be.priratix.pgn;

public class TextComment implements Comment {
    private String text;

    public TextComment(String text) {
        this.text = text;
    }

    @Override
    public String toPGN() {
        return '{' + text.replaceAll("[{}]", " ") + '}';
    }

    public String toString() {
        return text;
    }
}
