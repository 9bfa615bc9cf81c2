/*
 * Writes PGN text to a Writer through methods that mirror the visitor callbacks but may throw
 * IOException. It tracks the current column so movetext wraps once a line passes 78 characters,
 * whether a separating space is due, and whether a black move number needs its "N..." form. Tokens
 * go through space(), which wraps and separates them, while write() appends raw text and only
 * counts columns.
 */
package be.priratix.pgn;

import java.io.IOException;
import java.io.Writer;
import java.time.LocalDate;
import java.time.ZonedDateTime;

public class PGNWriter {
    private Writer writer;
    private int col;
    /**
     * True right after movetext or a closed variation, where a black move needs an explicit
     * number.
     */
    private boolean shownr = false;
    private boolean space;

    public PGNWriter(Writer writer) {
        this.writer = writer;
    }

    public void tag(String key, String value) throws IOException {
        // A missing key or value drops the whole tag line; quotes and backslashes in the value are
        // escaped with a backslash.
        if (value == null || key == null) {
            return;
        }
        writer.append('[');
        writer.append(key);
        writer.append(" \"");
        int l = value.length();
        for (int i = 0 ; i < l ; i++) {
            char c = value.charAt(i);
            if (c == '"' || c == '\\') {
                writer.append('\\');
            }
            writer.append(c);
        }
        writer.append("\"]\n");
    }

    public void movetext() throws IOException {
        newline();
        this.shownr = true;
    }

    public void result(String result) throws IOException {
        space(result);
        newline();
        newline();
    }

    /**
     * White numbers always print as "N."; black numbers print as "N..." only while shownr is set,
     * for example after a variation, and are otherwise omitted.
     */
    public void movenr(int nr, boolean white) throws IOException {
        if (white) {
            space(Integer.toString(nr));
            write(".");
        } else if (shownr) {
            space(Integer.toString(nr));
            write("...");
        }
        this.shownr = false;
    }

    public void move(String text) throws IOException {
        space(text);
    }

    public void comment(Comment text) throws IOException {
        space(text.toPGN());
    }

    public void lineComment(String text) throws IOException {
        // Line comments and escapes must occupy whole lines, so any partial line is ended first.
        if (col > 0) newline();
        write(";");
        write(text);
        newline();
    }

    public void escape(String text) throws IOException {
        if (col > 0) newline();
        write("%");
        write(text);
        newline();
    }

    public boolean beginVariation() throws IOException {
        space("(");
        return false;
    }

    public void endVariation() throws IOException {
        // Written raw, so ")" follows the last move with no space before it.
        write(")");
        this.shownr = true;
    }

    private void space(String value) throws IOException {
        int l = value.length();
        int e;
        // Splits the value at whitespace and writes each word as its own token. A token opening
        // with '[' instead runs through the matching ']', keeping bracketed text whole, while
        // brace comments can wrap between words.
        for (int s = nonspace(value, 0); s < l; s = nonspace(value, e)) {
            char c = value.charAt(s);
            if (c == '[') {
                e = match(value, s, ']');
            } else {
                e = space(value, s);
            }
            col += e - s;
            // The limit is checked before the separating space is counted: at col 75 a 3-character
            // token makes 78, passes the check, and the line ends at 79 once the space is added.
            if (col > 78) {
                newline();
                col = e - s;
            }
            if (space) {
                writer.append(" ");
                col++;
            }
            writer.append(value.substring(s, e));
            space = true;
        }
    }

    private int nonspace(String value, int i) {
        int l = value.length();
        for (; i < l; i++) {
            if (!Character.isWhitespace(value.charAt(i))) {
                return i;
            }
        }
        return l;
    }

    private int space(String value, int i) {
        int l = value.length();
        for (; i < l; i++) {
            if (Character.isWhitespace(value.charAt(i))) {
                return i;
            }
        }
        return l;
    }

    private int match(String value, int i, char t) {
        int l = value.length();
        while (i < l) {
            if (t == value.charAt(i++)) {
                // Returns the index just past t, or the length when t never appears, so an
                // unclosed bracket takes the rest of the string.
                return i;
            }
        }
        return l;
    }

    private void write(String value) throws IOException {
        writer.append(value);
        col += value.length();
    }

    private void newline() throws IOException {
        writer.append('\n');
        col = 0;
        space = false;
    }

    /**
     * Builds a zero-padded year.month.day string; null gives the all-unknown form.
     */
    public static String date(LocalDate time) {
        if (time == null) {
            return "????.??.??";
        } else {
            return String.format("%04d.%02d.%02d", time.getYear(), time.getMonthValue(), time.getDayOfMonth());
        }
    }

    public static String date(ZonedDateTime time) {
        if (time == null) {
            return "????.??.??";
        } else {
            return String.format("%04d.%02d.%02d", time.getYear(), time.getMonthValue(), time.getDayOfMonth());
        }
    }
}
