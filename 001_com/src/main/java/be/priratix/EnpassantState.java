package be.priratix;

public interface EnpassantState
{
	/**
	 * All enpassant pawn moves are permited.
	 */
	public static final EnpassantState ANY=new EnpassantState(){public boolean isEnpassantSquare(Square square){return square==null?true:square.isEnpassant();}};
	
	public boolean isEnpassantSquare(Square square);
}
