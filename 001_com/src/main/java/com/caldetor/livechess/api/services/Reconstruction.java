/*
 * Exposes a reconstructed recording: start and current timestamps, the clock, result, Chess960
 * number, moves, operator actions and a per-lever event log. It also holds change nodes for the
 * current, end and clock-stopped-or-lost-position points. reconstruct takes operator actions and a
 * starting change node, and impose takes a starting node and returns a node.
 */
package com.caldetor.livechess.api.services;

import be.priratix.ESAN;

import com.caldetor.chess.eboard.pcr.PCREvent;
import com.caldetor.dgt.ChessClock;
import com.caldetor.dgt.reconstruction.ChangeNode;
import com.caldetor.dgt.reconstruction.OperatorAction;
import com.caldetor.dgt.reconstruction.OperatorActions;
import com.caldetor.livechess.api.constants.Result;

import java.util.Collection;
import java.util.List;

public interface Reconstruction {

	Long getStartTimestamp();

	long getTimestamp();

	ChessClock getClock();

	/**
	 * Get the result for this recording.
	 */

	Result getResult();

	ChangeNode<PCREvent> getClockStoppedOrLostPosition();

	ChangeNode<PCREvent> getChangeNode();

	ChangeNode<PCREvent> getEnd();

	public void setEnd(ChangeNode<PCREvent> end);
	
	void reconstruct(OperatorActions operator, ChangeNode<PCREvent> from);

	ChangeNode<PCREvent> impose(ChangeNode<PCREvent> from);

	Collection<? extends PCREvent> getLog(int lever);

	int getChess960Nr();

	List<ESAN> getMoves();

	List<OperatorAction> getActions();


}
