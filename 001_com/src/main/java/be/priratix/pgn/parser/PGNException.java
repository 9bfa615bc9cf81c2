package be.priratix.pgn.parser;

public class PGNException extends Exception {

	private static final long serialVersionUID = 1L;

	public PGNException(String message, PGNParser parser) {
		super(message+location(parser));
	}
	
	public PGNException(String message, PGNParser parser, Exception cause) {
        super(message+location(parser), cause);
    }
	
	/**
	 * Yields e.g. ", at line 3 column 12", appended to every message.
	 */
	private static String location(PGNParser parser) {
		return String.format(", at line %d column %d", parser.lineNr(), parser.columnNr());
	}

}
