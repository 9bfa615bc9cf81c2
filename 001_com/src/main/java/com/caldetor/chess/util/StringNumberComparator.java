package com.caldetor.chess.util;

import java.util.Comparator;

/**
 * Orders strings naturally: letters compare case-insensitively, whitespace is skipped, and each
 * run of digits compares by numeric value rather than character by character. A Cursor per string
 * turns characters into tokens, and cmp walks both token streams in step, so "a9" sorts before
 * "a12". Null sorts before any string.
 */
public class StringNumberComparator implements Comparator<String> {

    public static final StringNumberComparator INSTANCE =
            new StringNumberComparator();

    @Override
    public int compare(String a, String b) {
        if (a == null) {
            if (b == null)
                return 0;
            else
                return -1;
        }
        if (b == null)
            return 1;

        return cmp(a, b);
    }

    private int cmp(char a, char b) {
        return Character.toLowerCase(a) - Character.toLowerCase(b);
    }

    private boolean digit(char c) {
        return Character.isDigit(c);
    }

    private boolean ignore(char c) {
        return Character.isWhitespace(c);
    }

    private int cmp(String sa, String sb) {
        Cursor a = new Cursor(sa);
        Cursor b = new Cursor(sb);
        // c holds the first differing digit of the current pair of numbers. It decides only once
        // both numbers end with the same length.
        int c = 0;
        int la = 0, lb = 0;
        while (true) {
            Token ta = a.next();
            Token tb = b.next();
            if (ta == Token.END)
                return tb == Token.END ? la - lb : -1;
            else if (tb == Token.END)
                return 1;
            la = a.index;
            lb = b.index;
            if (ta == Token.DIGIT) {
                // A number sorts before a letter.
                if (tb == Token.CHAR)
                    return -1;
                if (tb == Token.DIGIT) {
                    if (c == 0)
                        c = cmp(a.character(), b.character());
                    continue;
                } else
                    return 1;
            } else if (tb == Token.DIGIT) {
                if (ta == Token.CHAR)
                    return 1;
                else
                    return -1;
            } else {
                // ENDZERO marks a number made only of zeros, which sorts before any other number
                // or character.
                if (ta == Token.ENDZERO) {
                    if (tb != Token.ENDZERO)
                        return -1;
                } else if (tb == Token.ENDZERO)
                    return 1;

                if (ta == Token.ENDDIGIT) {
                    if (tb != Token.ENDDIGIT)
                        return -1;
                    if (c != 0)
                        return c;
                } else if (tb == Token.ENDDIGIT)
                    return 1;

                // After both numbers end, current holds the character that stopped each one (or
                // the last digit at the string end), so this compares those characters.
                c = cmp(a.character(), b.character());
                if (c != 0)
                    return c;
            }
        }
    }

    /**
     * Tokenizer over one string. Leading zeros are consumed silently and set ZERO. A nonzero
     * digit, or a zero inside a number, returns DIGIT. The first non-digit after a number returns
     * ENDZERO or ENDDIGIT without advancing, so the next call returns that character as CHAR.
     */
    private class Cursor {

        private String text;
        private int length;
        private int index;
        /**
         * Starting at CHAR means the string begins outside a number.
         */
        private Token token = Token.CHAR;
        private char current;

        public Cursor(String text) {
            this.text = text;
            length = text.length();
        }

        private char character() {
            return current;
        }

        private Token next() {
            while (token != Token.END) {
                // At the string end, a number still in progress is closed first; the call after
                // that returns END.
                if (index == length) {
                    if (token == Token.ZERO)
                        token = Token.ENDZERO;
                    else if (token == Token.DIGIT)
                        token = Token.ENDDIGIT;
                    else
                        token = Token.END;
                    return token;
                }
                current = text.charAt(index);
                if (current == '0') {
                    index++;
                    if (token == Token.DIGIT)
                        return token;
                    token = Token.ZERO;
                } else if (digit(current)) {
                    index++;
                    token = Token.DIGIT;
                    return token;
                } else if (token == Token.ZERO) {
                    token = Token.ENDZERO;
                    return token;
                } else if (token == Token.DIGIT) {
                    token = Token.ENDDIGIT;
                    return token;
                } else {
                    index++;
                    if (!ignore(current)) {
                        token = Token.CHAR;
                        return token;
                    }
                }
            }
            return token;
        }
    }

    private enum Token {
        CHAR, ZERO, DIGIT, ENDZERO, ENDDIGIT, END;
    }
}
