/*
 * Checked error for malformed PGN whose message gives the lexer's line, column and next character;
 * the constructors declare IOException because reading that character can fail.
 */
package com.teldador.chess.pgn;

import java.io.IOException;

public class IllegalPGNException extends Exception {

    private static final long serialVersionUID = 1L;

    public IllegalPGNException(PGNLexer lexer) throws IOException {
        super("Error in PGN file at line " + lexer.getLine() + " column " + lexer.getPosition() + " while reading '" + lexer.peekChar() + "'");
    }

    public IllegalPGNException(PGNLexer lexer, Exception ex) throws IOException {
        super("Error in PGN file at line " + lexer.getLine() + " column " + lexer.getPosition() + " while reading '" + lexer.peekChar() + "'", ex);
    }
}
