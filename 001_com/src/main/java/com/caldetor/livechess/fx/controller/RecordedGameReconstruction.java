package com.caldetor.livechess.fx.controller;

import com.caldetor.dgt.pcr.MemoryPCR;
import com.caldetor.dgt.pcr.PCRException;
import com.caldetor.dgt.pcr.PCRRecord;
import com.caldetor.livechess.api.RecordedGame;
import com.caldetor.livechess.api.type.PCRReconstruction;

/** a reconstruction of a recorded game */
public class RecordedGameReconstruction extends PCRReconstruction {

	/**
	 * Creates new instance and add actions to reconstruct the positions recorded in
	 * the game
	 * 
	 * @param game the recorded game
	 */
	public RecordedGameReconstruction(RecordedGame game) throws PCRException {
		super((short) 0, (short) 0, game.getActions(), game.getEnd());
		MemoryPCR pcr = game.getPCR();
		int frameId = 0;
		PCRRecord record = pcr.get(frameId);
		// Each record starts where the previous one ends; the walk stops at the first frame id
		// with no record.
		while (record != null) {
			add(frameId, record);
			frameId += record.pcrSize();
			record = pcr.get(frameId);
		}
		// Loading the recorded content leaves the reconstruction marked as unchanged.
		setChanged(false);
	}

}
