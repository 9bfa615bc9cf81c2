/*
 * Checks whether an e-board frame reports a white king being set on one of two fixed squares.
 * matches walks the frame entry by entry, handing each to a visitor, and stops as soon as the
 * visitor has recorded a match.
 */
package com.caldetor.livechess.service.eboard;

import be.priratix.piece.Piece;

import com.caldetor.chess.eboard.DGT;
import com.caldetor.dgt.frame.EBoardFrame;
import com.caldetor.dgt.frame.EFrameVisitorAdapter;
import com.caldetor.dgt.frame.FrameType;

class CenterKingDectection
{
    /**
     * Squares are indexed as file + 8 * rank with zero-based values, giving 4 + 32 = 36 and 3 + 24
     * = 27.
     */
    private static int E4 = 4 + 8 * 4;
    private static int D5 = 3 + 8 * 3;

    public static boolean matches(EBoardFrame<? extends FrameType> frame)
    {
        KingVisitor visitor = new KingVisitor();
        int size = frame.size();
        // The index advances by the size of the entry that starts at it, and the loop ends early
        // once a match is set.
        for (int index = 0; index < size && !visitor.match; index += frame.size(index))
        {
            frame.visit(visitor, index);
        }
        return visitor.match;
    }

    private static class KingVisitor extends EFrameVisitorAdapter
    {
        private boolean match;

        @Override
        public void fieldChange(int offset, int square, int p)
        {
            Piece piece = DGT.getPiece(p);
            if (piece != Piece.WHITEKING)
            {
                return;
            }
            // The OR-assignment keeps a match found on an earlier field change in the same frame.
            match |= square == E4 || square == D5;
        }
    }

}
