/*
 * Puts a chess board in the centre and a scrollable move list to its right. The list is a BoxPanel
 * fed by a GameBoxModel that wraps the given GameModel. The getters hand out the board, the list
 * and the model so callers can attach controllers and listeners; the panel adds no behaviour of
 * its own.
 */
package com.teldador.chess.swing.input;

import com.teldador.chess.game.GameModel;
import com.teldador.chess.swing.ChessBoard;
import com.teldador.chess.swing.ChessBorder;
import com.teldador.chess.swing.ChessPanel;
import com.teldador.chess.swing.box.GameBoxModel;
import com.caldetor.common.ui.box.panel.BoxPanel;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

public class BoardMovePanel extends ChessPanel {
	private static final long serialVersionUID = 1L;
	private GameBoxModel model;
	private ChessBoard board=new ChessBoard();
	private BoxPanel panel;
	
	public BoardMovePanel(GameModel gameModel) {
		// The GameBoxModel is created and stored first, so the same instance backs the BoxPanel
		// and is the one getGameBoxModel returns.
		this.panel=new BoxPanel(this.model=new GameBoxModel(gameModel));
		board.setBorder(new ChessBorder(new LineBorder(Color.BLACK)));
		board.setPreferredSize(new Dimension(250, 250));
		board.setMinimumSize(new Dimension(200, 200));
		JScrollPane s=new JScrollPane(panel);
		s.setBorder(new EtchedBorder());
		s.setPreferredSize(new Dimension(250, 200));
		s.setMinimumSize(new Dimension(150, 150));
		s.setOpaque(false);
		setHSpace(5);
		center(board);
		right(s);
		panel.setFocusable(true);
	}

	public ChessBoard getChessBoard() {
		return board;
	}

	public BoxPanel getMoveList() {
		return panel;
	}
	
	public GameBoxModel getGameBoxModel() {
		return model;
	}
}
