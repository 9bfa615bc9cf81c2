/*
 * Window for editing one recorded game. The constructor builds a reconstruction of the game and a
 * GameReconstructionController over it, and the window hands its content and its close to that
 * controller. Its identity is the GameInfo, so two windows for equal game info compare equal
 * through IdentityWindowComponent.
 */
package com.caldetor.livechess.fx.controller;

import com.caldetor.chess.javafx.entity.EntityFormattingObservable;
import com.caldetor.dgt.pcr.PCRException;
import com.caldetor.livechess.api.RecordedGame;
import com.caldetor.livechess.api.model.GameInfo;
import com.caldetor.livechess.fx.formatter.GameInfoFormatter;
import com.caldetor.ui.core.layout.Layout;

import javafx.beans.value.ObservableStringValue;
import javafx.scene.layout.Region;

public class GameInfoWindow extends IdentityWindowComponent  {

	private GameInfo info;
	private RecordedGameReconstruction reconstruction;
	private GameReconstructionController controller;

	/**
	 * The title text is formatted from the game info that the constructor sets as its source.
	 */
	private EntityFormattingObservable<GameInfo> title = new EntityFormattingObservable<>(new GameInfoFormatter("Manage game",null));
	
	/**
	 * Throws if the recorded game cannot be reconstructed, so no window is created for it.
	 */
	protected GameInfoWindow(GameInfo info, RecordedGame game) throws PCRException {
		this.info = info;
		this.reconstruction = new RecordedGameReconstruction(game);
		this.controller = new GameReconstructionController(info,game,new ReconstructionModel(reconstruction));
		this.title.setSource(info);
	}

	@Override
	protected Object identity() {
		return info;
	}

	@Override
	public ObservableStringValue title() {
		return title;
	}

	@Override
	public Region ui(Layout layout) {
		return controller.ui(layout);
	}


	@Override
	public void close() {
		// Closing hands off to the controller, which writes the reconstruction back into the game
		// and saves it.
		controller.close();
	}

	

	

}
