/*
 * Editor panel for a recorded game, built on ReconstructionController. It shows the game's result
 * and comment, the tournament details and both players in collapsed accordion panes. The info
 * entity property holds the GameInfo, and the player controls and pane titles are bound to it so
 * their text follows its values. A separate result property starts from the recorded game's
 * result, or from the reconstruction's result if that is null. Its listener copies every change
 * into both the game and the GameInfo. close copies the reconstruction back into the game and
 * saves it with the info through the game service.
 */
package com.caldetor.livechess.fx.controller;

import com.caldetor.chess.javafx.entity.EntityFormattingObservable;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.entity.Attribute;
import com.caldetor.entity.fx.EntityProperty;
import com.caldetor.entity.fx.FXObjectProperty;
import com.caldetor.livechess.api.RecordedGame;
import com.caldetor.livechess.api.constants.Result;
import com.caldetor.livechess.api.model.GameInfo;
import com.caldetor.livechess.api.model.Player;
import com.caldetor.livechess.api.services.GameService;
import com.caldetor.livechess.fx.LCUI;
import com.caldetor.livechess.fx.formatter.GameInfoResultFormatter;
import com.caldetor.livechess.fx.formatter.PlayerFormatter;
import com.caldetor.ui.core.FXNodeUI;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.javafx.layout.AccordionLayoutUI;
import com.caldetor.ui.javafx.layout.GridLayoutUI;
import com.caldetor.ui.javafx.layout.TitledPaneUI;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;

public class GameReconstructionController extends ReconstructionController {

	
	private EntityProperty<GameInfo> info = new EntityProperty<>();

	private PlayerControl whiteController = new PlayerControl(false);
	private PlayerControl blackController = new PlayerControl(false);

	private EntityFormattingObservable<GameInfo> gameTitle = new GameInfoResultFormatter("Result: ","Result: ",true).observable();
	private EntityFormattingObservable<Player> whiteTitle = new PlayerFormatter("White: ").observable();
	private EntityFormattingObservable<Player> blackTitle = new PlayerFormatter("Black: ").observable();

	/**
	 * Kept apart from the info entity so that clearing the value can fall back to the
	 * reconstruction's result.
	 */
	private ObjectProperty<Result> result = new SimpleObjectProperty<>();

	
	private RecordedGame game;

	/**
	 * Re-entry guard: the listener itself sets result when the new value is null, which would
	 * otherwise fire the listener again.
	 */
	private boolean resultUpdate;
	
	
	public GameReconstructionController(GameInfo gameInfo, RecordedGame game, ReconstructionModel model) {
		super(model);
		
		
		info.set(gameInfo);
		this.game = game;

		result.set(game.getResult());
		if(result.get() == null) {
			// fall back to the result of the reconstruction
			result.set(model.getReconstruction().getResult());
		}
		result.addListener((observable,oldValue,newValue) -> {

			if(resultUpdate)
				return;
			
			resultUpdate = true;
			try {
				// Clearing the result restores the reconstruction's result in the game and shows
				// that value in the property again.
				if(newValue == null) {
					game.setResult(model.getReconstruction().getResult());
					result.set(game.getResult());
				} else {
					game.setResult(newValue);
				}
				// After either branch the GameInfo takes the game's value, so the info and the
				// game hold the same result.
				gameInfo.setResult(game.getResult());
			}finally {
				resultUpdate = false;
			}

		});

		
		// The player controls follow the white and black attributes of whatever GameInfo info
		// currently holds.
		whiteController.player.bind(info.property(GameInfo.WHITE));
		blackController.player.bind(info.property(GameInfo.BLACK));
		
		
		gameTitle.sourceProperty().bind(info);
		whiteTitle.sourceProperty().bind(whiteController.property());
		blackTitle.sourceProperty().bind(blackController.property());
		
		
		gotoMove(null);
	}


	@Override
	protected FXNodeUI info(Layout layout) {

		GridLayoutUI gameGrid = new GridLayoutUI();
		gameGrid.align(Pos.BASELINE_LEFT);
		// The result row edits the separate result property, so the listener's fallback applies;
		// the other rows bind straight to attributes of info.
		row(gameGrid,GameInfo.RESULT,result);
		row(gameGrid,info.property(GameInfo.COMMENT));

		TitledPaneUI gamePane = new TitledPaneUI();
		gamePane.textProperty().bind(gameTitle);
		gamePane.setContent(gameGrid);
		// Every pane in the accordion starts collapsed.
		gamePane.expandedProperty().set(false);

		GridLayoutUI tournamentGrid = new GridLayoutUI();
		tournamentGrid.align(Pos.BASELINE_LEFT);
		row(tournamentGrid,info.property(GameInfo.DESCRIPTION));
		row(tournamentGrid,info.property(GameInfo.LOCATION));
		row(tournamentGrid,info.property(GameInfo.COUNTRY));
		row(tournamentGrid,info.property(GameInfo.DATE));
		row(tournamentGrid,info.property(GameInfo.ROUND));
		row(tournamentGrid,info.property(GameInfo.TABLE));
		
		TitledPaneUI tournamentPane = new TitledPaneUI();
		tournamentPane.textProperty().set("Tournament");
		tournamentPane.setContent(tournamentGrid);
		tournamentPane.expandedProperty().set(false);
		
		
		TitledPaneUI whitePane = new TitledPaneUI();
		whitePane.textProperty().bind(whiteTitle);
		whitePane.setContent(whiteController);
		whitePane.expandedProperty().set(false);
		

		TitledPaneUI blackPane = new TitledPaneUI();
		blackPane.textProperty().bind(blackTitle);
		blackPane.setContent(blackController);
		blackPane.expandedProperty().set(false);
		
		AccordionLayoutUI accordion = new AccordionLayoutUI();
		accordion.add(gamePane);
		accordion.add(tournamentPane);
		accordion.add(whitePane);
		accordion.add(blackPane);
		
		return accordion;
	}
	
	private <T> void row(GridLayoutUI grid, FXObjectProperty<T> property) {
		GridLayoutUI.UIRow row = grid.row();
		row.add(LCUI.input(property)).hgrow();
	}
	
	private <T> void row(GridLayoutUI grid, Attribute<T> attr, ObjectProperty<T> property) {
		GridLayoutUI.UIRow row = grid.row();
		row.add(LCUI.input(attr,property)).hgrow();
	}

	@Override
	public void close() {
		// The game is refreshed from the reconstruction before the save, so the saved game
		// includes the reconstruction's current state.
		game.setAll(getReconstructionModel().getReconstruction());
		// Update information
		ServiceAccess.get(GameService.class).saveGame(info.get(),game);
	}
}
