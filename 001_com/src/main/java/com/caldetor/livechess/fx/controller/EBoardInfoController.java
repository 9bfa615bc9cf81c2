/*
 * Shows the e-boards known to EBoardService in a sortable, partly editable table, with a button
 * that asks the API service to remove the checked boards. Items live in an
 * ObjectFormatterListExtractor. Its sorted list is wrapped again in a SortedList driven by the
 * table's comparator, and a SelectionManager tracks checked rows on the extractor's items.
 * Selecting a row or focusing the table reports the current board to LiveChess, and losing focus
 * reports null. Items are loaded only in ui.
 */
package com.caldetor.livechess.fx.controller;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.entity.fx.FX;
import com.caldetor.livechess.api.Comparators;
import com.caldetor.livechess.api.model.EBoardInfo;
import com.caldetor.livechess.api.services.APIService;
import com.caldetor.livechess.api.services.EBoardService;
import com.caldetor.livechess.fx.FXAPI;
import com.caldetor.livechess.fx.LCUI;
import com.caldetor.livechess.fx.LiveChess;
import com.caldetor.livechess.fx.formatter.EBoardInfoFormatter;
import com.caldetor.ui.core.FXNodeUI;
import com.caldetor.ui.core.UIView;
import com.caldetor.ui.core.action.UIAction;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.javafx.controls.ButtonUI;
import com.caldetor.ui.javafx.layout.HorizontalLayoutUI;
import com.caldetor.ui.javafx.layout.VerticalLayoutUI;
import com.caldetor.ui.javafx.table.TableUI;
import com.caldetor.ui.util.format.ObjectFormatterListExtractor;
import com.caldetor.ui.util.selection.SelectionManager;

import javafx.beans.property.ListProperty;
import javafx.collections.transformation.SortedList;
import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

/**
 * View the list of EBoards
 * currently active.
 */
public class EBoardInfoController extends VerticalLayoutUI implements FXNodeUI {

	private ObjectFormatterListExtractor<EBoardInfo> extractor = new ObjectFormatterListExtractor<>(EBoardInfoFormatter.DEFAULT);
	
	private SortedList<EBoardInfo> sortedList = new SortedList<>(extractor.sortedList());

	private SelectionManager<EBoardInfo> selectedEBoards = new SelectionManager<>(extractor.itemsProperty());

	private UIAction removeEBoards = UIAction.call(EBoardInfoController.class, "removeBoards", this::removeEBoards);
	
	
	protected void removeEBoards(UIView view) {
		// Passes the selected boards to the API service's removeEBoards and hands the result, with
		// the view, to FXAPI.execute.
		FXAPI.execute(view,ServiceAccess.get(APIService.class).removeEBoards(selectedEBoards.getItems()));
	}
	
	@Override
	public VBox ui(Layout layout) {
		TableUI<EBoardInfo> eBoardTable = new TableUI<>();
		eBoardTable.items().set(sortedList);
		eBoardTable.add(LCUI.column(selectedEBoards));
		eBoardTable.add(LCUI.column(EBoardInfo.SERIALNR)).align(Pos.BASELINE_CENTER).sortable(Comparators.STRINGNUMBER);
		eBoardTable.add(LCUI.column(EBoardInfo.TYPE)).align(Pos.BASELINE_CENTER);
		eBoardTable.add(LCUI.column(EBoardInfo.VERSION)).align(Pos.BASELINE_CENTER);
		eBoardTable.add(LCUI.column(EBoardInfo.STATE));
		eBoardTable.add(LCUI.column(EBoardInfo.BATTERY)).align(Pos.BASELINE_CENTER);
		eBoardTable.add(LCUI.column(EBoardInfo.SOURCE)).align(Pos.BASELINE_CENTER);
		eBoardTable.add(LCUI.column(EBoardInfo.COMMENT)).editable().sortable(Comparators.STRINGNUMBER);
		eBoardTable.selection(i -> ServiceAccess.get(LiveChess.class).showEBoardInfo(i));
		eBoardTable.focusedProperty().addListener((observable,oldValue,newValue) ->  ServiceAccess.get(LiveChess.class).showEBoardInfo(newValue ? eBoardTable.selected() : null));
		// Header clicks set the table comparator, which re-sorts the outer SortedList.
		this.sortedList.comparatorProperty().bind(eBoardTable.comparatorProperty());

		
		HorizontalLayoutUI adminGroup = new HorizontalLayoutUI().align(Pos.BASELINE_LEFT);
		adminGroup.add(LCUI.spacer()).grow();
		adminGroup.add(new ButtonUI(removeEBoards));
		
		add(eBoardTable).grow();
		add(adminGroup);
		
		// Disabled while no row is checked.
		removeEBoards.disableProperty().bind(selectedEBoards.sizeProperty().isEqualTo(0));
		
		// Both the table content and the selection manager were built on this property, so setting
		// it here fills the table and the selection together.
		this.extractor.itemsProperty().set(FX.listProperty(ServiceAccess.get(EBoardService.class).list()));
		
		return super.ui(layout);
	}

	/**
	 * Returns the extractor's property itself, so setting it from outside replaces the table's
	 * contents.
	 */
	public ListProperty<EBoardInfo> itemsProperty() {
		return this.extractor.itemsProperty();
	}

}
