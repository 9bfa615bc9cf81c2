/*
 * Presents one network controller to the manager as an EBoardSource. Boards, name, enabling and
 * detection are delegated to the controller. This class keeps only the listener set, which it
 * notifies on enable changes and when the controller reports a new board.
 */
package com.caldetor.livechess.dgt.network;

import com.caldetor.livechess.common.domain.DGTEBoardId;
import com.caldetor.livechess.common.domain.EBoard;
import com.caldetor.livechess.common.domain.EBoardId;
import com.caldetor.livechess.common.domain.EBoardSource;
import com.caldetor.livechess.common.domain.EBoardSourceListener;
import com.caldetor.livechess.dgt.DGTEBoard;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class NetworkEBoardSource implements EBoardSource {
	private NetworkProtocolController controller;
	private Set<EBoardSourceListener> listeners = new CopyOnWriteArraySet<EBoardSourceListener>();

	public NetworkEBoardSource(NetworkProtocolController controller) {	
		this.controller = controller;
	}

	@Override
	public void addEBoardSourceListener(EBoardSourceListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeEBoardSourceListener(EBoardSourceListener listener) {
		listeners.remove(listener);
	}

	@Override
	public String getName() {
		return controller.getName();
	}

	@Override
	public Collection<? extends EBoard> getEBoards() {
		// Builds a new list on each call from the controller's live map, so the caller gets a
		// snapshot while boards keep arriving.
		LinkedList<EBoard> boards = new LinkedList<>();
		for (NetworkBoardProtocol p: controller.boards()) {
			boards.add(p.getBoard());
		}
		return boards;
	}

	@Override
	public int getEBoardCount() {
		return controller.boards().size();
	}

	@Override
	public void dispose() {
		controller.dispose();
	}

	@Override
	public void detect() {
		controller.detect();
	}

	@Override
	public DGTEBoard getEBoard(EBoardId id) {
		// Precondition: id is a DGTEBoardId for an address already seen on this connection;
		// otherwise the cast or the chained getBoard fails.
		return controller.get(((DGTEBoardId) id).getAddress()).getBoard();
	}

	@Override
	public boolean isEnabled() {
		return controller.isOpen();
	}

	@Override
	public void setEnabled(boolean value) {
		// Returns early when the state is unchanged, so listeners hear only of real changes.
		if (value == controller.isOpen()) return;
		
		if (value) {
			controller.start();
		} else {
			controller.stop();
		}
		
		for (EBoardSourceListener l: listeners) {
			l.eboardSourceChanged(this);
		}
	}

	@Override
	public String getType() {
		return "Network";
	}

	/**
	 * Called by the controller the first time a board address appears in a frame.
	 */
	public void add(EBoard eBoard) {
		for (EBoardSourceListener l: listeners) {
			l.eboardAdded(this, eBoard);
		}
	}

}
