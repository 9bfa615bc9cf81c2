/*
 * Pairs a FEN piece letter with its outline and fill paths. Each path is decoded once from
 * compressed text through one shared FontPathCompression. Callers get a path only through a
 * Factory, which turns the stored FigurinePath into their own type.
 */
package be.priratix.ui.font;

public class FigurineParameters {

	private static FontPathCompression compression = new FontPathCompression();
	
	private char fen;
	private boolean white;

	private FigurinePath outline;
	private FigurinePath fill;
	
	public FigurineParameters(char fen, String outline, String fill) {
		this.fen = fen;
		// Uppercase letters count as white, so 'Q' is white and 'q' is not.
		white = (fen >= 'A' && fen <= 'Z');
		this.outline = FigurinePath.newInstance(compression, outline);
		this.fill = FigurinePath.newInstance(compression, fill);
	}
	
	/**
	 * Both paths stay null until setOutline and setFill run; before that the getters hand null to
	 * the factory.
	 */
	FigurineParameters(char fen) {
		this.fen = fen;
		white = (fen >= 'A' && fen <= 'Z');
	}
	
	void setOutline(String outline) {
		this.outline = FigurinePath.newInstance(compression, outline);
	}
	
	void setFill(String fill) {
		this.fill = FigurinePath.newInstance(compression, fill);
	}

	public char getFen() {
		return fen;
	}
	
	public boolean isWhite() {
		return white;
	}
	
	public <R> R getOutline(Factory<R> factory) {
		return factory.newInstance(outline);
	}
	
	public <R> R getFill(Factory<R> factory) {
		return factory.newInstance(fill);
	}
	
}
