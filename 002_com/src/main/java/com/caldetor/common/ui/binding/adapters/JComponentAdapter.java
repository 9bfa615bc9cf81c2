/*
 * Provides the generic JComponent adapter, which maps the point's visible and enabled flags onto
 * the component and, for a JChangeableLabel, its text. ErrorAwareInstance adds tooltip handling
 * for messages and errors, and tells the Binding when an error appears or clears. Each instance
 * pairs with a State class that snapshots the same attributes for restore.
 */
package com.caldetor.common.ui.binding.adapters;

import com.caldetor.common.ui.binding.Binding;
import com.caldetor.common.ui.binding.components.JChangeableLabel;

import javax.swing.JComponent;

public class JComponentAdapter extends AdapterFactory {

    @Override
    public BindingAdapter newInstance(Binding binding, Object ui) {
        return new Instance<JComponent>(binding, (JComponent) ui);
    }

    @Override
    public Class<?> getAdapaterClass() {
        return JComponent.class;
    }

    public static class Instance<T extends JComponent> extends AbstractBindingAdapter {

        protected Binding binding;

        public T ui;

        public Instance(Binding binding, T ui) {
            this.binding = binding;
            this.ui = ui;
        }

        @Override
        public void focus() {
            // Only adapters implementing the Focusable marker take focus, and never while the
            // component is disabled.
            if ((this instanceof Focusable) && ui.isEnabled()) {
                ui.requestFocusInWindow();
            }
        }

        @Override
        public void editable(boolean editable) {}

        @Override
        public void visible(boolean visible) {
            ui.setVisible(visible);
        }

        @Override
        public void enabled(boolean enabled) {
            ui.setEnabled(enabled);
        }

        /**
         * Messages are dropped here; ErrorAwareInstance keeps them for its tooltip.
         */
        @Override
        public void message(String message) {}

        @Override
        public void change() {
            // Other components keep their content on change; only a JChangeableLabel shows the
            // point's text.
            if (ui instanceof JChangeableLabel) {
                ((JChangeableLabel) ui).setText(property.getText());
            }
        }

        @Override
        public Object state() {
            return new State<T>(this);
        }

        @Override
        public void restore(Object state) {
            ((State) state).restore(this);
        }

    }

    public static class ErrorAwareInstance<T extends JComponent> extends Instance<T> {

        /**
         * Last message from the point. It shows as the tooltip only when there is no error, and
         * only from the next error call.
         */
        private String message;

        private String error;

        public ErrorAwareInstance(Binding binding, T ui) {
            super(binding, ui);
        }

        @Override
        public void message(String message) {
            this.message = message;
        }

        @Override
        public void error(String error) {
            String oerror = this.error;
            this.error = error;
            if (error == null) {
                ui.setToolTipText(message);
            } else {
                ui.setToolTipText(error);
            }
            // Binding is told only on transitions: error("a") after null reports true, error("b")
            // after "a" reports nothing, and error(null) after "b" reports false.
            if (oerror == null) {
                if (error != null) {
                    binding.errorChange(true);
                }
            } else if (error == null) {
                binding.errorChange(false);
            }
        }

        @Override
        public boolean isError() {
            if (error != null) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public Object state() {
            return new ErrorAwareState<T>(this);
        }

        @Override
        public void restore(Object state) {
            ((ErrorAwareState) state).restore(this);
        }

        @Override
        public void synchronize() {
            // synchronize runs error with the point's error first and then clears the field.
            // Afterwards isError reports false, while the tooltip and the Binding keep what that
            // call set.
            super.synchronize();
            error = null;
        }

    }

    public static class State<T extends JComponent> {

        private boolean visible;

        private boolean enabled;

        private String message;

        /**
         * Records visibility, the enabled flag and the tooltip text as they are when init runs.
         */
        public State(Instance<T> instance) {
            this.visible = instance.ui.isVisible();
            this.enabled = instance.ui.isEnabled();
            this.message = instance.ui.getToolTipText();
        }

        public void restore(Instance<T> instance) {
            instance.ui.setVisible(visible);
            instance.ui.setEnabled(enabled);
            instance.ui.setToolTipText(message);
        }

    }

    public static class ErrorAwareState<T extends JComponent> extends State<T> {

        private String message;

        private String error;

        /**
         * Adds the stored message and error. restore writes them back without calling
         * binding.errorChange.
         */
        public ErrorAwareState(ErrorAwareInstance<T> instance) {
            super(instance);
            this.message = instance.message;
            this.error = instance.error;
        }

        public void restore(ErrorAwareInstance<T> instance) {
            super.restore(instance);
            instance.message = message;
            instance.error = error;
        }

    }

}
