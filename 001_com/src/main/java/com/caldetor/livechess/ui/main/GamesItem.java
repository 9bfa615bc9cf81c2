/*
 * Sidebar category labelled Games that opens the game view when activated. It is shown only while
 * the game service lists at least one game.
 */
package com.caldetor.livechess.ui.main;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.entity.fx.FX;
import com.caldetor.livechess.api.model.GameInfo;
import com.caldetor.livechess.api.services.GameService;
import com.caldetor.livechess.fx.LiveChess;
import com.caldetor.livechess.fx.controller.GameInfoController;

import javafx.beans.property.ListProperty;

public class GamesItem extends CategoryItem {
	private ListProperty<GameInfo> games;

	public GamesItem() {
		super("Games", () -> ServiceAccess.get(LiveChess.class).link(GameInfoController.class));
		
		this.games = FX.listProperty(ServiceAccess.get(GameService.class).list());
		
		// A size of zero hides the item, and any later addition shows it again.
		visibleProperty().bind(games.sizeProperty().isNotEqualTo(0));
	}

}
