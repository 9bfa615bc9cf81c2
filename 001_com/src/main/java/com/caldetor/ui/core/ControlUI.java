/*
 * Gives a JavaFX control a value property and an editable flag so that callers can handle any
 * input control the same way. wrap adapts an existing control and property; visibility and focus
 * go to the control itself.
 */
package com.caldetor.ui.core;

import java.util.function.Supplier;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.Node;
import javafx.scene.control.Control;

public interface ControlUI<T> extends FXNodeUI {

	BooleanProperty editableProperty();

	Property<T> property();

	/**
	 * The supplier is called once, right away, and the wrapper keeps that one property.
	 */
	static <T> ControlUI<T> wrap(Control control, Supplier<Property<T>> property) {
		return new WrappedControl<T>(control, property.get());
	}

	class WrappedControl<T> implements ControlUI<T> {

		private Control control;
		private Property<T> property;
		/**
		 * Starts as true and is not bound to the control, so changing it does not change the
		 * control.
		 */
		private final BooleanProperty editable = new SimpleBooleanProperty(true);

		public WrappedControl(Control control, Property<T> property) {
			this.control = control;
			this.property = property;
		}

		@Override
		public Node ui() {
			return control;
		}

		@Override
		public BooleanProperty visibleProperty() {
			return control.visibleProperty();
		}

		@Override
		public BooleanProperty editableProperty() {
			return editable;
		}

		@Override
		public Property<T> property() {
			return property;
		}

		@Override
		public void requestFocus() {
			control.requestFocus();
		}
	}
	

}
