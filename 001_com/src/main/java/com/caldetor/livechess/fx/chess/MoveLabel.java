/*
 * Shows one chess move as a row of labels: an optional move number, a piece figurine, the SAN
 * text, a second figurine for promotions, a check annotation and an optional clock. Labels that do
 * not apply are hidden with both visible and managed off, so they take no layout space. Fields
 * hold the current highlight class, clock visibility, seconds and last flag. This lets each setter
 * re-derive the display from stored state and add or remove each style class only once. `setPly`
 * and subclasses feed moves in, and `setText` replaces the move with plain text.
 */
package com.caldetor.livechess.fx.chess;

import be.priratix.CheckState;
import be.priratix.Ply;
import be.priratix.SAN;
import be.priratix.move.Move;
import be.priratix.piece.Piece;

import com.caldetor.dgt.ChessClock;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;

/**
 * HBox based label used to display a move.
 *<br><br>
 * The move is displayed using the move number and SAN notation of the move.<br>
 * If a move number is not supplied, only the SAN notation is shown.
 */
public class MoveLabel extends HBox {
	private Label nr = new Label();
	private Label figurine = new Label();
	private Label san = new Label();
	private Label figurine2 = new Label();
	private Label annotation = new Label();
	private Label clock = new Label();
	/**
	 * Style classes such as the special and "ply-last" classes, and the tooltip, go on this inner
	 * box only, never on the number or the clock.
	 */
	private HBox move = new HBox(new Node[]{figurine, san, figurine2, annotation});

	private String special;
	private boolean clockVisible;
	/**
	 * Remembered so that `showClock` can redraw the time without the caller supplying it again.
	 */
	private Integer seconds;
	private boolean last;

	public MoveLabel() {
		super();
		getStyleClass().add("ply-pane");
		nr.getStyleClass().add("ply-movenr");
		figurine.getStyleClass().add("ply-figurine");
		san.getStyleClass().add("ply-san");
		figurine2.getStyleClass().add("ply-figurine");
		annotation.getStyleClass().add("ply-san");
		move.getStyleClass().add("ply-move");
		clock.getStyleClass().add("ply-clock");

		nr.setVisible(false);
		nr.setManaged(false);
		figurine.setVisible(false);
		figurine.setManaged(false);
		// Unlike the other labels, the clock stays managed while hidden, so it keeps its place in
		// the layout.
		clock.setVisible(false);
		figurine2.setVisible(false);
		figurine2.setManaged(false);

		getChildren().setAll(new Node[]{nr, move, clock});

		setAlignment(Pos.BASELINE_LEFT);
		nr.setAlignment(Pos.BASELINE_LEFT);
		figurine.setAlignment(Pos.BASELINE_LEFT);
		figurine2.setAlignment(Pos.BASELINE_LEFT);
		san.setAlignment(Pos.BASELINE_LEFT);
		annotation.setAlignment(Pos.BASELINE_LEFT);
		clock.setAlignment(Pos.BASELINE_LEFT);
		move.setAlignment(Pos.BASELINE_LEFT);
	}

	public void setMove(Integer nr, SAN san, CheckState annotation) {
		if (nr == null) {
			this.nr.setVisible(false);
			this.nr.setManaged(false);
		} else {
			this.nr.setVisible(true);
			this.nr.setManaged(true);
			this.nr.setText(nr + ".");
		}

		Move move = san.getMove();
		Piece piece = move.getPiece();
		// No figurine is shown for castling, promotions or pawn moves. Any other move shows the
		// moved piece's Unicode SAN symbol.
		String figurine = move.isCastle() || move.isPromotion() || piece.isPawn() ? "" : san.getMove().getPiece().getUnicodeSAN();

		if (figurine.length() == 0) {
			this.figurine.setVisible(false);
			this.figurine.setManaged(false);
		} else {
			this.figurine.setVisible(true);
			this.figurine.setManaged(true);
			this.figurine.setText(figurine);
		}

		if (move.isPromotion()) {
			this.figurine2.setVisible(true);
			this.figurine2.setManaged(true);
			this.figurine2.setText(move.getPiece().getUnicodeSAN());
			// A promotion renders as the SAN action followed by '=', then the piece figurine in
			// `figurine2` after it.
			this.san.setText(san.getAction() + '=');
		} else {
			this.figurine2.setVisible(false);
			this.figurine2.setManaged(false);
			this.san.setText(san.getAction());
		}
		// The annotation text comes from the check state of the resulting position.
		this.annotation.setText(annotation.toAnnotation());
	}
	
	/**
	 * The number and figurines are hidden and the annotation is cleared; only the text is shown.
	 */
	public void setText(String text) {
		nr.setVisible(false);
		nr.setManaged(false);
		figurine.setVisible(false);
		figurine.setManaged(false);
		figurine2.setVisible(false);
		figurine2.setManaged(false);
		// Clearing the annotation keeps a mark from an earlier move from lingering next to the
		// plain text.
		annotation.setText(null);
		this.san.setText(text);
	}

	public void setPly(Ply ply) {
		SAN t = SAN.newInstance(ply);
		// Only White's moves get a number. For example, at move 12 a White move shows "12." before
		// its SAN, while Black's reply shows only the SAN.
		if (t.getMove().isWhite()) {
			setMove(ply.getPosition().getMoveNr(), t, CheckState.getState(ply.getPosition()));
		} else {
			setMove(null, t, CheckState.getState(ply.getPosition()));
		}
	}

	/**
	 * Sets whether or not the clock should be visible.
	 */
	public void showClock(boolean value) {
		clockVisible = value;
		// Re-applies the stored seconds so that visibility changes take effect at once.
		setClock(this.seconds);
	}

	/**
	 * Update the time displayed by the clock.
	 */
	protected void setClock(Integer seconds) {
		this.seconds = seconds;
		// The clock appears only when seconds are known and `showClock(true)` is in effect. These
		// two calls can come in either order.
		if (seconds != null && clockVisible) {
			clock.setText(ChessClock.toString(seconds, '.'));
			clock.setVisible(true);
		} else {
			clock.setText(null);
			clock.setVisible(false);
		}
	}

	/**
	 * Update the last style class.
	 */
	protected void setLast(boolean value) {
		// Returning early on no change keeps "ply-last" from being added twice to the style class
		// list.
		if (last == value) {
			return;
		}
		if (value) {
			move.getStyleClass().add("ply-last");
		} else {
			move.getStyleClass().remove("ply-last");
		}
		last = value;
	}

	protected void setSpecial(String css) {
		// The reference test is a fast path for the same instance or for both being null. The
		// `equals` test below catches equal strings held in different instances.
		if (css == special) {
			return;
		}
		if (css == null) {
			move.getStyleClass().remove(special);
		} else if (css.equals(special)) {
			return;
		} else {
			// The old class is removed before the new one is added, so at most one special class
			// is on the box at a time.
			if (special != null) {
				move.getStyleClass().remove(special);
			}
			move.getStyleClass().add(css);
		}
		special = css;
	}

	public final void setTooltip(Tooltip value) {
		Tooltip.install(move, value);
	}

}
