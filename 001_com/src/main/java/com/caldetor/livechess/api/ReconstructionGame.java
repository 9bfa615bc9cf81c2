/*
 * Adds operator actions and a nullable end depth to an EBoardGame, as JsonMarshaller.writeActions
 * writes them.
 */
package com.caldetor.livechess.api;

import com.caldetor.dgt.reconstruction.OperatorAction;

import java.util.List;

public interface ReconstructionGame extends EBoardGame {

	List<OperatorAction> getActions();

	Integer getEnd();

}
