/*
 * Swing strip controlling the shared CursorState: six numbered piece buttons plus a clear-cursor
 * button and a board-toggle button. A cursor listener re-icons each piece button to the piece a
 * click on it would produce next. dispose() has to be called to detach that listener from the
 * shared state.
 */
package com.caldetor.livechess.dgt.virtual;

import com.teldador.chess.core.Piece;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class CursorPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private PieceLabel[] icons = new PieceLabel[6];
	private CursorState cursor;
	/**
	 * On each cursor change, every button shows CursorState.nextPiece for its own reference piece
	 * and the current cursor piece.
	 */
	private CursorState.Listener listener = new CursorState.Listener() {
		@Override
		public void onCursorChange() {
			for(PieceLabel l : icons) {
				l.adjust(CursorState.nextPiece(l.piece(), cursor.getPiece()));
			}
		}
	};
	
	public CursorPanel(final CursorState cursor) {
		this.cursor = cursor;
		cursor.addListener(listener);
		add(label(1, Piece.WhitePawn));
		add(label(2, Piece.WhiteKnight));
		add(label(3, Piece.WhiteBishop));
		add(label(4, Piece.WhiteRook));
		add(label(5, Piece.WhiteQueen));
		add(label(6, Piece.WhiteKing));
		JButton x, b;
		add(x = button("clear cursor <SPACE>"));
		add(b = button("clear board/begin ="));
		x.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cursor.setPiece(null);
			}
		});
		b.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Like the '=' key, acts on the board panel that has the keyboard focus.
				Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
				if (c instanceof VirtualDGTBoardPanel) ((VirtualDGTBoardPanel) c).board();
			}
		});
	}
	
	/**
	 * Button numbers 1..6 go in slots 0..5 and match the '1'..'6' shortcuts of
	 * VirtualDGTBoardPanel.
	 */
	private Component label(int i, Piece piece) {
		icons[i-1] = new PieceLabel(Integer.toString(i), piece, cursor);
		return icons[i-1];
	}
	
	private JButton button(String message) {
		// Both text buttons get a 16-pixel tall, zero-width icon that paints nothing.
		JButton retv = new JButton(message, new Icon() {
			@Override
			public int getIconHeight() {
				return 16;
			}
			@Override
			public int getIconWidth() {
				return 0;
			}
			@Override
			public void paintIcon(Component c, Graphics g, int x, int y) {
			}
		});
		// The button is not focusable, so clicking it leaves focus on the board panel; the '='
		// handler depends on finding that panel as the focus owner.
		retv.setFocusable(false);
		return retv;
	}
	
	public void dispose() {
		cursor.removeListener(listener);
	}

}
