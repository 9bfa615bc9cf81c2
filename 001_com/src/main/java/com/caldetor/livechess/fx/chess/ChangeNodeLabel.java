package com.caldetor.livechess.fx.chess;

import be.priratix.CheckState;
import be.priratix.Position;
import be.priratix.SAN;
import be.priratix.move.Move;

import com.caldetor.dgt.reconstruction.ReconstructionNode;
import com.caldetor.livechess.fx.controller.ReconstructionView;

import javafx.scene.control.Tooltip;

/**
 * HBox based label used to display a reconstruction node.
 *<br><br>
 * In case the node has a move, it uses the move number and SAN notation of the move.<br>
 * In case the node has no move, it just shows the node's text.
 *<br><br>
 * It also has a clock which is hidden by default.<br>
 * The clock needs to be updated via the {@link #setClock} function.<br>
 * The clock can be made visible by calling {@link #showClock(boolean)}.
 *<br><br>
 * The label also lets you set a 'special' style class which can be used to highlight some nodes in the UI.<br>
 * This in turn can be set via the {@link #setSpecial(String)} function.
 */
public class ChangeNodeLabel extends MoveLabel {
	public void setNode(ReconstructionNode node) {
		Move move = node.getMove();
		if (move != null){
			// SAN is built from the board before the move; check state comes from the position
			// after it.
			SAN san = SAN.newInstance(node.getBoardBefore(), move);
			Position position = node.getPosition();
			// Only white moves carry a move number; black moves show SAN alone, giving "12. e4"
			// then "e5".
			if (san.getMove().isWhite()) {
				setMove(position.getMoveNr(), san, CheckState.getState(position));
			} else {
				setMove(null, san, CheckState.getState(position));
			}
			setClock(node.getSecondsRemaining());
		} else {
			// Nodes without a move show their text and never a clock.
			setText(node.toString());
			setClock(null);
		}

	}

	/**
	 * Sets the correct style-class based on whether the node is part of the game, and depending on whether or not it was guessed or entered by the operator.
	 * Also sets the last class if needed.
	 */
	public void style(ReconstructionNode node, ReconstructionView view) {
		Integer last = view.getLast();
		// A game node counts as in-game only up to the view's last depth; with no last set, every
		// game node qualifies.
		boolean game = node.isGame() && (last == null || node.getDepth() <= last);
		if (game) {
			// Speculation takes precedence when a node is also an operator move.
			if (node.isSpeculationMode()) {
				setSpecial("ply-speculation");
				setTooltip(new Tooltip("Move was guessed by LiveChess"));
			} else if (node.isOperatorMove()) {
				setSpecial("ply-imposed");
				setTooltip(new Tooltip("Move was entered by the operator"));
			} else {
				setSpecial(null);
				setTooltip(null);
			}
		} else {
			setSpecial("ply-nogame");
			if (node.getMove() == null){
				setTooltip(new Tooltip("No move could be reconstructed"));
			} else {
				setTooltip(new Tooltip("Move is not part of the game"));
			}
		}
		// Only the node whose depth equals the view's last gets the last style.
		setLast(last != null && last == node.getDepth());
	}
}
