/*
 * Button standing for one piece kind; a click rolls the shared cursor through that kind via
 * CursorState.roll. The piece passed to the constructor stays the reference, while adjust only
 * changes the icon that is shown.
 */
package com.caldetor.livechess.dgt.virtual;

import com.teldador.chess.core.Piece;
import com.caldetor.livechess.ui.UICommon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class PieceLabel extends JButton {

	private static final long serialVersionUID = 1L;

	private Piece piece;
	
	public PieceLabel(String string, final Piece piece, final CursorState cursor) {
		setText(string);
		setIcon(UICommon.icon(piece));
		this.piece = piece;
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cursor.roll(piece);
			}
		});
	}
	
	/**
	 * Changes only the icon; piece() still returns the constructor's piece.
	 */
	public void adjust(Piece cursor) {
		setIcon(UICommon.icon(cursor));
	}
	
	public Piece piece() {
		return piece;
	}

}
