/*
 * Renders a 64-byte board dump as a FEN-style placement string, one rank of eight bytes at a time,
 * with ranks separated by '/'.
 */
package com.caldetor.dgt.frame.type;

import com.caldetor.dgt.Common;

public final class BoardDumpType extends FixedSizeType
{
	@Override
	public String getName()
	{
		return "BoardDump";
	}

	@Override
	public int size()
	{
		return 64;
	}

	@Override
	public String toString(byte[] position)
	{
		StringBuilder builder = new StringBuilder();
		// Bytes 0–7 are written first as rank 8, so the dump is read in top-rank-first order.
		for (int i = 0, rank = 7; rank >= 0; rank--)
		{
			byte empty = 0;
			if (rank != 7)
			{
				builder.append('/');
			}
			for (int file = 0; file < 8; file++)
			{
				byte piece = position[i++];
				// Only positive bytes count as pieces. Runs of other values become a digit, so a
				// rank of 0,0,p,0,0,0,0,0 prints as 2, then the piece letter, then 5.
				if (piece > 0)
				{
					if (empty != 0)
					{
						builder.append(empty);
					}
					builder.append(Common.chesspieceToString(piece));
					empty = 0;
				}
				else
				{
					empty++;
				}
			}
			if (empty != 0)
			{
				builder.append(empty);
			}
		}
		return builder.toString();
	}
}
