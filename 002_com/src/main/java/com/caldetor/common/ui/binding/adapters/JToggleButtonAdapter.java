/*
 * Binds a toggle button's selection to a binding property in both directions. Item events push the
 * selected state into the property, and change() pulls the property value back into the button.
 * When a single option is set, the property holds that option or null instead of a Boolean. State
 * snapshots the selection and option settings so that restore() can put them back.
 */
package com.caldetor.common.ui.binding.adapters;

import com.caldetor.common.ui.binding.Binding;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JToggleButton;

public class JToggleButtonAdapter extends AdapterFactory {

	@Override
	public BindingAdapter newInstance(Binding binding, Object ui) {
		return new Instance<JToggleButton>(binding, (JToggleButton) ui);
	}

	@Override
	public Class<?> getAdapaterClass() {
		return JToggleButton.class;
	}

	public static class Instance<T extends JToggleButton> extends
			JComponentAdapter.Instance<T> implements Focusable {

		private boolean hasOption;
		private Object option;

		public Instance(Binding binding, T ui) {
			super(binding, ui);
			ui.setEnabled(false);
			ui.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					update();
				}
			});
		}

		@Override
		public Object state() {
			return new State<T>(this);
		}

		protected void update() {
			try {
				// The property is written only when enter() returns true, and exit() runs in the
				// finally block even when enter() returned false.
				if (enter()) {
					if (hasOption) {
						// With option "A", selecting the button writes "A" and deselecting it
						// writes null.
						property.setValue(ui.isSelected() ? option : null);

					} else {
						property.setValue(ui.isSelected());
					}
				}
			} finally {
				exit();
			}
		}

		@Override
		public void options(Object[] options) {
			// Option mode needs exactly one element. A null array, an empty one or one with two or
			// more elements falls back to Boolean values and clears any earlier option.
			if (options == null || options.length != 1) {
				hasOption = false;
				option = null;

			} else {
				hasOption = true;
				option = options[0];
			}
		}

		@Override
		public void restore(Object state) {
			((State<T>) state).restore(this);
		}

		@Override
		public void change() {
			Object value = property.getValue();
			// A Boolean is used as it is. Any other non-null value, such as the single option,
			// selects the button, and null deselects it.
			boolean selected = (value instanceof Boolean) ? ((Boolean) value).booleanValue()
					: value != null;
			try {
				if (enter()) {
					ui.setSelected(selected);
				}
			} finally {
				exit();
			}
		}
	}

	public static class State<T extends JToggleButton> extends JComponentAdapter.State<T> {

		private boolean selected;
		private Object option;
		private boolean hasOption;

		public State(Instance<T> instance) {
			super(instance);
			selected = instance.ui.isSelected();
			option = instance.option;
			hasOption = instance.hasOption;
		}

		public void restore(Instance<T> instance) {
			super.restore(instance);
			try {
				// The result of enter() is not checked here, so the selection, option and mode are
				// restored whatever it returns.
				instance.enter();
				instance.ui.setSelected(selected);
				instance.hasOption = hasOption;
				instance.option = option;
			} finally {
				instance.exit();
			}
		}
	}
}
