package com.caldetor.livechess.fx.controller;

import be.priratix.ui.javafx.ChessBoard;
import be.priratix.ui.javafx.SimpleChessBoardModel;

import com.caldetor.chess.javafx.dgt.ClockLabel;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.entity.fx.EntityProperty;
import com.caldetor.livechess.api.model.EBoardInfo;
import com.caldetor.livechess.fx.LivechessUIParameters;
import com.caldetor.ui.core.FXNodeUI;
import com.caldetor.ui.javafx.layout.VerticalLayoutUI;

import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

/**
 * Shows the clock and board of one e-board. Both follow whichever EBoardInfo is set.
 */
public class EBoardController extends VerticalLayoutUI implements FXNodeUI {
	
	private EntityProperty<EBoardInfo> eBoardInfo = new EntityProperty<>();
	private SimpleChessBoardModel model = new SimpleChessBoardModel();
	private ChessBoard chessBoard;
	
	public final EntityProperty<EBoardInfo> eBoardInfoProperty(){
		return this.eBoardInfo;
	}
	public final EBoardInfo getEBoardInfo() {
		return this.eBoardInfoProperty().get();
	}
	public final void setEBoardInfo(EBoardInfo eBoardInfo) {
		this.eBoardInfoProperty().set(eBoardInfo);
	}
	
	public EBoardController() {
		LivechessUIParameters config = ServiceAccess.get(LivechessUIParameters.class);

		
		ClockLabel clockLabel = new ClockLabel();
		 
		// Pinning min and max to the preferred width keeps the layout from stretching or squeezing
		// the clock label.
		clockLabel.setMaxWidth(Region.USE_PREF_SIZE);
		clockLabel.setMinWidth(Region.USE_PREF_SIZE);
		
		this.chessBoard = new ChessBoard();
		// With horizontal bias the height is worked out from the width. Both dimensions stay
		// between 100 and 1000 pixels.
		this.chessBoard.setContentBias(Orientation.HORIZONTAL);
		this.chessBoard.setMinWidth(100);
		this.chessBoard.setMinHeight(100);
		this.chessBoard.setMaxWidth(1000);
		this.chessBoard.setMaxHeight(1000);
		this.chessBoard.setPrefHeight(Region.USE_COMPUTED_SIZE);
		this.chessBoard.setPrefWidth(Region.USE_COMPUTED_SIZE);
		

		chessBoard.controlsProperty().bind(model.shapesProperty());
		
		// Board style follows the global UI parameters, so changing that setting restyles every
		// board.
		chessBoard.boardStyleProperty().bind(config.boardStyleProperty());
		
		add(FXNodeUI.fx(clockLabel));
		add(FXNodeUI.fx(chessBoard)).grow(Priority.ALWAYS);
		
		// Clock and position are bound to fields of the current EBoardInfo, so replacing it
		// updates both.
		clockLabel.clockProperty().bind(this.eBoardInfo.property(EBoardInfo.CLOCK));
		model.boardProperty().bind(eBoardInfo.property(EBoardInfo.BOARD));
		// The board keeps its model: the model's bindings to the e-board are weak and nothing else
		// shown refers to it, so after a garbage collection the board would stop following.
		chessBoard.getProperties().put(SimpleChessBoardModel.class, model);
		
		this.align(Pos.CENTER);
	}
}
