/*
 * Supplies a box panel with one drawable box per row of a live game listing: an optional BEGIN
 * marker, then the reconstructed plies, then the raw change records. Rows are laid out as
 * [marker][plies][changes], and getPosition, getObject and getBox each subtract extra and then
 * plies.length to find which array a row falls in. Rows whose position lies outside first..last
 * are drawn grey. Plies inside that range get a colour from their status. indexOfPosition maps a
 * position back to a row by binary search, so positions must not decrease along the rows.
 */
package com.caldetor.livechess.core.ui.live;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Chess;
import com.teldador.chess.game.Move;
import com.teldador.chess.game.Ply;
import com.teldador.chess.notation.SAN;
import com.teldador.chess.swing.ClockIcon;
import com.teldador.chess.swing.box.ChessBox;
import com.caldetor.chess.search.GameNode;
import com.caldetor.common.ui.box.Box;
import com.caldetor.common.ui.box.IconBox;
import com.caldetor.common.ui.box.JoinedHorizontalBox;
import com.caldetor.common.ui.box.TextBox;
import com.caldetor.common.ui.box.model.AbstractBoxModel;
import com.caldetor.common.ui.box.panel.BoxPanel;
import com.caldetor.livechess.dgt.memory.DGTChange;
import com.caldetor.livechess.dgt.memory.DGTChangeType;
import com.caldetor.livechess.dgt.memory.DGTFullBoardChange;
import com.caldetor.livechess.dgt.memory.DGTTimeChangeEntry;
import com.caldetor.livechess.ui.UICommon;

import java.awt.Color;
import java.awt.Font;

public class LiveBoardBoxModel extends AbstractBoxModel {

    /**
     * This is 1 when a plies array was given, which adds a BEGIN row at index 0, and 0 otherwise;
     * it also switches the change rows to italics.
     */
    private int extra = 0;
    private Ply[] plies;
    private DGTChange[] changes;
    /**
     * first and last bound the positions drawn in the normal colour, and anything outside them is
     * grey; with the no-argument constructor both stay 0.
     */
    private int first;
    private int last;

    public LiveBoardBoxModel() {
        plies = new Ply[0];
        changes = new DGTChange[0];
    }

    /**
     * A null plies array leaves extra at 0, so there is no BEGIN row and row 0 is the first
     * change; changes must be non-null because getSize reads its length.
     */
    public LiveBoardBoxModel(Ply[] plies, DGTChange[] changes, int first, int last) {
        if (plies == null) {
            this.plies = new Ply[0];
        } else {
            this.plies = plies;
            this.extra = 1;
        }
        this.changes = changes;
        this.first = first;
        this.last = last;
    }

    /**
     * Returns a row whose position equals index, otherwise the insertion point b clamped to the
     * last row. For positions [5,5,7,9] and index 8 the search goes av=1 (5, so b=2), av=2 (7, so
     * b=3), av=3 (9, so e=2), and it returns 3. With index 20, b ends at 4 and the result is
     * clamped to 3. An empty model returns -1. When positions repeat, any of the matching rows may
     * be returned.
     */
    public int indexOfPosition(int index) {
        int b = 0, e = getSize() - 1;
        // binary search
        while (b <= e) {
            int av = (b + e) / 2;
            int p = getPosition(av);
            if (p == index) {
                return av;
            } else if (index < p) {
                e = av - 1;
            } else {
                b = av + 1;
            }
        }
        e = getSize();
        return b >= e ? e - 1 : b;
    }

    /**
     * With a BEGIN row, row 0 reports first; plies are cast to GameNode to read their position, so
     * every ply passed in must be a GameNode.
     */
    public int getPosition(int index) {
        if (index < extra) {
            return first;
        }
        index -= extra;
        if (index < plies.length) {
            return ((GameNode) plies[index]).position();
        }
        return changes[index - plies.length].position();
    }

    /**
     * Returns null for the BEGIN row, otherwise the Ply or DGTChange behind the row.
     */
    public Object getObject(int index) {
        if (index < extra) {
            return null;
        }
        index -= extra;
        if (index < plies.length) {
            return plies[index];
        }
        return changes[index - plies.length];
    }

