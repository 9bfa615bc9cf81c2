package be.priratix;

import be.priratix.piece.Piece;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents a square on a chessboard<br>
 * A square maintains the rank and the file
 * The internal representation of the square is the same
 * as the internal representation of an Board. 
 * <br>
 * This class has no public constructor. All instances are model by the class.
 */
public final class Square implements Serializable {
	private static final long serialVersionUID = 2L;
	/**
	 * One shared instance per square, indexed by ordinal: a8 is 0, h8 is 7, h1 is 63.
	 */
	private static final Square[] squares = new Square[64];
	public static final List<Square> ALL;

	static {
		for(int rank = 0;rank<8;rank++) {
			for(int file = 0;file<8;file++) {
				squares[ordinal(rank,file)] = new Square(rank,file);
			}
		}
		// ALL holds the squares in ordinal order, from a8 along the 8th rank down to h1, and
		// cannot be modified.
		ALL = Collections.unmodifiableList(Arrays.asList(squares));
	}

	/**
	 * Return the ordinal of a file + rank combination
	 * @param rank with a value between 0 and 7
	 * @param file with a value between 0 and 7
	 * @return the ordinal
	 */
	public static int ordinal(int rank, int file) {
		return rank*8+file;
	}

	/**
	 * Gets the square identified by rank and file
	 * @param rank where the rank must be between 0 (8th rank) and 7 (1st ranl)
	 * @param file where the file must be between 0 (a-file) and 7 (h-file)
	 * @return the corresponding Square
	 */
	public static Square get(int rank, int file) {
		// No range check: file 8 on rank 0 gives ordinal 8, which is a7, and an ordinal above 63
		// throws ArrayIndexOutOfBoundsException.
		return squares[ordinal(rank,file)];
	}
	
	public static Square get(int ordinal) {
		return squares[ordinal];
	}
	
	/**
	 * All fields are transient; writeObject writes only the ordinal.
	 */
	private transient int rank;
	private transient int file;
	private transient int hashCode;
	private transient String text;
	private transient int ordinal;

	private Square(int rank, int file) {
		this.rank = rank;
		this.file = file;
		// Unique per square because file stays below 1024; e.g. rank 1, file 3 gives 1027.
		hashCode = (rank << 10) | file;
		// Rank 0, file 4 gives "e8"; rank 7, file 0 gives "a1".
		text = new StringBuffer(2).append((char)(97 + file)).append((char)(49 + (7 - rank))).toString();
		ordinal = ordinal(rank,file);
	}

	/**
	 * Return the rank
	 * @return the rank where the value is between 0 (8th rank) and 7 (1st rank)
	 */
	public int rank() {
		return rank;
	}

	/**
	 * Return the file
	 * @return the file where the value is between 0 (a-file) and 7 (h-file)
	 */
	public int file() {
		return file;
	}

	/**
	 * Return the ordinal representation og this square
	 * <blockquote><pre>ordinal = rank * 8 + file</pre></blockquote>
	 * @return the ordinal of this square
	 */
	public int ordinal() {
		return ordinal;
	}

	/**
	 * Return the standard coordinate of this square
	 */
	@Override
	public String toString() {
		return text;
	}

	/**
	 * The hashcode is derived from the rank and the file
	 */
	@Override
	public int hashCode() {
		return hashCode;
	}

	/**
	 * Returns true if the object is equal to this square.<br>
	 * Comparison is only made if the object is also a Square.<br>
	 * If so, and if the squares have the same ordinal then the objects are equal.
	 */
	public boolean equals(Object obj) {
		// Equal ordinals mean equal rank and file, so this agrees with hashCode.
		if(this == obj)
			return true;
		if(obj instanceof Square) {
			return ((Square)obj).ordinal == ordinal;
		}
		return false;
	}

	/**
	 * Parse the file as a string
	 */
	public static int parseFile(String value) {
		if(value.length()!=1)
			throw new IllegalArgumentException(String.format("A file must be a length of 1, '%s' is not valid",value));
		char f = value.charAt(0);
		if(f>='a' && f<='h') {
			// 'a' gives 0, 'h' gives 7.
			return f-97;
		}
		throw new IllegalArgumentException(String.format("'%c' is not a valid file in '%s'",f,value));
	}

