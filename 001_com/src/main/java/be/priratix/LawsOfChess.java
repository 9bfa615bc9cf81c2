/*
 * Lists the rule violations and draw conditions a game can report, each with a readable message.
 */
package be.priratix;

public enum LawsOfChess {
	ENPASSANT_NOT_ALLOWED("Enpassant is not allowed"),
	CASTLING_NOT_PERMITTED("Castling is not permitted"),
	REPETION_OF_POSITION("Threefold repetion of position"),
	CONSECUTIVE_REPETION_OF_POSITION("Fivefold consecutive repetion of position"),
	FIFTY_MOVES_DRAW("50 moves reached"),
	SEVENTYFIVE_MOVES_DRAW("75 moves reached"),
	CONTINUE_MATE("Moves played following mate"),
	CONTINUE_STALEMATE("Moves played following stalemate"),
	ILLEGAL_MOVE("Illegal Move");
	
	private String message;
	
	private LawsOfChess(String message) {
		this.message = message;
	}
	
	/**
	 * Returns the message, so a printed constant shows its text rather than its name.
	 */
	public String toString() {
		return message;
	}
}
