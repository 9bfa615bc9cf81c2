/*
 * Stores a finished game as a snapshot that satisfies ReconstructionGame. It holds moves, operator
 * actions, result, end depth, comment, board serial number, first move time and a MemoryPCR.
 * Instances are built by copying another ReconstructionGame and can later be refreshed from a
 * Reconstruction through setAll.
 */
package com.caldetor.livechess.api;

import be.priratix.ESAN;

import com.caldetor.chess.eboard.pcr.PCREvent;
import com.caldetor.dgt.ChessClock;
import com.caldetor.dgt.pcr.MemoryPCR;
import com.caldetor.dgt.reconstruction.ChangeNode;
import com.caldetor.dgt.reconstruction.OperatorAction;
import com.caldetor.entity.io.annotations.TypeName;
import com.caldetor.livechess.api.constants.Result;
import com.caldetor.livechess.api.services.Reconstruction;

import java.util.ArrayList;
import java.util.List;

@TypeName(name = "recorded-game")
public class RecordedGame implements ReconstructionGame {

	/* Members. */

	@TypeName
	private int chess960;

	@TypeName
	private List<ESAN> moves;

	@TypeName
	protected Result result;

	@TypeName
	private List<OperatorAction> actions;

	@TypeName
	private Integer end;

	@TypeName
	private String comment;

	@TypeName
	private MemoryPCR pcr;

	@TypeName
	private String serialNr;

	@TypeName
	private Long firstMoveTime;

	/* Creation. */ 

	private RecordedGame() {
	}

	/**
	 * Shares the source's MemoryPCR object instead of copying it; the other constructor copies the
	 * lists.
	 */
	public RecordedGame(RecordedGame game) {
		this(game, game.pcr);
	}

	public RecordedGame(ReconstructionGame game, MemoryPCR pcr) {
		this.pcr = pcr;
		// Copying into new lists keeps later changes to the source game's lists out of this
		// snapshot, while the list elements themselves stay shared.
		actions = new ArrayList<>(game.getActions());
		moves = new ArrayList<>(game.getMoves());
		chess960 = game.getChess960();
		result = game.getResult();
		end = game.getEnd();
		comment = game.getComment();
		firstMoveTime = game.getFirstMoveTime();
		serialNr = game.getSerialNr();
	}

	/* Change & moves. */

	@Override
	public Long getFirstMoveTime() {
		return firstMoveTime;
	}

	/**
	 * Always returns null, so a recorded game has no clock and JsonMarshaller writes its clock
	 * field as JSON null.
	 */
	public ChessClock getClock() {
		return null;
	}

	public List<OperatorAction> getActions() {
		return actions;
	}

	/**
	 * setActions and setMoves store the given list itself, unlike the constructor, which copies
	 * it.
	 */
	public void setActions(List<OperatorAction> actions) {
		this.actions = actions;
	}

	public int getChess960() {
		return chess960;
	}

	public void setChess960(int chess960) {
		this.chess960 = chess960;
	}

	public List<ESAN> getMoves() {
		return moves;
	}

	public void setMoves(List<ESAN> moves) {
		this.moves = moves;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public Integer getEnd() {
		return end;
	}

	public void setEnd(Integer end) {
		this.end = end;
	}

	public void setAll(Reconstruction reconstruction) {
		// Replaces chess960, moves, actions and end together, leaving result, comment, serial
		// number and PCR unchanged.
		setChess960(reconstruction.getChess960Nr());
		setMoves(reconstruction.getMoves());
		setActions(reconstruction.getActions());
		// The end node is reduced to its depth; with no end node, the stored end is cleared to
		// null instead of keeping the earlier value.
		ChangeNode<PCREvent> end = reconstruction.getEnd();
		if (end != null) {
			setEnd(end.getDepth());
		} else {
			setEnd(null);
		}
	}

	public MemoryPCR getPCR() {
		return pcr;
	}

	@Override
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	public String getSerialNr() {
		return serialNr;
	}

	public void setSerialNr(String serialNr) {
		this.serialNr = serialNr;
	}

}
