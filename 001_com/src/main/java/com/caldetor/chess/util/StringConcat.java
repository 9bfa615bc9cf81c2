package com.caldetor.chess.util;

/**
 * Joins trimmed, non-empty values into one string. The suffix given with a value is written only
 * when a later value is added, so it acts as a separator and never trails. For example, add("a",
 * ", ") then add("  ", ", ") then add("b", ".") yields "a, b".
 */
public class StringConcat {

    private StringBuilder b;
    private String suffix;

    public StringConcat(String prefix) {
        if (prefix == null)
            b = new StringBuilder();
        else
            b = new StringBuilder(prefix);
    }

    public StringConcat add(Object value, String suffix) {
        return add(null, value, suffix);
    }

    public StringConcat add(String prefix, Object value, String suffix) {
        if (value == null)
            return this;
        String text = value.toString().trim();
        if (text.length() == 0)
            return this;
        if (this.suffix != null && b.length() > 0)
            b.append(this.suffix);
        if (prefix != null)
            b.append(prefix);
        b.append(text);
        this.suffix = suffix;
        return this;
    }

    @Override
    public String toString() {
        return b.toString();
    }

    public int length() {
        return b.length();
    }

    /**
     * Appends the string raw, bypassing trimming and the pending separator.
     */
    public void add(String string) {
        b.append(string);
    }
}
