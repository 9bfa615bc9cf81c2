/*
 * Lists recorded games from the game service in a sortable table with a selection column, serial
 * number, recording time, both players and a result link, plus a manage menu to export or remove
 * the selected games. The items feed a SortedList whose comparator follows the table's sort order,
 * while the selection manager watches the unsorted items. Export and remove pass the current
 * selection to the API service through FXAPI.execute and then clear it, and both actions stay
 * disabled while nothing is selected. Clicking a result opens a GameInfoWindow for that game. The
 * game list is loaded when ui is called, not at construction.
 */
package com.caldetor.livechess.fx.controller;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.dgt.pcr.PCRException;
import com.caldetor.entity.fx.FX;
import com.caldetor.livechess.api.RecordedGame;
import com.caldetor.livechess.api.error.LiveChessError;
import com.caldetor.livechess.api.model.GameInfo;
import com.caldetor.livechess.api.services.APIService;
import com.caldetor.livechess.api.services.GameService;
import com.caldetor.livechess.fx.FXAPI;
import com.caldetor.livechess.fx.LCUI;
import com.caldetor.livechess.fx.LiveChess;
import com.caldetor.livechess.fx.formatter.GameInfoResultFormatter;
import com.caldetor.ui.core.FXMenuItemUI;
import com.caldetor.ui.core.FXNodeUI;
import com.caldetor.ui.core.UIView;
import com.caldetor.ui.core.action.UIAction;
import com.caldetor.ui.core.action.UIValueAction;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.javafx.layout.HorizontalLayoutUI;
import com.caldetor.ui.javafx.layout.VerticalLayoutUI;
import com.caldetor.ui.javafx.menu.MenuButtonUI;
import com.caldetor.ui.javafx.menu.MenuUI;
import com.caldetor.ui.javafx.table.TableUI;
import com.caldetor.ui.util.selection.SelectionManager;

import javafx.beans.property.ListProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.transformation.SortedList;
import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

public class GameInfoController extends VerticalLayoutUI implements FXNodeUI {

	private ListProperty<GameInfo> items = new SimpleListProperty<>();

	/**
	 * Wraps the items property itself, so when ui later sets the items the sorted view follows.
	 */
	private SortedList<GameInfo> sortedList = new SortedList<>(items);
	
	/**
	 * Tracks the checked games; its size decides whether export and remove are enabled.
	 */
	private SelectionManager<GameInfo> selectedGames = new SelectionManager<>(items);


	
	private UIAction exportGame = UIAction.call(this,"exportGame",this::exportGame);
	private UIAction removeGame = UIAction.call(this,"removeGames",this::removeGame);
	private UIValueAction<GameInfo> editGame = UIValueAction.call(this,"editGame",this::editGame);
	
	
	private void exportGame(UIView view) {
		FXAPI.execute(view, ServiceAccess.get(APIService.class).exportToPGN(selectedGames.getItems()));
		// Emptying the selection afterwards sets its size to zero, which disables export and
		// remove again.
		selectedGames.getItems().clear();
	}
	
	private void removeGame(UIView view) {
		FXAPI.execute(view, ServiceAccess.get(APIService.class).removeGames(selectedGames.getItems()));
		selectedGames.getItems().clear();
	}
	

	
	private void editGame(UIView view, GameInfo info) {
		// When the service returns no game for this info, nothing is opened.
		RecordedGame game = ServiceAccess.get(GameService.class).getGame(info);
		if(game != null) {
			try {
				// Load game with this information
				ServiceAccess.get(LiveChess.class).window(new GameInfoWindow(info,game),null);
			} catch (PCRException t) {
				// A reconstruction failure while building the window is reported through
				// LiveChessError instead of being thrown to the caller.
				LiveChessError.errorReadingPCR(game,t);
			}
		}
	}

	


	@Override
	public VBox ui(Layout layout) {
		
		MenuButtonUI menu = new MenuButtonUI("manage");
		menu.add(new MenuUI(exportGame));
		menu.add(FXMenuItemUI.separator());
		menu.add(new MenuUI(removeGame));
		menu.setFocusTraversable(false);
		
		TableUI<GameInfo> gameTable = new TableUI<>();
		
		gameTable.items().set(sortedList);
		
		gameTable.add(LCUI.column(selectedGames));
		gameTable.add(LCUI.column(GameInfo.SERIALNR)).align(Pos.BASELINE_CENTER);
		gameTable.add(LCUI.column(GameInfo.TIMERECORDED)).sortable();
		gameTable.add(LCUI.column(GameInfo.WHITE));
		gameTable.add(LCUI.column(GameInfo.BLACK));
		gameTable.add(LCUI.linkColumn(new GameInfoResultFormatter("no result","",false),editGame)).align(Pos.BASELINE_CENTER);
		
		// The table shows sortedList, not items, so clicking a column header reorders rows only
		// through this binding.
		sortedList.comparatorProperty().bind(gameTable.comparatorProperty());
		
		HorizontalLayoutUI adminGroup = new HorizontalLayoutUI().align(Pos.BASELINE_LEFT);
		adminGroup.add(LCUI.spacer()).grow();
		adminGroup.add(menu);
		
		add(gameTable).grow();
		add(adminGroup);
	
		// Both actions are disabled at zero selected games, including right after an export or
		// remove clears the selection.
		removeGame.disableProperty().bind(selectedGames.sizeProperty().isEqualTo(0));
		exportGame.disableProperty().bind(selectedGames.sizeProperty().isEqualTo(0));
		
		// Loaded after the bindings are set up, and again each time ui builds the view.
		items.set(FX.listProperty(ServiceAccess.get(GameService.class).list()));
		
		return super.ui(layout);
	}


	public ListProperty<GameInfo> itemsProperty() {
		return items;
	}


}
