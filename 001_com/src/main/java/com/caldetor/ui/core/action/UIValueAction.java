/*
 * The same as UIAction, but fire also takes a value of type T, and the consumer receives both the
 * view and that value. The static call methods create a Call with or without a consumer.
 */
package com.caldetor.ui.core.action;

import com.caldetor.ui.core.UIView;

import java.util.function.BiConsumer;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public interface UIValueAction<T> {

	BooleanProperty disableProperty();

	BooleanProperty visibleProperty();

	void setConsumer(BiConsumer<UIView, T> consumer);

	public Object getBean();

	public String getName();

	public void fire(UIView view, T data);

	public static <T> UIValueAction<T> call(Object bean, String name, BiConsumer<UIView, T> consumer) {
		return new Call<T>(bean, name, consumer);
	}

	public static <T> UIValueAction<T> call(Object bean, String name) {
		return new Call<T>(bean, name);
	}

	/**
	 * The bean and the name are only stored and returned; neither fire nor the flags use them.
	 */
	public static class Call<T> implements UIValueAction<T> {

		private BooleanProperty disableProperty;
		private BooleanProperty visibleProperty;

		private Object bean;
		private String name;
		private BiConsumer<UIView, T> consumer;

		{
			disableProperty = new SimpleBooleanProperty();
			visibleProperty = new SimpleBooleanProperty(true);
		}

		public Call(Object bean, String name, BiConsumer<UIView, T> consumer) {
			this.bean = bean;
			this.name = name;
			this.consumer = consumer;
		}

		/**
		 * Leaves the consumer null until setConsumer is called; until then, fire ignores the view
		 * and the value.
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
		public void setConsumer(BiConsumer<UIView, T> consumer) {
			this.consumer = consumer;
		}

		@Override
		public void fire(UIView view, T value) {
			// A null consumer is skipped, so the value is dropped instead of raising an exception.
			if (consumer != null) {
				consumer.accept(view, value);
			}
		}
	}

}
