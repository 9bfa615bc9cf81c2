/*
 * Reads and writes Forsyth–Edwards Notation. Parsing creates a private instance: board() scans the
 * piece field into an UpdatableBoard and records both king squares. position() then reads the
 * remaining fields, and its rook-file castling letters need those king squares, so it must run
 * after board(). Writing goes through static helpers that append the piece field, side to move,
 * castling, en passant file and the two counters to one StringBuilder.
 */
package be.priratix;

import be.priratix.move.CastlingMove;
import be.priratix.piece.Piece;

public class FEN
{
	private UpdatableBoard update;
	private Square blackKing;
	private Square whiteKing;

	/**
	 * Needs at least one field after the board; a bare board ends at the string's end and is
	 * rejected here.
	 */
	public static GamePosition parsePosition(String value)
	{
		FEN fen=new FEN();
		int pos=fen.board(value);
		if(pos==value.length())
		{
			throw new IllegalArgumentException(String.format("FEN '%s' is not a valid position",value));
		}
		return fen.position(value,pos);
	}

	/**
	 * Accepts only the piece field; anything after it, even a lone space, is rejected.
	 */
	public static Board parseBoard(String value)
	{
		FEN fen=new FEN();
		int pos=fen.board(value);
		if(pos!=value.length())
		{
			throw new IllegalArgumentException(String.format("Value '%s' has more date at position %d",value,pos));
		}
		return fen.update.immutable();
	}
	
	private FEN()
	{
		this.update=new UpdatableBoard();
	}
	
	/**
	 * Scans rows from rank index 0 to 7, counting digits as empty squares and placing pieces one
	 * file at a time. A '/' is accepted only after exactly eight files, and the scan stops at the
	 * first space. Returns the index of that space, or the length when there is none. Example:
	 * '4P3' places a piece on file 4 and ends the row at file 8.
	 */
	private int board(String value)
	{
		blackKing=null;
		whiteKing=null;
		int l=value.length();
		int rank=0;
		int file=0;
		int i;
		for(i=0;i<l;i++)
		{
			char c=value.charAt(i);
			
			if(c=='/')
			{
				if(file!=8)
				{
					throw new IllegalArgumentException(String.format("'/' at position %d in '%s' is not at end of rank",i,value));
				}
				rank++;
				file=0;
				if(rank==8)
				{
					throw new IllegalArgumentException(String.format("'/' at position %d in '%s' implies more than 8 ranks",i,value));
				}
			}
			else if(c>='1'&&c<='8')
			{
				file+=c-'0';
				if(file>8)
				{
					throw new IllegalArgumentException(String.format("character '%c' at position %d in '%s' implies illegal file of '%c",c,i,value,(char)('a'+file)));
				}
			}
			else if(c==' ')
			{
				break;
			}
			else
			{
				Piece piece=Piece.piece(c);
				if(piece==null)
				{
					throw new IllegalArgumentException(String.format("Unknown fen piece at '%c' position %d in '%s'",c,i,value));
				}
				Square square=Square.get(rank,file);
				update.set(square,piece);
				file++;
				if(piece.isKing())
				{
					if(piece.isWhite())
					{
						whiteKing=square;
					}
					else
					{
						blackKing=square;
					}
				}
			}
		}
		// Requires eight full rows, so a string cut short or with a short last row fails here.
		if(rank!=7||file!=8)
		{
			throw new IllegalArgumentException(String.format("incomplete board detected at position '%d' in '%s'",l,value));
		}
		return i;
	}
	
	private GamePosition position(String value,int i)
	{
		// Fields after the board are split on whitespace. The switch falls through from the
		// highest field present down to the side to move, so five fields read the move number,
		// half-move counter, en passant, castling and color. With more than five fields no case
		// matches and the defaults remain.
		String[] el=value.substring(i+1).split("\\s+");
		ColorToPlay color=ColorToPlay.UNDEFINED;
		int nr=1;
		int hnr=0;
		Integer enpassantFile=null;
		Castling.Builder castling=new Castling.Builder();
		boolean regular=true;
		
		switch(el.length)
		{
		case 5:
			nr=Integer.parseInt(el[4]);
		case 4:
			hnr=Integer.parseInt(el[3]);
		case 3:
			if(!el[2].equals("-"))
			{
				// Only the file is kept; the rank is derived from the side to move further down.
				enpassantFile=Square.parseFile(el[2]);
			}
		case 2:
			int l=el[1].length();
			for(i=0;i<l;i++)
			{
				char c=el[1].charAt(i);
				switch(c)
				{
				case '-':
					// no castling, as toString writes it
					break;
				case 'K':
					castling.setCastleMove(Castling.Option.WHITESHORT);
					break;
				case 'Q':
					castling.setCastleMove(Castling.Option.WHITELONG);
					break;
				case 'k':
					castling.setCastleMove(Castling.Option.BLACKSHORT);
					break;
				case 'q':
					castling.setCastleMove(Castling.Option.BLACKLONG);
					break;
				// Uses the king square of that colour recorded by board(), so that king must be on
				// the board. Example: 'H' with the white king on file 4 gives file 7, which is not
				// below 4, so the short option is defined from rook file 7 and king file 4. Any
				// such letter clears regular.
				default:
					// rook file notation: upper case for white, lower case for black
					regular=false;
					char f=Character.toLowerCase(c);
					boolean white=Character.isUpperCase(c);
					int king=(white?whiteKing:blackKing).file();
					if(f>='a'&&f<='h')
					{
						int file=f-'a';
						Castling.Option option=Castling.Option.getInstance(white,file<king);
						castling.defineCastleMove(option,file,king);
					}
					else
					{
						throw new IllegalArgumentException(String.format("Not a valid castling file '%c' EFEN",f));
					}
					break;
				}
			}
		case 1:
			if(el[0].equals("w"))
			{
				color=ColorToPlay.WHITE;
			}
			else if(el[0].equals("b"))
			{
				color=ColorToPlay.BLACK;
			}
			else
			{
				throw new IllegalArgumentException(String.format("'%s' is not a valid trun indication",el[0]));
			}
			break;
		}
		Castling castle=castling.getCastling();
		Square enpassant=null;
		if(enpassantFile!=null)
		{
			// With white to move, the target lies on rank index 2, the third row written, behind a
			// black pawn that has just advanced two squares; with black to move it lies on rank
			// index 5.
			enpassant=color.isWhite()?Square.get(2,enpassantFile):Square.get(5,enpassantFile);
		}
		// Only K, Q, k, q and '-' keep the standard setup. After any rook-file letter the setup is
		// looked up from the board, and when none is found one is built from board and castling.
		if(regular)
		{
			return new GamePosition(ChessSetup.STANDARD,update,castle,color,enpassant,nr,hnr,castle.getMask());
		}
		ChessSetup setup=update.findSetup();
		if(setup==null)
		{
			return new GamePosition(update,castle,color,enpassant,nr,hnr,castle.getMask());
		}
		return new GamePosition(setup,update,castle,color,enpassant,nr,hnr,castle.getMask());
	}
	
