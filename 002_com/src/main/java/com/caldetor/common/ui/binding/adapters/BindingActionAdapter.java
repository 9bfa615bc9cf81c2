/*
 * Adapts a BindingAction: clicking it invokes action on the bound point, and of the point's
 * attributes only enabled is applied to it. The adapter starts the action disabled. Its State
 * snapshot records only that flag for restore when no point is bound.
 */
package com.caldetor.common.ui.binding.adapters;

import com.caldetor.common.ui.binding.Binding;
import com.caldetor.common.ui.binding.components.BindingAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class BindingActionAdapter extends AdapterFactory {

    @Override
    public BindingAdapter newInstance(Binding binding, Object ui) {
        return new Instance<BindingAction>(binding, (BindingAction) ui);
    }

    @Override
    public Class<?> getAdapaterClass() {
        return BindingAction.class;
    }

    public static class Instance<T extends BindingAction> extends AbstractBindingAdapter {

        protected Binding binding;

        protected T ui;

        public Instance(Binding binding, T ui) {
            this.binding = binding;
            this.ui = ui;
            // This runs before init captures state, so an unbound adapter restores the action to
            // disabled.
            ui.setEnabled(false);
            ui.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Events that arrive while no point is bound are ignored.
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

        @Override
        public void editable(boolean editable) {}

        @Override
        public void visible(boolean visible) {}

        @Override
        public void message(String message) {}

        @Override
        public void change() {}

        /**
         * The snapshot is a State holding the enabled flag; restore casts it back to that type.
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

    public static class State<T extends BindingAction> {

        /**
         * Only enabled is captured, so visibility and other attributes are not restored.
         */
        private boolean enabled;

        public State(Instance<T> instance) {
            this.enabled = instance.ui.isEnabled();
        }

        public void restore(Instance<T> instance) {
            instance.ui.setEnabled(enabled);
        }

    }

}
