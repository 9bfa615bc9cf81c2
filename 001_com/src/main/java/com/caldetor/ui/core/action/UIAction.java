/*
 * A named action with disable and visible flags that hands the current view to a consumer when it
 * is fired. The static call methods create a Call, either with a consumer or with one set later
 * through setConsumer.
 */
package com.caldetor.ui.core.action;

import com.caldetor.ui.core.UIView;

import java.util.function.Consumer;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public interface UIAction {

	BooleanProperty disableProperty();

	BooleanProperty visibleProperty();

	void setConsumer(Consumer<UIView> consumer);

	public Object getBean();

	public String getName();

	public void fire(UIView view);

	public static UIAction call(Object bean, String name, Consumer<UIView> consumer) {
		return new Call(bean, name, consumer);
	}

	public static UIAction call(Object bean, String name) {
		return new Call(bean, name);
	}

	/**
	 * The bean and the name are only stored and returned; fire does not use them.
	 */
	public static class Call implements UIAction {

		private BooleanProperty disableProperty;
		private BooleanProperty visibleProperty;

		private Object bean;
		private String name;
		private Consumer<UIView> consumer;

		{
			disableProperty = new SimpleBooleanProperty();
			visibleProperty = new SimpleBooleanProperty(true);
		}

		public Call(Object bean, String name, Consumer<UIView> consumer) {
			this.bean = bean;
			this.name = name;
			this.consumer = consumer;
		}

		/**
		 * Leaves the consumer null, so fire does nothing until setConsumer is called.
		 */
		public Call(Object bean, String name) {
			this.bean = bean;
			this.name = name;
		}

		@Override
		public Object getBean() {
			return bean;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public BooleanProperty disableProperty() {
			return disableProperty;
		}

		@Override
		public BooleanProperty visibleProperty() {
			return visibleProperty;
		}

		@Override
		public void setConsumer(Consumer<UIView> consumer) {
			// Replaces any earlier consumer; passing null makes fire a no-op again.
			this.consumer = consumer;
		}

		@Override
		public void fire(UIView view) {
			// A null consumer is skipped instead of raising an exception.
			if (consumer != null) {
				consumer.accept(view);
			}
		}
	}
}
