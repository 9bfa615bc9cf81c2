/*
 * Adapts a JButton: pressing it invokes action on the bound point, and the point's enabled and
 * visible flags are applied to the button. The button starts disabled. Its State snapshot records
 * enabled and visible for restore when no point is bound.
 */
package com.caldetor.common.ui.binding.adapters;

import com.caldetor.common.ui.binding.Binding;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class JButtonAdapter extends AdapterFactory {

    @Override
    public BindingAdapter newInstance(Binding binding, Object ui) {
        return new Instance<JButton>(binding, (JButton) ui);
    }

    @Override
    public Class<?> getAdapaterClass() {
        return JButton.class;
    }

    public static class Instance<T extends JButton> extends AbstractBindingAdapter {

        protected Binding binding;

        protected T ui;

        public Instance(Binding binding, T ui) {
            this.binding = binding;
            this.ui = ui;
            // This runs before init takes the snapshot, so an unbound button is restored disabled.
            ui.setEnabled(false);
            ui.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Presses are ignored while no point is bound.
                    if (property != null) property.action();
                }
            });
        }

        @Override
        public void focus() {}

        @Override
        public void enabled(boolean enabled) {
            ui.setEnabled(enabled);
        }

        /**
         * A button has no editable notion, so editable, message and change leave it untouched.
         */
        @Override
        public void editable(boolean editable) {}

        @Override
        public void visible(boolean visible) {
            ui.setVisible(visible);
        }

        @Override
        public void message(String message) {}

        @Override
        public void change() {}

        /**
         * Returns a State holding both flags; restore casts it back to that type.
         */
        @Override
        public Object state() {
            return new State<T>(this);
        }

        @Override
        public void restore(Object state) {
            ((State) state).restore(this);
        }

    }

    public static class State<T extends JButton> {

        private boolean enabled;
        private boolean visible;

        public State(Instance<T> instance) {
            this.enabled = instance.ui.isEnabled();
            this.visible = instance.ui.isVisible();
        }

        /**
         * Re-applies the flags that were read when the adapter was initialised.
         */
        public void restore(Instance<T> instance) {
            instance.ui.setEnabled(enabled);
            instance.ui.setVisible(visible);
        }

    }

}
