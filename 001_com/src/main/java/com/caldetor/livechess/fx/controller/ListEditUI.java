/*
 * List panel with a text filter and add and remove buttons. The source list passes through an
 * ObjectFormatterListExtractor, which filters it by a predicate and sorts it, and the list view
 * shows that sorted result with multiple selection. Typing in the filter rebuilds the predicate
 * from the text, matching each item's formatted string. The add and remove actions are created
 * here without handlers and exposed through add() and remove(), and remove is disabled whenever
 * nothing is selected.
 */
package com.caldetor.livechess.fx.controller;

import com.caldetor.ui.core.action.UIAction;
import com.caldetor.ui.javafx.controls.ButtonUI;
import com.caldetor.ui.javafx.controls.ListUI;
import com.caldetor.ui.javafx.controls.TextFieldUI;
import com.caldetor.ui.javafx.controls.TextUI;
import com.caldetor.ui.javafx.layout.HorizontalLayoutUI;
import com.caldetor.ui.javafx.layout.VerticalLayoutUI;
import com.caldetor.ui.util.filter.FilterMatcher;
import com.caldetor.ui.util.filter.MatchType;
import com.caldetor.ui.util.format.ObjectFormatter;
import com.caldetor.ui.util.format.ObjectFormatterListExtractor;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.geometry.Pos;
import javafx.scene.control.SelectionMode;

/**
 * Generic UI for filtering, selecting, adding and removing list items
 */
public class ListEditUI<T> extends VerticalLayoutUI {

	private ObjectFormatterListExtractor<T> extractor;
	private SortedList<T> sortedList;
	private ListUI<T> view;
		
	private TextFieldUI<String> filter;
	
	
	
	private UIAction add = UIAction.call(this,"add");
	private UIAction remove = UIAction.call(this,"remove");
	
	public ListEditUI(ObjectFormatter<T> formatter, ObservableList<T> list) {
		
		extractor = new ObjectFormatterListExtractor<>(formatter);
		extractor.itemsProperty().set(list);
		
		sortedList = extractor.sortedList();

		filter = TextFieldUI.entryField(ListEditUI.class,"filter");

		
		view = new ListUI<T>(formatter).setSelectionModel(SelectionMode.MULTIPLE);
		view.items().set(sortedList);
		
		HorizontalLayoutUI admin = new HorizontalLayoutUI();
		admin.add(new TextUI(ListEditUI.class,"filter"));
		admin.add(filter).grow();
		admin.add(new ButtonUI(add).focusTraversable(false));
		admin.add(new ButtonUI(remove).focusTraversable(false));
		
		admin.align(Pos.BASELINE_LEFT);
		
		add(view).grow();
		add(admin);
		
		
		// Each change to the filter text replaces the predicate; items whose formatted text gives
		// NOMATCH are hidden, and any other match type keeps them.
		filter.property().addListener(l->{
			String text = filter.property().getValue();
			FilterMatcher matcher = FilterMatcher.parse(text);
			extractor.setPredicate(item->{
					return matcher.matches(formatter.toString(item)) != MatchType.NOMATCH;
				});
			
		});
		
		// Auto-select the only remaining item
		sortedList.addListener((ListChangeListener<? super T>) l -> {
			boolean update = false;
			while(l.next()) {
				// Only additions and removals count, so a change that only reorders the list does
				// not trigger auto-selection.
				update |= l.wasRemoved() | l.wasAdded();
			}
			if(update) {
				// Deferred to a later pulse so the selection does not change while the list change
				// is still being delivered.
				Platform.runLater(()->{
					// The size is checked again when the runnable runs, so if later filtering
					// leaves two items, nothing is selected.
					if(sortedList.size() == 1) {
						view.clearSelection();
						view.select(sortedList.get(0));
					}
				});
			}
		});
		
		view.selectedItems().addListener((ListChangeListener<? super T>) l -> {
			remove.disableProperty().set(view.selectedItems().size() == 0);
		});
		
		// Sets the initial state, because the listener fires only on later selection changes.
		remove.disableProperty().set(view.selectedItems().size() == 0);
		
	}
	
	public ObservableList<T> selectedItems() {
		return view.selectedItems();
	}
	
	public void select(T item) {
		view.clearSelection();
		view.select(item);
	}

	public TextFieldUI<String> getFilter() {
		return filter;
	}

	public UIAction add() {
		return add;
	}
	
	public UIAction remove() {
		return remove;
	}
	
}
