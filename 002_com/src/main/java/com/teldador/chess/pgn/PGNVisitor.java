/*
 * Callback interface for walking a PGN game: tags, then movetext with move numbers, moves, NAGs,
 * comments and nested variations, ending with a result string.
 */
package com.teldador.chess.pgn;

import java.io.IOException;

public interface PGNVisitor {
	public void beginGame();
	public void endGame(String results) throws IOException;
	public void tag(String name, String value) throws IOException;
	public void move(String move) throws IOException;
	public void whitenumber(int nr) throws IOException;
	public void blacknumber(int nr) throws IOException;
	public void movetext() throws IOException;
	public void nag(int nag) throws IOException;
	public void comment(String string) throws IOException;
	/**
	 * PGNWriter writes this text inside a comment as [%...].
	 */
	public void ecomment(String string) throws IOException;
	public void beginVariation() throws IOException;
	public void endVariation() throws IOException;
}
