/*
 * Displays a chess position with two clock labels, one per side, below it. setBoard pushes a board
 * into the chess model, and update() rewrites the clock texts when the clock or visibility changes
 * and on each tick of a refresh timer tied to the clock row. Empty panels pad the other borders.
 */
package com.caldetor.livechess.core.ui.eboard;

import com.teldador.chess.core.Board;
import com.teldador.chess.game.DefaultClock;
import com.teldador.chess.swing.ChessBoard;
import com.teldador.chess.swing.ChessBorder;
import com.teldador.chess.swing.ChessPanel;
import com.teldador.chess.swing.ClockIcon;
import com.teldador.chess.swing.model.DefaultChessBoardModel;
import com.caldetor.livechess.common.domain.EClock;
import com.caldetor.livechess.ui.UIConfig;
import com.caldetor.livechess.ui.UIRefreshTimer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class EBoardPanel extends ChessPanel {
	
	private static final long serialVersionUID = 1L;

	private DefaultChessBoardModel model = new DefaultChessBoardModel();
	private ChessBoard chessBoard = new ChessBoard(model);
	private JLabel white = new JLabel(new ClockIcon(true,16,true));
	private JLabel black = new JLabel(new ClockIcon(false,16,true));
	private EClock clock;

	/**
	 * Starts true. When false, the clock row is hidden and update() leaves the label texts
	 * untouched.
	 */
	private boolean showClock=true;
	private UIRefreshTimer timer;
	
	private JPanel clocks;

	public EBoardPanel() {
		
		
		chessBoard.setBorder(new ChessBorder(new LineBorder(Color.BLACK)));
		chessBoard.setAlignmentX(0.5f);
		chessBoard.setAlignmentY(0.5f);
		chessBoard.setChessRenderer(UIConfig.getUiConfig().getChessRenderer());

		center(chessBoard);
		
		clocks=new JPanel(new BorderLayout());
		clocks.add(white,BorderLayout.WEST);
		clocks.add(black,BorderLayout.EAST);
		white.setVerticalAlignment(JLabel.NORTH);
		black.setVerticalAlignment(JLabel.NORTH);

		bottom(clocks);

	    // Each timer tick calls update(), so the displayed times change even without new clock
	    // events.
	    timer=new UIRefreshTimer(1000 ,clocks, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				update();
			}
		});
		
		// Empty panels occupy the remaining border slots so the board stays centred.
		top(new JPanel());
		left(new JPanel());
		right(new JPanel());
		
	}

	/**
	 * Calls update() so the labels are current as soon as the row becomes visible again.
	 */
	public void setShowClock(boolean showClock) {
		this.showClock = showClock;
		clocks.setVisible(showClock);
		update();
	}

	public boolean isShowClock() {
		return showClock;
	}

	public void setClock(EClock clock) {
		this.clock = clock;
		update();
	}
	

	private void update() {
		if (showClock) {
			// Shows a placeholder while no clock has been set.
			if (clock==null) {
				white.setText("--:--:--");
				black.setText("--:--:--");
			} else {
				white.setText(DefaultClock.toClockString(clock.getWhiteAdjusted()));
				black.setText(DefaultClock.toClockString(clock.getBlackAdjusted()));
			}
		}
		
	}

	public void setBoard(Board board) {
		model.setBoard(board);
		
	}
}
