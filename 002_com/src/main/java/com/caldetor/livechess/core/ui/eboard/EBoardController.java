/*
 * Shows one e-board in an EBoardPanel. showDetail accepts only EBoard objects and makes that board
 * current, which updates the panel at once and subscribes a listener on the event bus scoped to
 * that board. The listener redraws the clock on clock events and the board on board or result
 * events. dispose and board switches remove the listener so only one board feeds the panel.
 */
package com.caldetor.livechess.core.ui.eboard;

import com.caldetor.livechess.common.domain.EBoard;
import com.caldetor.livechess.common.domain.EBoardListener;
import com.caldetor.livechess.common.domain.EBoardResult;
import com.caldetor.livechess.common.domain.EGame;
import com.caldetor.livechess.core.LiveChessController;
import com.caldetor.util.eventbus.EventBus;
import com.caldetor.util.eventbus.scope.ObjectScope;

import javax.swing.JComponent;

public class EBoardController implements LiveChessController {
	
	private EBoardPanel panel = new EBoardPanel();
	
	/**
	 * State changes are ignored; result changes redraw the board because the final position may
	 * differ.
	 */
	private EBoardListener listener=new EBoardListener() {
		@Override
		public void stateChange(EBoard eboard) {
		}

		@Override
		public void clockChange(EBoard eboard) {
			panel.setClock(eboard.getEClock());
		}

		@Override
		public void boardChange(EBoard eboard, EGame egame, long mask) {
			panel.setBoard(eboard.getBoard());
		}

		@Override
		public void resultChange(EBoard eboard, EGame game, EBoardResult result) {
			panel.setBoard(eboard.getBoard());
		}
	};
	
	private EBoard eboard;

	@Override
	public JComponent view() {
		return panel;
	}

	@Override
	public void dispose() {
		// Unsubscribes only when a board is set, and clearing eboard makes a later call do
		// nothing.
		if (eboard!=null) {
			EventBus.DEFAULT.getPublisher(EBoardListener.class).removeListener(listener);
			eboard=null;
		}
	}

	@Override
	public boolean showDetail(Object object) {
		if (object instanceof EBoard) {
			setEBoard((EBoard)object);
			return true;
		}
		return false;
	}

	private void setEBoard(EBoard eboard) {
		// The same board is a no-op, so the listener is not subscribed twice.
		if (this.eboard==eboard) return;
		// clean up
		if (this.eboard!=null) {
			EventBus.DEFAULT.getPublisher(EBoardListener.class).removeListener(listener);
		}
		// The panel is filled before subscribing so it shows the current state without waiting for
		// an event; the clock row is hidden in this view.
		panel.setBoard(eboard.getBoard());
		panel.setClock(eboard.getEClock());
		panel.setShowClock(false);
		
		this.eboard=eboard;
		if (eboard!=null) {
			// ObjectScope limits events to this board, and SWING_EXECUTION is passed because the
			// callbacks update Swing components.
			EventBus.DEFAULT.getPublisher(EBoardListener.class).addListener(listener, EventBus.SWING_EXECUTION,new ObjectScope(eboard));
		}
	}

}
