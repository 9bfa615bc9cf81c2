/*
 * Subclass of PCRReconstruction that adds no behaviour; its constructor passes frame id, offset,
 * operator actions and end straight to the parent.
 */
package com.caldetor.livechess.service.recording;

import com.caldetor.dgt.reconstruction.OperatorAction;
import com.caldetor.livechess.api.type.PCRReconstruction;

import java.util.List;

public class LiveGameReconstruction extends PCRReconstruction 
{
	public LiveGameReconstruction(int frameId, int offset, List<OperatorAction> operatorMoves, Integer end) 
	{
		super(frameId,offset,operatorMoves,end);
	}
}