	/**
	 * Parse the string to generate a Square<br>
	 * Standard coordinate are used
	 * @param value the string representation of the square
	 */
	public static Square parse(String value) {
		if(value.length()!=2)
			throw new IllegalArgumentException(String.format("A square must be a length of 2, '%s' is not valid",value));
		char f = value.charAt(0);
		if(f>='a' && f<='h') {
			char r = value.charAt(1);
			if(r<'1' || r>'8')
				throw new IllegalArgumentException(String.format("'%c' is not a valid rank in '%s'",r,value));
			// "e2": rank 7 - (50 - 49) = 6, file 101 - 97 = 4, ordinal 52.
			return Square.get(7 - (r - 49), f - 97);
		}
		throw new IllegalArgumentException(String.format("'%c' is not a valid file in '%s'",f,value));
	}

	private Object readResolve(ObjectInputStream stream) throws IOException {
		return squares[stream.read()];
	}

	private void readObject(ObjectInputStream stream) throws IOException {
		ordinal = stream.readByte();
	}

	private Object readResolve() {
		return squares[ordinal];
	}

	private void writeObject(ObjectOutputStream stream) throws IOException {
		// Ordinals 0 to 63 fit in one byte.
		stream.writeByte(ordinal);
	}

	/**
	 * Matched the file and rank of this square with the given file and rank.<br>
	 * @param file must be an integer between 0 (a-file) and 7 (h-file) or null
	 * @param rank must be an integer between 0 (8th rank) and 7 (1st rank) or null
	 * @return true if file/rank match with the file/rank of his square
	 */
	public boolean match(Integer file, Integer rank) {
		// A null file or rank matches any value; non-null values are unboxed and compared
		// numerically.
		if(file != null) {
			if(file != this.file) return false;
		}
		if(rank != null) {
			if(rank != this.rank) return false;
		}
		return true;
	}

	/**
	 * Flip the current square to the opposite square
	 * @return the opposite square
	 */
	public Square flip() {
		// Turns the board half a turn: a8 (0) becomes h1 (63), e2 (52) becomes d7 (11).
		return get(63 - ordinal);
	}

	/**
	 * Returns the list of squares from which the piece maintained by
	 * the square is threatened<br>
	 * @param board
	 * @param color to attack
	 * @return list of squares where pieces are attacking this current square
	 */
	public final List<Square> isAttackedBy(Board board, ColorToPlay color) {
		List<Square> retv = new LinkedList<>();
		// Jump directions look at one square only; move directions slide until a piece is met.
		for(Direction direction : Direction.JUMP) {
			Square match = isAttacked(board, direction, color, false);
			if(match != null) {
				retv.add(match);
			}
		}
		for(Direction direction : Direction.MOVE) {
			Square match = isAttacked(board, direction, color, true);
			if(match != null) {
				retv.add(match);
			}
		}
		return retv;
	}

	/**
	 * Check if a square is attacked by the same color
	 * @param board the board to check
	 * @param color is the color of the player
	 * @return true if the square is under attack
	 */
	public final boolean isAttacked(Board board, ColorToPlay color) {
		for(Direction direction : Direction.JUMP) {
			Square match = isAttacked(board, direction, color, false);
			if(match != null) {
				return true;
			}
		}
		for(Direction direction : Direction.MOVE) {
			Square match = isAttacked(board, direction, color, true);
			if(match != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if a piece is attacked in the given direction
	 * @param board the current board
	 * @param direction is the direction to check for an attack
	 * @param color is the color of the piece (not the color of the direction)
	 * @param repeat must be set to true if the trace must go the direction if noone is encountered
	 * @return The square where the attacking piece is or null
	 */
	public Square isAttacked(Board board, Direction direction, ColorToPlay color, boolean repeat) {
		Square from = direction.follow(this);
		int distance=1;
		// The walk runs from this square towards the attacker, so the attacker must capture along
		// the reverse direction.
		Direction reverse = direction.reverse();
		while(from != null) {
			Piece piece = board.getPiece(from);
			if(piece !=  null) {
				// The first piece met ends the walk: it counts only when color.isColorToPlay
				// accepts it and it can capture back along the line, otherwise it blocks.
				if( color.isColorToPlay(piece) ) {
					if(piece.isCaptureDirection(reverse)) {
						// if the piece is the king or pawn then the distance
						// must be 1 to avoid that the king is captured by the king
						if(piece.isKing() || piece.isPawn()) {
							if(distance > 1) {
								return null;
							}
						}
						return from;
					}
				}
				break;
			}
			// Without repeat only the adjacent square is examined.
			if( !repeat )
				break;
			from = direction.follow(from);
			distance++;
		}
		return null;
	}

	public boolean isEnpassant() {
		// Rank 2 is the 6th rank and rank 5 the 3rd, the squares a pawn passes over on a double
		// step.
		return rank==2 || rank==5; 
	}
}
