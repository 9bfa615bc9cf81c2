/*
 * Binds a date picker's date to a binding property. Changes to the picker's "date" property push
 * its date into the property, change() sets the picker from the property, and editable() forwards
 * to the picker. The picker starts disabled and not editable. State saves the date and the
 * editable flag for restore().
 */
package com.caldetor.common.ui.binding.adapters;

import com.caldetor.common.ui.binding.Binding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import org.jdesktop.swingx.JXDatePicker;

public class JXDatePickerAdapter extends AdapterFactory {

	@Override
	public BindingAdapter newInstance(Binding binding, Object ui) {
		return new Instance<JXDatePicker>(binding, (JXDatePicker) ui);
	}

	@Override
	public Class<?> getAdapaterClass() {
		return JXDatePicker.class;
	}

	public static class Instance<T extends JXDatePicker> extends JComponentAdapter.Instance<T>
			implements Focusable {

		public Instance(Binding binding, T ui) {
			super(binding, ui);
			ui.setEnabled(false);
			ui.setEditable(false);
			ui.addPropertyChangeListener("date", new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					update();
				}
			});
		}

		protected void update() {
			try {
				// The property is written only when enter() returns true, and exit() runs in the
				// finally block either way.
				if (enter()) {
					property.setValue(ui.getDate());
				}
			} finally {
				exit();
			}
		}

		@Override
		public Object state() {
			return new State<T>(this);
		}

		@Override
		public void restore(Object state) {
			((State<T>) state).restore(this);
		}

		@Override
		public void editable(boolean editable) {
			ui.setEditable(editable);
		}

		@Override
		public void change() {
			try {
				if (enter()) {
					// The property value must be a Date or null, or the cast throws
					// ClassCastException.
					ui.setDate((Date) property.getValue());
				}
			} finally {
				exit();
			}
		}
	}

	public static class State<T extends JXDatePicker> extends JComponentAdapter.State<T> {

		private Date date;
		private boolean editable;

		public State(Instance<T> instance) {
			super(instance);
			this.date = instance.ui.getDate();
			this.editable = instance.ui.isEditable();
		}

		public void restore(Instance<T> instance) {
			super.restore(instance);

			// Editability is set outside the enter/exit pair, and only the date change is made
			// inside it.
			instance.ui.setEditable(editable);
			try {
				instance.enter();
				instance.ui.setDate(date);
			} finally {
				instance.exit();
			}
		}
	}
}
