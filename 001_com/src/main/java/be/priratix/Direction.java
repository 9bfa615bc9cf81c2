/*
 * Fixed set of sixteen board steps: eight orthogonal and diagonal steps and eight knight jumps,
 * each built once as a shared constant. Each constructor precomputes a 64-entry table from square
 * ordinal to the neighbouring square, so follow is a single array lookup. The static block then
 * links each step to its opposite, and direction maps a pair of squares back to a step.
 * Serialization stores only the ordinal and resolves back to the registered constant, so instances
 * can be compared by reference.
 */
package be.priratix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Direction implements Serializable
{
	private static final long serialVersionUID=2L;

	/**
	 * Registry indexed by ordinal and filled by the constructor. It must be declared above the
	 * constants so that it already exists when their initializers run.
	 */
	private static Direction[] directions=new Direction[16];

	public static final Direction N=new Direction(0,-1,0,"N");
	public static final Direction E=new Direction(1,0,+1,"E");
	public static final Direction S=new Direction(2,+1,0,"S");

	public static final Direction W=new Direction(3,0,-1,"W");

	public static final Direction NE=new Direction(4,-1,+1,"NE");
	public static final Direction SE=new Direction(5,+1,+1,"SE");
	public static final Direction SW=new Direction(6,+1,-1,"SW");
	public static final Direction NW=new Direction(7,-1,-1,"NW");

	public static final Direction NNE=new Direction(8,-2,+1,"NNE");
	public static final Direction NEE=new Direction(9,-1,+2,"NEE");
	public static final Direction SEE=new Direction(10,+1,+2,"SEE");
	public static final Direction SSE=new Direction(11,+2,+1,"SSE");
	public static final Direction SSW=new Direction(12,+2,-1,"SSW");
	public static final Direction SWW=new Direction(13,+1,-2,"SWW");
	public static final Direction NWW=new Direction(14,-1,-2,"NWW");
	public static final Direction NNW=new Direction(15,-2,-1,"NNW");
	
	/**
	 * Reverses are linked here and not in the constructor because most opposites are created after
	 * the step that points to them.
	 */
	static
	{
		N.reverse=S;
		E.reverse=W;
		S.reverse=N;
		W.reverse=E;
		
		NE.reverse=SW;
		NW.reverse=SE;
		SE.reverse=NW;
		SW.reverse=NE;

		NNE.reverse=SSW;
		NEE.reverse=SWW;
		SEE.reverse=NWW;
		SSE.reverse=NNW;
		SSW.reverse=NNE;
		SWW.reverse=NEE;
		NWW.reverse=SEE;
		NNW.reverse=SSE;
	}

	public static final List<Direction> JUMP=Collections.unmodifiableList(Arrays.asList(new Direction[]{NNE,NEE,SEE,SSE,SSW,SWW,NWW,NNW}));
	public static final List<Direction> MOVE=Collections.unmodifiableList(Arrays.asList(new Direction[]{N,NE,E,SE,S,SW,W,NW}));
	
	private int ordinal;
	private int type;
	/**
	 * Indexed by Square.ordinal; an entry stays null when the step would leave the board.
	 */
	private Square[] forward;
	private Direction reverse;
	private String text;
	
	/**
	 * dy changes the rank index and dx the file index, and N lowers the rank index. type is
	 * |dx|+|dy|: 1 for orthogonal steps, 2 for diagonals, 3 for knight jumps.
	 */
	private Direction(int ordinal,int dy,int dx,String text)
	{
		this.ordinal=ordinal;
		forward=new Square[64];
		this.text=text;
		type=Math.abs(dx)+Math.abs(dy);
		for(int r=0;r<8;r++)
		{
			for(int f=0;f<8;f++)
			{
				// Example: NNE (dy -2, dx +1) from rank 1 gives dr -1, so that entry stays null.
				int dr=r+dy;
				if(dr>=0&&dr<=7)
				{
					int df=f+dx;
					if(df>=0&&df<=7)
					{
						forward[Square.ordinal(r, f)]=Square.get(dr, df);
					}
				}
			}
		}
		directions[ordinal]=this;
	}
	
	public int ordinal()
	{
		return ordinal;
	}

	public Square follow(Square square)
	{
		return forward[square.ordinal()];
	}
	
	public Direction reverse()
	{
		return reverse;
	}
	
	@Override
	public String toString()
	{
		return text;
	}
	
	public int type()
	{
		return type;
	}

	/**
	 * Differences are taken as from minus to, so the result is the step that leads from to back
	 * toward from. With from at rank 4 file 4 and to at rank 6 file 4, rank is -2 and file 0,
	 * which gives N. Lines and diagonals match at any distance, but knight jumps match only at
	 * exactly one jump. Equal squares and any other offset give null.
	 */
	public static Direction direction(Square from, Square to)
	{
		int file=from.file()-to.file();
		int rank=from.rank()-to.rank();
		if(rank==file)
		{
			if(rank==0)
			{
				return null;
			}
			else if(rank>0)
			{
				return SE;
			}
			else
			{
				return NW;
			}
		}
		if(rank==-file)
		{
			if(rank>0)
			{
				return SW;
			}
			else
			{
				return NE;
			}
		}
		if(rank==0)
		{
			if(file>0)
			{
				return E;
			}
			else
			{
				return W;
			}
		}
		if(file==0)
		{
			if(rank>0)
			{
				return S;
			}
			else
			{
				return N;
			}
		}
		switch(rank)
		{
		case -2:
			switch(file)
			{
			case -1:
				return NNW;
			case 1:
				return NNE;
			default:
				return null;
			}
		case -1:
			switch(file)
			{
			case -2:
				return NWW;
			case 2:
				return NEE;
			default:
				return null;
			}
		case 1:
			switch(file)
			{
			case -2:
				return SWW;
			case 2:
				return SEE;
			default:
				return null;
			}
		case 2:
			switch(file)
			{
			case -1:
				return SSW;
			case 1:
				return SSE;
			default:
				return null;
			}
		}
		return null;
	}
	
    private Object readResolve(ObjectInputStream stream) throws IOException
	{
		return directions[stream.read()];
	}

	private void readObject(ObjectInputStream stream) throws IOException
	{
		ordinal=stream.readByte();
	}

	/**
	 * Swaps the read ordinal for the registered constant, so deserialized values are the same
	 * objects as the constants.
	 */
	private Object readResolve()
	{
		return directions[ordinal];
	}
	
	/**
	 * Only the ordinal is written, as a single byte, and readObject reads it back.
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException
	{
		stream.writeByte(ordinal);
	}
}
