/*
 * Checks that a change to an EBoardInfo still rebuilds the board view of an EBoardController after
 * System.gc() has run. The controller is built and dropped inside one Fx.run, and only the info
 * and the board node are kept by the test.
 */
package com.caldetor.livechess.fx.controller;

import static org.junit.jupiter.api.Assertions.assertNotSame;

import be.priratix.FEN;
import be.priratix.ui.javafx.BoardShapeControl;
import be.priratix.ui.javafx.ChessBoard;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.entity.Entity;
import com.caldetor.livechess.api.model.EBoardInfo;
import com.caldetor.livechess.fx.LiveChessLayout;
import com.caldetor.livechess.fx.LivechessUIParameters;
import com.caldetor.livechess.ui.DefaultUIConfig;
import com.caldetor.ui.util.Fx;

import java.util.List;

import javafx.scene.layout.Pane;

import org.junit.jupiter.api.Test;

class EBoardControllerTest {

	@Test
	void boardViewFollowsTheEBoardAfterAGarbageCollection() throws Exception {
		EBoardInfo info = Entity.newInstance(EBoardInfo.class);
		info.setBoard(FEN.parseBoard("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR"));
		// One-element arrays carry values out of the Fx.run lambdas, which may capture only
		// effectively final variables.
		ChessBoard[] board = new ChessBoard[1];
		@SuppressWarnings("unchecked")
		List<BoardShapeControl>[] shown = new List[1];
		Fx.run(() -> {
			ServiceAccess.register(LivechessUIParameters.class, new DefaultUIConfig());
			EBoardController controller = new EBoardController();
			controller.setEBoardInfo(info);
			Pane view = controller.ui(new LiveChessLayout(controller));
			board[0] = (ChessBoard) view.getChildren().stream().filter(ChessBoard.class::isInstance).findFirst().get();
			// A copy of the controls shown now, so the later comparison still has the old first
			// control if the board changes its own list.
			shown[0] = List.copyOf(board[0].getControls());
		});
		// By now the controller is no longer referenced by the test, since it was a local of the
		// finished lambda.
		System.gc();
		info.setBoard(FEN.parseBoard("rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR"));
		// The same first control would mean the board was not rebuilt for the new position.
		Fx.run(() -> assertNotSame(shown[0].get(0), board[0].getControls().get(0), "the view was not rebuilt"));
	}
}
