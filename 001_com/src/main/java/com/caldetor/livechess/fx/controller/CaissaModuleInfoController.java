/*
 * Builds a table of Caissa module info rows loaded from CaissaService. The items sit in a list
 * property. A SortedList wraps them as the table's content and follows the table's column sort
 * order, while a SelectionManager tracks checked rows against the unsorted items. Rows are loaded
 * only when ui is called, so getCaissaModuleInfoList has no items before that.
 */
package com.caldetor.livechess.fx.controller;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.entity.fx.FX;
import com.caldetor.livechess.api.model.CaissaModuleInfo;
import com.caldetor.livechess.api.services.CaissaService;
import com.caldetor.livechess.fx.LCUI;
import com.caldetor.ui.core.FXNodeUI;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.javafx.layout.VerticalLayoutUI;
import com.caldetor.ui.javafx.table.TableUI;
import com.caldetor.ui.util.selection.SelectionManager;

import javafx.beans.property.ListProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

public class CaissaModuleInfoController extends VerticalLayoutUI implements FXNodeUI {
	
	private ListProperty<CaissaModuleInfo> items = new SimpleListProperty<CaissaModuleInfo>();
	private SortedList<CaissaModuleInfo> sortedList = new SortedList<>(items);
	private SelectionManager<CaissaModuleInfo> selectedModules = new SelectionManager<>(items);
	
	@Override
	public VBox ui(Layout layout){
		TableUI<CaissaModuleInfo> moduleTable = new TableUI<>();
		moduleTable.items().set(sortedList);
		moduleTable.add(LCUI.column(selectedModules));
		moduleTable.add(LCUI.column(CaissaModuleInfo.MAC)).align(Pos.BASELINE_CENTER).sortable();
		moduleTable.add(LCUI.column(CaissaModuleInfo.STATE)).align(Pos.BASELINE_CENTER);
		moduleTable.add(LCUI.column(CaissaModuleInfo.BATTERY)).align(Pos.BASELINE_CENTER);
		moduleTable.add(LCUI.column(CaissaModuleInfo.VERSION));
		
		// Header clicks set the table's comparator, which re-sorts sortedList; without this bind
		// the rows stay in service order.
		this.sortedList.comparatorProperty().bind(moduleTable.comparatorProperty());
		
		add(moduleTable).grow();
		// Each ui call replaces the items with a fresh list from the service.
		this.items.set(FX.listProperty(ServiceAccess.get(CaissaService.class).list()));
		return super.ui(layout);
	}
	
	public ObservableList<CaissaModuleInfo> getCaissaModuleInfoList(){
		return this.items;
	}
}
