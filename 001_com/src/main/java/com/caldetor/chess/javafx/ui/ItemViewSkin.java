package com.caldetor.chess.javafx.ui;

import java.util.LinkedList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.WeakListChangeListener;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SkinBase;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.util.Callback;

/**
 * Skin that shows one cell per item of the ItemView, either in a vertically scrolling FlowPane
 * when wrapping or in a single HBox row that is shifted to keep the focused cell visible.
 */
public class ItemViewSkin<T> extends SkinBase<ItemView<T>> {

	private final ItemViewBehaviour<T> behaviour;

	@Override
	public void dispose() {
		getSkinnable().getFocusModel().focusedIndexProperty().removeListener(focusedIndexListener);
		behaviour.dispose();
		super.dispose();
	}

	private Pane container;

	/*
	 * The current list of cells. Once the container is created, this is the
	 * children list of the container.
	 */
	private ObservableList<ItemCell<T>> itemCells = FXCollections.emptyObservableList();

	/*
	 * The items list of the ItemView that is currently being observed.
	 */
	private ObservableList<T> itemViewItems = FXCollections.emptyObservableList();
	/**
	 * These strong listener fields keep the weak wrappers working for as long as the skin lives,
	 * while the weak wrappers keep the control and the items list from holding the skin.
	 */
	private InvalidationListener itemsInvalidationListener = observable -> invalidateItemViewItems();
	private ListChangeListener<T> itemsListChangeListener = change -> changeItemViewItems(change);
	private ListChangeListener<T> weakItemsListChangeListener = new WeakListChangeListener<>(itemsListChangeListener);
	private final InvalidationListener focusedIndexListener = this::computeVValue;

	private ObjectProperty<Pos> alignmentProperty = new SimpleObjectProperty<>(Pos.BASELINE_LEFT);

	private ScrollPane scroll;

	/**************************************************************************
	 * 
	 * Constructors
	 * 
	 **************************************************************************/

	protected ItemViewSkin(ItemView<T> control) {
		super(control);
		behaviour = new ItemViewBehaviour<>(control);

		/*
		 * Create the view - if wrapping is true then we support multiple rows,
		 * else we show only a single row.
		 */
		container();

		/*
		 * Listen to replacement of the items list, through a weak listener.
		 */
		control.itemsProperty().addListener(new WeakInvalidationListener(itemsInvalidationListener));

		// add in the default items
		invalidateItemViewItems();

		/*
		 * A click on a selectable cell focuses that cell and requests focus for
		 * this ItemView.
		 */
		control.addEventHandler(MouseEvent.MOUSE_CLICKED, e -> {

			// Walk up from the picked node towards the control. The first ItemCell met decides,
			// and clicks that hit no cell are not consumed.
			final Node intersectedNode = e.getPickResult().getIntersectedNode();
			Node n = intersectedNode;
			while (n != control) {
				if (n instanceof ItemCell) {
					final ItemCell<?> cell = (ItemCell<?>) n;
					if (cell.isSelectable()) {
						control.getFocusModel().focus(cell.getIndex());
						control.requestFocus();
					}
					// The click is consumed even when the cell is not selectable, so it goes no
					// further.
					e.consume();
					break;
				}
				n = n.getParent();
			}
		});
	}

	public ObjectProperty<Pos> alignmentProperty() {
		return alignmentProperty;
	}

	public Pos getAlignment() {
		return alignmentProperty().get();
	}

	public void setAlignment(Pos value) {
		alignmentProperty().set(value);
	}

	public ItemCell<T> getItemCell(int index) {
		return itemCells.get(index);
	}

	/**************************************************************************
	 * 
	 * Private implementation
	 * 
	 **************************************************************************/

	private void computeVValue(Observable o) {

		// With no focused cell there is nothing to scroll to.
		int index = getSkinnable().getFocusModel().getFocusedIndex();
		if (index < 0) {
			return;
		}
		double h = container.getHeight();
		double hv = scroll.getViewportBounds().getHeight();
		// The content fits in the viewport, so the vertical value has no effect.
		if (h <= hv) {
			return;
		}
		final ItemCell<?> node = (ItemCell<?>) container.getChildren().get(index);
		// A vvalue in 0..1 maps to a top offset in 0..(h - hv). With h 500, hv 200 and vvalue 0.5,
		// ymin is 150, so a cell at y 100 lies above the view and vvalue becomes 100 / 300.
		double ymin = scroll.getVvalue() * (h - hv);
		double y = node.getLayoutY();
		if (y < ymin) {
			// The scroll change is posted with runLater rather than made inside the listener that
			// triggered it.
			Platform.runLater(() -> {
				scroll.setVvalue(y / (h - hv));
			});
		} else if (y + node.getHeight() > ymin + hv) {
			Platform.runLater(() -> {
				scroll.setVvalue((y + node.getHeight() - hv) / (h - hv));
			});
		}
	}

