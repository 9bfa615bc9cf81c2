/*
 * Adapts a JLink: a mouse click on the enabled link invokes action on the bound point, and the
 * point's enabled and visible flags are applied to it. The link starts disabled. Its State
 * snapshot holds enabled and visible for restore when no point is bound.
 */
package com.caldetor.common.ui.binding.adapters;

import com.caldetor.common.ui.binding.Binding;
import com.caldetor.common.ui.binding.components.JLink;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class JLinkAdapter extends AdapterFactory {

    @Override
    public BindingAdapter newInstance(Binding binding, Object ui) {
        return new Instance<JLink>(binding, (JLink) ui);
    }

    @Override
    public Class<?> getAdapaterClass() {
        return JLink.class;
    }

    public static class Instance<T extends JLink> extends AbstractBindingAdapter {

        protected Binding binding;

        protected T ui;

        public Instance(Binding binding, T ui) {
            this.binding = binding;
            this.ui = ui;
            // This is set before init captures state, so the snapshot and any later restore leave
            // the link disabled.
            ui.setEnabled(false);
            ui.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // Clicks act only while the link is enabled and a point is bound; all other
                    // clicks are ignored.
                    if (ui.isEnabled()) {
                        if (property != null) property.action();
                    }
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
         * editable, message and change leave the link untouched.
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

    public static class State<T extends JLink> {

        private boolean enabled;
        private boolean visible;

        public State(Instance<T> instance) {
            this.enabled = instance.ui.isEnabled();
            this.visible = instance.ui.isVisible();
        }

        public void restore(Instance<T> instance) {
            instance.ui.setEnabled(enabled);
            instance.ui.setVisible(visible);
        }

    }

}
