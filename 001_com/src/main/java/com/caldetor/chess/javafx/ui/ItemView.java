/*
 * Control that displays an observable list of items through cells built by its skin, with a focus
 * model created per view. Alignment lives in the installed ItemViewSkin and is reached only
 * through it, cell lookup goes through the skin too, and wrapping tells the focus model whether up
 * and down move by row.
 */
package com.caldetor.chess.javafx.ui;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;
import javafx.util.Callback;

public class ItemView<T> extends Control {

    private ObjectProperty<ObservableList<T>> items;

    public final void setItems(ObservableList<T> items) {
        itemsProperty().set(items);
    }

    public final ObservableList<T> getItems() {
        return items.get();
    }

    public final ObjectProperty<ObservableList<T>> itemsProperty() {
        return items;
    }

    private ReadOnlyObjectWrapper<ItemViewFocusModel<T>> focusModel;

    public ReadOnlyObjectProperty<ItemViewFocusModel<T>> focusModelProperty() {
        return focusModel;
    }

    public ObjectProperty<Pos> alignmentProperty() {
        // Valid only once an ItemViewSkin is installed, since the property belongs to the skin.
        return ((ItemViewSkin) this.getSkin()).alignmentProperty();
    }

    public Pos getAlignment() {
        return alignmentProperty().get();
    }

    public void setAlignment(Pos value) {
        alignmentProperty().set(value);
    }

    public ItemViewFocusModel<T> getFocusModel() {
        return focusModelProperty().get();
    }

    public ItemView() {
        getStyleClass().add("item-view");

        // Starts with an empty list rather than null.
        this.items = new SimpleObjectProperty<>(FXCollections.<T>observableArrayList());
        // The focus model keeps a reference to this view to read its items, cells and wrapping
        // flag.
        this.focusModel = new ReadOnlyObjectWrapper<>(new ItemViewFocusModel<>(this));
    }

    /**
     * When false, the focus model sends up and down straight to the first and last focusable
     * items.
     */
    private BooleanProperty wrapping = new SimpleBooleanProperty(false);
    private ObjectProperty<Callback<ItemView<T>, ItemCell<T>>> cellFactory;

    public boolean isWrapping() {
        return wrapping.get();
    }

    public void setWrapping(boolean value) {
        wrapping.set(value);
    }

    public BooleanProperty wrappingProperty() {
        return wrapping;
    }

    protected ItemCell<T> getItemCell(int index) {
        ItemViewSkin<T> skin = (ItemViewSkin) this.getSkin();
        // No skin yet means no cells; isFocusable in the focus model treats a null cell as not
        // focusable.
        if (skin == null) {
            return null;
        }
        return skin.getItemCell(index);
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new ItemViewSkin<>(this);
    }

    public Callback<ItemView<T>, ItemCell<T>> getCellFactory() {
        // Reads without creating the property, so an unset factory gives null.
        return cellFactory == null ? null : cellFactory.get();
    }

    public void setCellFactory(Callback<ItemView<T>, ItemCell<T>> value) {
        cellFactoryProperty().set(value);
    }

    public ObjectProperty<Callback<ItemView<T>, ItemCell<T>>> cellFactoryProperty() {
        if (cellFactory == null) {
            cellFactory = new SimpleObjectProperty<>(null);
        }
        return cellFactory;
    }

}
