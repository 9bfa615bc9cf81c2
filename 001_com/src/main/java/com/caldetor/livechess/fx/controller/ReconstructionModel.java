package com.caldetor.livechess.fx.controller;

import be.priratix.move.Move;

import com.caldetor.chess.eboard.pcr.PCREvent;
import com.caldetor.chess.search.NodeType;
import com.caldetor.dgt.ChessClock;
import com.caldetor.dgt.reconstruction.ChangeNode;
import com.caldetor.dgt.reconstruction.GameNode;
import com.caldetor.dgt.reconstruction.MoveNode;
import com.caldetor.dgt.reconstruction.OperatorActions;
import com.caldetor.livechess.api.services.Reconstruction;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyListWrapper;
import javafx.beans.property.ReadOnlyLongWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableLongValue;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/** model based on the current dgt reconstruction */
public class ReconstructionModel {

	/** current change node displayed */
	private ReadOnlyObjectWrapper<ChangeNode<PCREvent>> node = new ReadOnlyObjectWrapper<>();

	/** the move where to stop or null if the end is the last move */
	private ReadOnlyObjectWrapper<Integer> end = new ReadOnlyObjectWrapper<>();

	/** values when the clock was lost or stopped */
	private ReadOnlyObjectWrapper<ChangeNode<PCREvent>> clockStoppedOrLostPosition = new ReadOnlyObjectWrapper<>();

	/** the reconstruction actions history */
	private ReadOnlyListWrapper<PCREvent> history = new ReadOnlyListWrapper<PCREvent>(
			FXCollections.observableArrayList());

	/** the time when the reconstruction start */
	private ReadOnlyLongWrapper startTimestamp = new ReadOnlyLongWrapper();

	/** reconstruction */
	private Reconstruction reconstruction;

	/** Creates new instance */
	protected ReconstructionModel(Reconstruction reconstruction) {
		this.reconstruction = reconstruction;
		// Loads the initial state; the history is still empty, so no reset is needed.
		update(false);
	}

	/**
	 * Refreshes the model from the reconstruction
	 * 
	 * @param reset true to reload the history from the start
	 */
	protected void update(boolean reset) {
		clockStoppedOrLostPosition.set(reconstruction.getClockStoppedOrLostPosition());
		startTimestamp.set(reconstruction.getStartTimestamp());
		node.set(reconstruction.getChangeNode());
		if (reset) {
			history.clear();
		}
		// Fetches only log entries after those already held; after a reset the whole log is
		// reloaded.
		history.addAll(reconstruction.getLog(history.getSize()));
		ChangeNode<PCREvent> node = reconstruction.getEnd();
		// A null end means the game runs to the last move.
		if (node == null) {
			end.set(null);
		} else {
			end.set(node.getDepth());
		}

	}
	/** @return the reconstruction */
	public Reconstruction getReconstruction() {
		return reconstruction;
	}

	/** @return the chess clock, always null here */
	public ObservableValue<ChessClock> chessClock() {
		return null;
	}

	/** @return the current node */
	public final ObservableValue<ChangeNode<PCREvent>> node() {
		return node.getReadOnlyProperty();
	}

	/** @return move where to stop or null if the end is the last move */
	public ObjectProperty<Integer> end() {
		return end;
	}

	/** where the clock is lost */
	public ObservableValue<ChangeNode<PCREvent>> clockStoppedOrLostPosition() {
		return clockStoppedOrLostPosition.getReadOnlyProperty();
	}

	/** @return the history */
	public ObservableList<PCREvent> getHistory() {
		return history.getReadOnlyProperty();
	}

	/** @return time of the reconstruction */
	public ObservableLongValue startTimestamp() {
		return startTimestamp.getReadOnlyProperty();
	}

	/** ------ IMPLEMENTATION -------- */

	/** set the operator move at the item */
	public ChangeNode<PCREvent> setOperatorMove(ChangeNode<PCREvent> node, Move move) {
		if (move != null) {
			// The move is played from the node's move node, or from the root if it has none; with
			// neither the node stays unchanged.
			GameNode<PCREvent> game = node.getMoveNode();
			if (game == null) {
				game = node.getRootNode();
			}
			if (game != null) {
				node = game.move(move);
			}
		} else {
			// A null move on an operator node steps back to the previous node, cancelling the
			// correction.
			if (node.getType() == NodeType.OPERATOR) {
				node = node.getPrevious();
			}
		}
		reconstruction.reconstruct(OperatorActions.newInstance(node), node);
		MoveNode<PCREvent> moveNode = reconstruction.getChangeNode().getMoveNode();
		// The end is cleared when there is no move node or it lies before the current move, e.g.
		// end 10 with move depth 12.
		if (moveNode == null || end.get() != null && end.get().intValue() < moveNode.getDepth()) {
			reconstruction.setEnd(null);
		}
		// Refresh so bound views see the new state.
		update(false);
		return node;
	}

	/**
	 * Sets the end of the game at the given node, or clears it when the node is null.
	 */
	public ChangeNode<PCREvent> setEnd(ChangeNode<PCREvent> node) {
		if (node == null) {
			reconstruction.setEnd(null);
			// Returns the current move node, which can be null.
			node = reconstruction.getChangeNode().getMoveNode();
		} else {

			// The node is imposed first and the imposed result becomes the end.
			node = reconstruction.impose(node);
			reconstruction.setEnd(node);
		}
		update(false);
		return node;

	}
}