    public static String toString(Board pieces)
    {
		StringBuilder buffer=new StringBuilder();
		board(pieces,buffer);
		return buffer.toString();
    }
	
    public static String toString(GamePosition position)
    {
		StringBuilder buffer=new StringBuilder();
		board(position.getBoard(),buffer);
		toFen(position,buffer);
		return buffer.toString();
    }

    private static void toFen(GamePosition rules,StringBuilder buffer)
    {
		color(rules, buffer);
		castleFEN(rules, buffer);
		enpassant(rules, buffer);
		counter(rules, buffer);
    }

	/**
	 * Empty squares are counted in n and written as one digit before the next piece or at the end
	 * of the row. A row holding only a piece on file 4 becomes '4', the piece letter, then '3'.
	 */
	private static void board(Board pieces,StringBuilder output)
	{
		for(int r=0;r<8;r++)
		{
			int n=0;
			if(r!=0)
			{
				output.append('/');
			}
			for(int f=0;f<8;f++)
			{
				Piece piece=pieces.getPiece(Square.get(r,f));
				if(piece==null)
				{
					n++;
				}
				else
				{
					if(n>0)
					{
						output.append(n);
						n=0;
					}
					output.append(piece.getFEN());
				}
			}
			if(n>0)
			{
				output.append(n);
				n=0;
			}
		}
	}

	private static void color(GamePosition rules, StringBuilder output)
	{
		output.append(rules.getColorToPlay().isWhite()?" w ":" b ");
	}

	/**
	 * Standard setups use the KQkq letters, others the rook's file letter, upper case for white.
	 * When no option is available a '-' is written; either way a separating space follows.
	 */
	private static void castleFEN(GamePosition rules, StringBuilder output)
	{
		boolean set;
		if(rules.getCastling().isStandardChessSetup())
		{
			set=castle(output,Castling.Option.WHITESHORT,rules,'K');
			set|=castle(output,Castling.Option.WHITELONG,rules,'Q');
			set|=castle(output,Castling.Option.BLACKSHORT,rules,'k');
			set|=castle(output,Castling.Option.BLACKLONG,rules,'q');
		}
		else
		{
			set=castle(output,Castling.Option.WHITESHORT,rules);
			set|=castle(output,Castling.Option.WHITELONG,rules);
			set|=castle(output,Castling.Option.BLACKSHORT,rules);
			set|=castle(output,Castling.Option.BLACKLONG,rules);
		}
		if(set)
		{
			output.append(' ');
		}
		else
		{
			output.append("- ");
		}
	}

	/**
	 * Writes only the file letter of the target, matching position(), which keeps only the file.
	 */
	private static void enpassant(GamePosition rules, StringBuilder output)
	{
		Square enpassant=rules.getEnpassant();

		if(enpassant!=null)
		{
			output.append((char)('a'+enpassant.file()));
		}
		else
		{
			output.append('-');
		}
	}

	/**
	 * The half-move counter comes before the move number, the order in which position() reads them
	 * as the fourth and fifth fields after the board.
	 */
	private static void counter(GamePosition rules, StringBuilder output)
	{
		output.append(' ').append(rules.getHalfMoveNr());
		output.append(' ').append(rules.getMoveNr());
	}

	private static boolean castle(StringBuilder output, Castling.Option option, GamePosition rules,char c)
	{
		CastlingMove move=rules.getCastlingMove(option);
		if(move==null)
		{
			return false;
		}
		output.append(c);
		return true;
	}

	private static boolean castle(StringBuilder output, Castling.Option option, GamePosition rules)
	{
		CastlingMove move=rules.getCastlingMove(option);
		if(move==null)
		{
			return false;
		}
		char c=(char)(move.getRookFrom().file()+'a');
		if(move.isWhite())
		{
			output.append(Character.toUpperCase(c));
		}
		else
		{
			output.append(c);
		}
		return true;
	}


}
