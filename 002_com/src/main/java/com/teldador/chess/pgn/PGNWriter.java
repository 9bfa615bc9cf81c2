/*
 * Writes PGN text by implementing PGNVisitor, with layout left to a PGNLineWriter through its
 * flush, space, newline and emptyLine calls. One flag tracks whether a { comment is open. comment
 * and ecomment open one only if needed, so consecutive comment calls merge into one braced block.
 * Every other event except beginGame closes it with } before writing.
 */
package com.teldador.chess.pgn;

import java.io.IOException;

public class PGNWriter implements PGNVisitor {
	private PGNLineWriter writer;
	/**
	 * True while a { has been written but its } has not.
	 */
	private boolean inComment = false;
	
	public PGNWriter(Appendable writer) {
		super();
		this.writer = new PGNLineWriter(writer);
	}

	@Override
	public void beginGame() {
		
	}

	@Override
	public void beginVariation() throws IOException {
		inBody();
		writer.flush("(");
		writer.space();
	}
	
	@Override
	public void endVariation() throws IOException {
		inBody();
		writer.flush(")");
		writer.space();
	}
	
	@Override
	public void whitenumber(int nr) throws IOException {
		inBody();
		writer.flush(nr + ".");
		writer.space();
	}

	@Override
	public void blacknumber(int nr) throws IOException {
		inBody();
		writer.flush(nr + "...");
		writer.space();
	}
	
	@Override
	public void comment(String string) throws IOException {
		inComment();
		// Braces and semicolons would end or open PGN comments, so they become spaces before the
		// text is written word by word.
		wrap(string.replaceAll("[{};]", " "));
	}

	/**
	 * Flushes each word on its own with a space between, so lines can only break between words;
	 * empty text still gives one empty word.
	 */
	private void wrap(String text) throws IOException {
		boolean first = true;
		for(String word: text.trim().split("\\s+")) {
			if(first) {
				first = false;
			} else {
				writer.space();
			}
			writer.flush(word);
		}
	}

	@Override
	public void ecomment(String string) throws IOException {
		inComment();
		writer.write("[%");
		writer.write(string.replaceAll("[{};\\]]", " "));
		writer.write("]");
	}

	@Override
	public void endGame(String string) throws IOException {
		inBody();
		writer.flush(string);
		writer.emptyLine();
	}

	@Override
	public void move(String string) throws IOException {
		inBody();
		if(string == null) {
			writer.flush("--"); // null move
		} else {
			writer.flush(string);
		}
		writer.space();
	}

	@Override
	public void movetext() throws IOException {
		inBody();
		writer.emptyLine();
	}

	@Override
	public void nag(int value) throws IOException {
		inBody();
		writer.write("$");
		writer.write(Integer.toString(value));
		writer.space();
	}

	@Override
	public void tag(String name, String value) throws IOException {
		// A null value skips the whole tag and leaves any open comment unclosed.
		if(value == null) return;
		inBody();
		writer.beginline();
		writer.write("[");
		writer.write(name);
		writer.write(" ");
		string(value);
		writer.write("]");
		writer.newline();
	}

	private void string(String value) throws IOException {
		int length = value.length();
		writer.write("\"");
		
		// Escapes quote and backslash with a backslash, and drops control characters below 0x20.
		for (int i = 0; i < length; i++){
			char c = value.charAt(i);
			if ((c == '"') || (c == '\\')){
				writer.write('\\');
			}
			
			if (c >= 0x20){
				writer.write(c);
			}
		}
		writer.write("\"");
	}

	private void inBody() throws IOException {
		if(inComment) {
			writer.write("}");
			writer.space();
			inComment = false;
		}
	}

	private void inComment() throws IOException {
		if(inComment) return;
		writer.write("{");
		inComment = true;
	}

}
