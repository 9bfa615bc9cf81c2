/*
 * Position with full game state: side to move, en passant target, move and half-move counters, and
 * a 64-bit castling mask indexed by square ordinal. apply builds the next position, carrying the
 * counters forward and clearing mask bits. Each constructor that takes or derives an en passant
 * square calls checkEnpassant, so that isSamePosition can ignore a target no pawn could use.
 */
package be.priratix;

import be.priratix.move.CastlingMove;
import be.priratix.move.Move;
import be.priratix.piece.Piece;

public class GamePosition extends Position
{
	private ColorToPlay color;
	private Square enpassant;
	private long mask;
	private int nr;
	private int hnr;
	/**
	 * True only when a pawn of the side to move stands beside the pawn that can be taken en
	 * passant.
	 */
	private boolean effectiveEnPassant;
	
	public GamePosition(ChessSetup setup)
	{
		super(setup);
		color=ColorToPlay.WHITE;
		nr=1;
		mask=setup.getCastling().getMask();
	}

	GamePosition(GamePosition base,Move move)
	{
		super(base.getSetup(),base.getBoard().apply(move));
		color=ColorToPlay.getInstance(!move.isWhite());
		enpassant=move.getEnpassant();
		// The move number grows after black's move. color is derived from the move, so the first
		// test holds even when the base's own color is undefined.
		if(color==ColorToPlay.WHITE||base.getColorToPlay().isBlack())
		{
			nr=base.nr+1;
		}
		else
		{
			nr=base.nr;
		}
		// Pawn moves and captures reset the half-move counter; any other move adds one.
		if(move.isPawnMove()||move.isCapture())
		{
			hnr=0;
		}
		else
		{
			hnr=base.hnr+1;
		}
		// A move clears the bits of both the square it leaves and the square it reaches, and
		// getCastlingMove is given this mask. 1l keeps the shift in 64 bits, since an int shift
		// would wrap past ordinal 31.
		mask=base.mask&~((1l<<move.getFrom().ordinal()) | (1l<<move.getTo().ordinal()));
		checkEnpassant();
	}

	GamePosition(ImpliedPosition base,Move move)
	{
		super(base.getSetup(),base.getBoard().apply(move));
		color=ColorToPlay.getInstance(!move.isWhite());
		enpassant=move.getEnpassant();
		if(color==ColorToPlay.WHITE||base.getColorToPlay().isBlack())
		{
			// An ImpliedPosition has no move number, so numbering starts at 1 and the half-move
			// counter at 0.
			nr=base.getMoveNr()==null?1:base.getMoveNr()+1;
		}
		else
		{
			nr=base.getMoveNr()==null?1:base.getMoveNr();
		}
		hnr=0;
		// The mask starts from the setup's full castling mask instead of a stored one.
		mask=base.getCastling().getMask()&~((1l<<move.getFrom().ordinal()) | (1l<<move.getTo().ordinal()));
		checkEnpassant();
	}

	public GamePosition(Board board,Castling castle,ColorToPlay color,Square enpassant,int nr,int hnr,long mask)
	{
		super(new RandomChessSetup(board,castle));
		this.color=color;
		this.enpassant=enpassant;
		this.nr=nr;
		this.hnr=hnr;
		this.mask=mask;
		checkEnpassant();
	}
	
	public GamePosition(ChessSetup setup,Board board,Castling castle,ColorToPlay color,Square enpassant,int nr,int hnr,long mask)
	{
		super(setup,board);
		this.color=color;
		this.enpassant=enpassant;
		this.nr=nr;
		this.hnr=hnr;
		this.mask=mask;
		checkEnpassant();
	}
	
	public GamePosition(ChessSetup setup,boolean white,Square enpassant,int nr,int hnr,long mask)
	{
		super(setup);
		this.color=ColorToPlay.getInstance(white);
		this.enpassant=enpassant;
		this.nr=nr;
		this.hnr=hnr;
		this.mask=mask;
		checkEnpassant();
	}

	private void checkEnpassant()
	{
		if(enpassant==null)
		{
			return;
		}
		boolean white=color.isWhite();
		// For white to move, a target on rank index 2 is followed S to the black pawn on rank
		// index 3, and that pawn's W and E neighbours are checked for a white pawn. For target
		// file 4 these are files 3 and 5.
		Square square=white?Direction.S.follow(enpassant):Direction.N.follow(enpassant);
		effectiveEnPassant=square!=null&&(isPawn(Direction.W.follow(square),white)||isPawn(Direction.E.follow(square),white));
	}
	
	private boolean isPawn(Square square,boolean white)
	{
		if(square==null)
		{
			return false;
		}
		Piece piece=getBoard().getPiece(square);
		return piece!=null&&piece.isPawn()&&piece.isWhite()==white;
	}

	public ColorToPlay getColorToPlay()
	{
		return color;
	}
	
	/**
	 * Compares references, not square values.
	 */
	public boolean isEnpassantSquare(Square square)
	{
		return square==enpassant;
	}
	
	public CastlingMove getCastlingMove(Castling.Option option)
	{
		return getCastling().getCastlingMove(option,mask);
	}

	public Integer getMoveNr()
	{
		return nr;
	}
	
	public int getHalfMoveNr()
	{
		return hnr;
	}
	
	public Square getEnpassant()
	{
		return enpassant;
	}
	
	public GamePosition apply(Move move)
	{
		return new GamePosition(this,move);
	}
	
	/**
	 * Counters are ignored, so positions reached at different move numbers still match when color,
	 * castling mask, board and usable en passant target agree.
	 */
	public final boolean isSamePosition(GamePosition position)
	{
		return getColorToPlay().equals(position.getColorToPlay())&&
				mask==position.mask&&
				equalsEnpassant(position)&&
				getBoard().equalsBoard(position.getBoard());
	}
	
	/**
	 * Targets are compared only when both are usable. Two positions whose targets no pawn can take
	 * count as equal, while a usable and an unusable target differ.
	 */
	private boolean equalsEnpassant(GamePosition position)
	{
		if(effectiveEnPassant==position.effectiveEnPassant)
		{
			if(effectiveEnPassant)
			{
				return enpassant==position.enpassant;
			}
			return true;
		}
		return false;
	}
	
	public String toString()
	{
		return FEN.toString(this);
	}
}