    @Override
    public int getSize() {
        return plies.length + changes.length + extra;
    }

    @Override
    public Box getBox(BoxPanel panel, int index) {
        if (index < extra) {
            // The BEGIN row is black whatever first and last are.
            return new TextBox("BEGIN", panel.getFont(), Color.BLACK);
        }
        index -= extra;
        Color color = Color.BLACK;
        if (index < plies.length) {
            GameNode ply = (GameNode) plies[index];
            if (ply.position() < first || ply.position() > last) {
                color = Color.GRAY;
            }
            return createBox(panel, index, ply, color);
        }
        DGTChange change = changes[index - plies.length];
        if (change.position() < first || change.position() > last) {
            color = Color.GRAY;
        }
        // nextLine is true only for the first change record, so the change records start on a
        // fresh line after the moves.
        return createBox(panel, index == plies.length, change, color);
    }

    /**
     * A DGTTimeChangeEntry becomes a clock icon with its clock text, and a POWERUP full-board
     * change becomes a plug icon. Anything else, including other full-board changes, falls through
     * to a ChessBox showing its toString text.
     */
    private Box createBox(BoxPanel panel, boolean nextLine, DGTChange node, Color color) {
        Box retv = null;
        Font font = panel.getFont();
        if (this.extra != 0) {
            font = font.deriveFont(Font.ITALIC);
        }

        if (node instanceof DGTTimeChangeEntry) {
            DGTTimeChangeEntry time = (DGTTimeChangeEntry) node;
            ClockIcon icon = new ClockIcon(time.isWhite(), font.getSize(), time.isWhite());
            retv = new IconBox(icon, time.clock(), font, color);

        }

        else if (node instanceof DGTFullBoardChange) {
            DGTFullBoardChange change = (DGTFullBoardChange) node;
            if (change.getType() == DGTChangeType.POWERUP) {
                retv = new IconBox(UICommon.icon("plug", font.getSize()), null, font, color);
            }
        }
        if (retv == null) {
            retv = new ChessBox(node.toString(), font, color, true);
        }
        if (nextLine) {
            retv.setNextline(true);
        }

        return retv;
    }

    /**
     * A ply with no move on the default start board shows as BEGIN; otherwise the move is written
     * in SAN with Unicode figures. White moves get a grey number prefix taken from index: 0 gives
     * "1.", 2 gives "2." and 4 gives "3.". This only works when index counts plies from the start
     * of the game, with white's plies at even indexes.
     */
    public static Box createBox(BoxPanel panel, int index, Ply ply, Color color) {
        Move move = ply.getMove();
        Board board = ply.getPosition().getBoard();
        if (move == null && board.equals(Chess.BOARD_DEFAULT)) {
            return new TextBox("BEGIN", panel.getFont(), color);
        }
        boolean white = move.getPiece().isWhite();
        Box moveBox = new ChessBox(move.toString(board, SAN.UNICODE), panel.getFont(), color, white);
        // Unless the colour argument is grey, the status colour replaces it:
        // confirmed is dark green, speculation is dark red, anything else is black.
        GameNode node = (GameNode) ply;
        if (Color.GRAY.equals(color)) {
            // plies outside the shown range stay grey
        } else if (node.isConfirmed()) {
            color = new Color(0, 96, 0);
        } else if (node.isSpeculation()) {
            color = new Color(96, 0, 0);
        } else {
            color = Color.BLACK;
        }

        moveBox.setColor(color);
        if (white) {
            Box nrBox = new TextBox(Integer.toString((index / 2) + 1) + ".", panel.getFont(), Color.GRAY);
            moveBox = new JoinedHorizontalBox(panel.getAdvanceX(), 1, nrBox, moveBox);
        }
        return moveBox;
    }

    /**
     * With a BEGIN row it returns plies.length, which is the row of the last ply, or 0 (the BEGIN
     * row) when there are no plies. Without a BEGIN row it returns the last change row, or -1 when
     * there are no changes.
     */
    public int getLastGamePosition() {
        if (this.extra == 1) {
            return plies.length;
        }

        return changes.length - 1;
    }
}
