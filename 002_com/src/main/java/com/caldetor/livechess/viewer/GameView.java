/*
 * Shows one live game as a card over a rounded gradient background. The top row holds the board
 * number with the tournament name and Black's name, the bottom row holds White's name, and a side
 * column next to the chess board holds both clocks and the last move or result. setLiveGame fills
 * the labels and board from the game, tick refreshes the clocks, and doLayout places each part by
 * hand. Each resize calls init with a new unit, which resets the fonts, gaps, borders and column
 * width that doLayout and the painting code read.
 */
package com.caldetor.livechess.viewer;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Chess;
import com.teldador.chess.game.DefaultClock;
import com.teldador.chess.game.Move;
import com.teldador.chess.game.Ply;
import com.teldador.chess.notation.ESAN;
import com.teldador.chess.notation.SAN;
import com.teldador.chess.swing.ChessBoard;
import com.teldador.chess.swing.model.DefaultChessBoardModel;
import com.caldetor.common.ui.font.FontSelector;
import com.caldetor.livechess.common.domain.EClock;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.util.NameUtil;
import com.caldetor.livechess.ui.UIConfig;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class GameView extends JPanel {
	private static final long serialVersionUID = 1L;
	
	private JPanel top;
	private JPanel bottom;
	
	private JLabel nr;
	private JLabel tournament;
	private JLabel white;
	private JLabel black;
	private JLabel whiteTime;
	private JLabel blackTime;
	private JLabel movenr;
	private ChessBoard board;
	private JPanel info;
	
	/**
	 * Gradient backdrop; its border insets become the padding between the card edge and its
	 * contents in doLayout.
	 */
	private Background bg = new Background();
	private DefaultChessBoardModel boardModel = new DefaultChessBoardModel();
	
	/**
	 * Base size in pixels set by init; the gap, label height, move column width, fonts, borders,
	 * background corners and clock icon all scale from it.
	 */
	private int unit;
	private int gap;
	private int labelheight;
	private int movewidth;
	
	private Game liveGame;
	private Ply[] plies;

	public GameView(Game liveGame) {
		
		// Transparent so only the rounded background is drawn and the parent shows through at the
		// corners.
		setOpaque(false);
		
		nr = new JLabel("", SwingConstants.LEFT);

		tournament = new JLabel("", SwingConstants.LEFT);
		
		black = new JLabel("", SwingConstants.RIGHT);
		
		white = new JLabel("", SwingConstants.RIGHT);
		
		blackTime = new JLabel("", new ClockIcon(false), SwingConstants.CENTER);
		
		whiteTime = new JLabel("", new ClockIcon(true), SwingConstants.CENTER);
	
		movenr = new JLabel("", SwingConstants.CENTER);
		
		board = new ChessBoard(boardModel);
		
		board.setChessRenderer(UIConfig.getUiConfig().getChessRenderer());

		info = new JPanel(new BorderLayout());
		info.setOpaque(false);
		info.add(blackTime, BorderLayout.NORTH);
		info.add(movenr, BorderLayout.CENTER);
		info.add(whiteTime, BorderLayout.SOUTH);

		top = new JPanel(new BorderLayout());
		top.setOpaque(false);
		top.add(nr, BorderLayout.WEST);
		top.add(black, BorderLayout.EAST);

		bottom = new JPanel(new BorderLayout());
		bottom.setOpaque(false);
		bottom.add(tournament, BorderLayout.WEST);
		bottom.add(white, BorderLayout.EAST);
		
		add(top);
		add(info);
		add(board);
		add(bottom);
		// Added last, so it has the highest index and Swing paints it beneath the other children.
		add(bg);
		
		init(20);
		
		
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				doResize();
			}
		});
		
		// Runs last because it fills the labels and board model built above, and it calls tick.
		setLiveGame(liveGame);
	}

	public Game getLiveGame() {
		return liveGame;
	}
	
	public void setLiveGame(Game liveGame) {
		this.liveGame = liveGame;
		Integer boardNr = liveGame.getNr();
		// With a number the label reads e.g. "4 / Open", or just "4" when the tournament has no
		// name; without a number the label is cleared.
		if (boardNr == null) {
			nr.setText(null);
		} else {
			String text = boardNr.toString();
			String sname = liveGame.getRound().getTournament().getName();
			if (sname != null) {
				text += " / " + sname;
			}
			nr.setText(text);
		}
		white.setText(NameUtil.getName(liveGame.getWhite()));
		black.setText(NameUtil.getName(liveGame.getBlack()));
		
		tick();
		
		// Replays the game's move text from the standard start position. The last ply's position
		// and move go to the board model, and a game with no moves shows the start position with
		// no move.
		plies = ESAN.DEFAULT.parseMoves(Chess.STANDARD_RULES.getPosition(), liveGame.getMoves());

		Move move = null;
		Board board;
		
		if (plies.length == 0) {
			board = Chess.STANDARD_RULES.getBoard();
		} else {
			final Ply last = plies[plies.length - 1];
			move = last.getMove();
			board = last.getPosition().getBoard();
		}
		
		boardModel.setBoard(board, move);
		
		String r = liveGame.getResult();
		
		if (r != null) {
			r = r.trim();
		}
		
		// A blank or whitespace-only result counts as none, so the last move is shown instead.
		if (r != null && r.length() > 0) {
			movenr.setText(r);
		} else {
			String text = null;
			
			if (move != null) {
				if (plies.length != 0) {
					// The move number is half the ply count rounded up: 5 plies give "3. " for
					// White's move and 6 plies give "3... " for Black's.
					text = Integer.toString( (plies.length +1) / 2);
					if (plies.length % 2 == 1) {
						text += ". ";
					} else {
						text += "... ";
					}
					text += move.toString(board, SAN.DEFAULT);
				} else {
					text = move.toString(board, SAN.DEFAULT);
				}
			}
			
			movenr.setText(text);
		}
	}
	
	/**
	 * Centres a card around the board. It subtracts both sets of insets and reserves one gap
	 * beside the board and two above and below it. It asks the board for its perfect size in the
	 * space left beside the move column and between the name rows, cuts that by any overflow and
	 * asks again. The leftover width and height become margins split evenly on both sides. For
	 * example, with w 600, gap 5 and movewidth 120, cw starts at 475; if the board stays 400 wide,
	 * wm is 75, the card is 525 wide and it starts 37 px in.
	 */
	public void doLayout() {
		final Insets i = getInsets();
		
		final Insets b = bg.getInsets();
		
		final int w = getWidth() - i.left - i.right - b.left - b.right;
		final int h = getHeight() - i.top - i.bottom - b.top - b.bottom;
		
		final int aw = w - gap;
		final int ah = h - 2*gap;
		
		int cw = aw - movewidth;
		int ch = ah - 2 * labelheight;			
		
		Dimension cd = board.getPerfectSize(cw, ch);
		cw = cd.width;
		ch = cd.height;
		
		int hm = ah - ch - 2 * labelheight;
		if (hm < 0) {
			ch += hm;
			hm = 0;
		}
		
		int wm = aw - cw - movewidth; 
		if (wm < 0) {
			cw += wm;
			hm -= wm;
			wm = 0;
		}
		
		cd = board.getPerfectSize(cw, ch);
	
		wm += cw - cd.width;
		hm += ch - cd.height;
		
		Dimension bd = new Dimension(w - wm, h - hm);
		
		hm /= 2;
		wm /= 2;
		
		int x = i.left + wm + b.left;
		int y = i.top + hm + b.top;
		
		bg.setBounds( x - b.left, y - b.top, bd.width + b.left + b.right, bd.height + b.top + b.bottom );
		
		top.setBounds(x, y, bd.width, labelheight);
		// The move column and board share the row below the top labels and take the board's
		// height; the bottom labels sit one gap below the board.
		info.setBounds(x, y +gap + labelheight, movewidth, cd.height);
		bottom.setBounds(x, y + cd.height + 2*gap + labelheight, bd.width, labelheight);
		board.setBounds(x+movewidth+gap, y + gap + labelheight, cd.width, cd.height);
	}	
	
	/**
	 * Recomputes every size from unit. At 20 that gives gap 5, a move column of 120, a main font
	 * of 20 and a small font of 16, with the label height taken from the font's ascent plus
	 * descent.
	 */
	public void init(int unit) {
		this.unit = unit;
		
		FontSelector sel = new FontSelector("SansSerif").bold().condensed().size(this.unit);
		
		this.labelheight = sel.getMaxAscend() + sel.getMaxDescend();
		this.gap = this.unit / 4;
		
		this.movewidth = this.unit*6;
		
		nr.setForeground(Color.LIGHT_GRAY); 
		tournament.setForeground(Color.LIGHT_GRAY); 
		white.setForeground(Color.WHITE); 
		black.setForeground(Color.WHITE); 
		whiteTime.setForeground(Color.WHITE); 
		blackTime.setForeground(Color.WHITE);
		movenr.setForeground(Color.WHITE);
		
		Font font = sel.font();
		
		black.setFont(font); 
		white.setFont(font); 
		blackTime.setFont(font);
		whiteTime.setFont(font);
		movenr.setFont(font);
		
		Font small = sel.size(this.unit*0.8f).font();

		nr.setFont(small); 
		tournament.setFont(small); 
		
		Dimension min = new Dimension(unit * 10, unit + unit / 2);
		top.setPreferredSize(min);
		bottom.setPreferredSize(min);
		blackTime.setPreferredSize(min);
		whiteTime.setPreferredSize(min);

		// Clamped to at least 1 px so small units still give some padding and a board frame.
		int bgap = Math.max( unit / 2, 1 );
		bg.setBorder(new EmptyBorder(bgap, bgap, bgap, bgap));
		board.setBorder(new LineBorder(Color.BLACK, Math.max( unit / 10, 1 )));
	
		this.unit = unit;
	
		final Insets i = getInsets();
		final Insets b = bg.getInsets();
		int w = Math.max(bottom.getPreferredSize().width, top.getPreferredSize().width);	
		int h = gap*5;
		
		w = Math.max(w, movewidth + gap + h) + i.left + i.right + b.left + b.right;
		h = h + 2*gap + 2*labelheight + i.top + i.bottom + b.top + b.bottom;
	}

	private void doResize() {
		final Dimension size = getSize();
		// One seventeenth of the shorter side, so a 340 by 510 view gets unit 20.
		init(Math.min(size.height, size.width)  / 17);
	}
	
	
	/**
	 * Fills a rounded rectangle with a vertical gradient from black at the top to blue-grey at the
	 * bottom, using a corner arc of one unit, and outlines it at a tenth of a unit.
	 */
	private class Background extends JComponent {
		private static final long serialVersionUID = 1L;

		private Color bg1 = new Color(0, 0, 0);
		private Color bg2 = new Color(81, 81, 98);
	
		public Background() {
			setOpaque(false);
		}
		
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			
			final GradientPaint gp = new GradientPaint(getWidth() / 2, 0, bg1, getWidth() / 2, getHeight(), bg2);
			// Works on a copy so the hints, paint and stroke do not stay on the caller's Graphics.
			final Graphics2D g2 = (Graphics2D)g.create();
			try {
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setPaint(gp);				
				g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, GameView.this.unit, GameView.this.unit);

				g2.setStroke(new BasicStroke(unit / 10f));
				g2.setColor(new Color(160, 160, 180));
				g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, GameView.this.unit, GameView.this.unit);	
			} finally {
				g2.dispose();
			}
		}	
	}
	
	/**
	 * Clock face drawn beside each time: a circle two thirds of a unit wide, filled white or black
	 * with the opposite outline, with hands pointing up and right. The reported width adds one gap
	 * so the text stands apart, e.g. 13 + 5 = 18 at unit 20.
	 */
	private class ClockIcon implements Icon {
		private boolean white;
		
		public ClockIcon(boolean white) {
			this.white = white;
		}
		
		public int getIconHeight() {
			return GameView.this.unit * 2 / 3;
		}

		public int getIconWidth() {
			return GameView.this.unit * 2 / 3 + gap;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			
			final int u = GameView.this.unit * 2 / 3;
			
			final int hu = u / 2;
			
			final Graphics2D g2 = (Graphics2D)g.create();
			try {
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setStroke(new BasicStroke(unit / 20f));
				
				g2.setColor(white ? Color.WHITE : Color.BLACK);
				g2.fillOval(x, y, u, u);
				g2.setColor(white ? Color.BLACK : Color.WHITE);
				g2.drawOval(x, y, u, u);
		
				x += hu;
				y += hu;
				g2.drawLine(x, y, x, y - (u/2) + (u / 6));
				g2.drawLine(x, y, x + u / 4, y);
			} finally {
				g2.dispose();
			}
		}
		
	}

	/**
	 * Shows both clocks only while the game is playing and has a clock, and hides them otherwise;
	 * GameViewPanel's timer calls this once a second.
	 */
	public void tick() {
		final EClock clock = liveGame.getClock();
		if (liveGame.isPlaying() && clock != null) {
			whiteTime.setVisible(true);
			blackTime.setVisible(true);			
			whiteTime.setText(DefaultClock.toClockString(clock.getWhiteAdjusted()));
			blackTime.setText(DefaultClock.toClockString(clock.getBlackAdjusted()));
		} else {
			whiteTime.setVisible(false);
			blackTime.setVisible(false);
		}
	}
}