	/**
	 * This method creates the view on which the individual items are placed.
	 * Depending on whether wrapping is in place or not, we will either use a
	 * FlowPane, or an HBox.
	 */
	private void container() {
		if (getSkinnable().isWrapping()) {

			final FlowPane flowpane = new FlowPane();

			scroll = new ScrollPane();
			scroll.setContent(flowpane);
			scroll.setFitToWidth(true);
			scroll.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
			scroll.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
			scroll.paddingProperty().bind(getSkinnable().paddingProperty());
			getChildren().setAll(scroll);
			flowpane.alignmentProperty().bind(alignmentProperty);
			this.container = flowpane;
			// Only the wrapping layout scrolls vertically, so only it recomputes the scroll
			// position on focus and height changes.
			getSkinnable().getFocusModel().focusedIndexProperty().addListener(focusedIndexListener);
			container.heightProperty().addListener(this::computeVValue);
			scroll.heightProperty().addListener(this::computeVValue);
		} else {
			final HBox hbox = new HBox();
			hbox.alignmentProperty().bind(alignmentProperty);
			SelectableScrollPane parent = new SelectableScrollPane(getSkinnable(), hbox);
			this.container = hbox;
			parent.paddingProperty().bind(getSkinnable().paddingProperty());
			getChildren().setAll(parent);
		}
		// Existing cells move into the new container. Its children list then becomes itemCells, so
		// later edits to itemCells add and remove nodes directly.
		this.container.getChildren().setAll(itemCells);
		this.itemCells = (ObservableList) container.getChildren();
	}

	private void invalidateItemViewItems() {
		// remove the listener from the old items list
		if (itemViewItems != null) {
			itemViewItems.removeListener(weakItemsListChangeListener);
		}

		// add the list change listener to the new items list
		itemViewItems = getSkinnable().getItems();
		if (itemViewItems != null) {
			itemViewItems.addListener(weakItemsListChangeListener);
		}

		// create cells for the items
		itemCells.setAll(map(0, itemViewItems == null ? FXCollections.<T>emptyObservableList() : itemViewItems));
		int index = getSkinnable().getFocusModel().getFocusedIndex();
		boolean isLast = index == (itemCells.size() - 1);

		// Focus on the last cell, or past the end, moves to the new last cell. With 3 items and
		// focus 7 it becomes 2, and with no items it becomes -1.
		if (isLast || index >= itemCells.size()) {
			getSkinnable().getFocusModel().focus(itemCells.size() - 1);
		} else {
			getSkinnable().getFocusModel().focus(index);
		}
	}

	private void changeItemViewItems(ListChangeListener.Change<? extends T> c) {
		// keep track of the old focus position
		int index = getSkinnable().getFocusModel().getFocusedIndex();
		// This is measured before the change, so focus on the last cell follows appended items.
		// With focus 4 of 5 cells and 2 items appended, focus becomes 6.
		boolean isLast = index == (itemCells.size() - 1);

		// we only really care about two kinds of changes:
		// 1) additions / removals
		// 2) permutations
		//
		// In the case of a permutation, the cells from the from index up to the
		// to index are recreated. Otherwise the removed cells are dropped and
		// cells for the added items are inserted.
		while (c.next()) {
			int from = c.getFrom();
			int to = c.getTo();

			if (c.wasPermutated()) {
				// Permuted cells are recreated from the reordered items rather than moved, so each
				// gets its new item and index.
				itemCells.subList(from, to).clear();
				itemCells.addAll(from, map(from, itemViewItems.subList(from, to)));
			} else {
				// The removed range is dropped and cells for the added items are inserted at the
				// same position.
				itemCells.subList(from, from + c.getRemovedSize()).clear();
				itemCells.addAll(from, map(from, itemViewItems.subList(from, from + c.getAddedSize())));
			}
		}
		for (int i = 0; i < itemCells.size(); i++) {
			itemCells.get(i).updateIndex(i);
		}
		if (isLast || index >= itemCells.size()) {
			getSkinnable().getFocusModel().focus(itemCells.size() - 1);
		} else {
			getSkinnable().getFocusModel().focus(index);
		}
	}

	private List<ItemCell<T>> map(int index, List<T> source) {
		return map(index, new LinkedList<>(), source);
	}

	/**
	 * Creates one cell per source item, numbered from index, and appends them to dest. With index
	 * 3 and two items, the cells get 3 and 4.
	 */
	private List<ItemCell<T>> map(int index, List<ItemCell<T>> dest, List<T> source) {
		final int l = source.size();
		final ItemView<T> itemView = getSkinnable();
		// The factory is resolved once per batch.
		final Callback<ItemView<T>, ItemCell<T>> cellFactory = getItemCellFactory();
		for (int i = 0; i < l; i++) {
			final T item = source.get(i);
			final ItemCell<T> cell = cellFactory.call(itemView);
			cell.updateItemView(itemView);
			cell.updateItem(item);
			cell.updateIndex(index + i);
			dest.add(cell);
		}

		return dest;
	}

	/**
	 * Returns the cell factory of the ItemView, or a default factory creating
	 * label cells when none is set.
	 * 
	 * @return A non-null Callback that generates Cells requested by this
	 *         instance.
	 */
	private Callback<ItemView<T>, ItemCell<T>> getItemCellFactory() {
		Callback<ItemView<T>, ItemCell<T>> cellFactory = getSkinnable().getCellFactory();
		// Without a cell factory, cells fall back to plain labels.
		if (cellFactory == null) {
			return (view) -> {
				return defaultCellFactory(view);
			};
		} else {
			return cellFactory;
		}
	}

	private ItemCell<T> defaultCellFactory(ItemView<T> view) {
		final Label label = new Label();
		final ItemCell<T> cell = new ItemCell<T>() {
			@Override
			protected void updateItem(T item, boolean empty) {
				super.updateItem(item, empty);
				// A null or empty item clears the label. Otherwise it shows toString.
				if (item == null || empty) {
					label.setText(null);
				} else {
					label.setText(item.toString());
				}
			}
		};
		cell.setGraphic(label);
		return cell;
	}

}
