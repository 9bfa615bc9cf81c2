/*
 * Binds a text component both ways: each document edit sends the full text to the point through
 * setText. The string it returns, null when there is none, becomes the error shown by
 * ErrorAwareInstance. change copies the point's text into the component under the enter/exit
 * guard, so the resulting document events are not sent back. The State snapshot adds text and
 * editability to the error-aware fields.
 */
package com.caldetor.common.ui.binding.adapters;

import com.caldetor.common.ui.binding.Binding;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class JTextComponentAdapter extends AdapterFactory {

    @Override
    public BindingAdapter newInstance(Binding binding, Object ui) {
        return new Instance<JTextComponent>(binding, (JTextComponent) ui);
    }

    @Override
    public Class<?> getAdapaterClass() {
        return JTextComponent.class;
    }

    public static class Instance<T extends JTextComponent> extends JComponentAdapter.ErrorAwareInstance<T> implements Focusable {

        public Instance(Binding binding, T ui) {
            super(binding, ui);
            // The component is disabled before init, so the snapshot and later restores leave it
            // disabled.
            ui.setEnabled(false);
            ui.getDocument().addDocumentListener(new DocumentListener() {

                public void removeUpdate(DocumentEvent e) {
                    update();
                }

                public void insertUpdate(DocumentEvent e) {
                    update();
                }

                public void changedUpdate(DocumentEvent e) {
                    update();
                }
            });
        }

        final void update() {
            try {
                if (enter()) {
                    // Every insert, removal or attribute change sends the whole text, not just the
                    // edit.
                    error(property.setText(ui.getText()));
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
            ((State) state).restore(this);
        }

        @Override
        public void editable(boolean editable) {
            ui.setEditable(editable);
        }

        @Override
        public void change() {
            try {
                if (enter()) {
                    // setText fires a removal and an insert. Both reach update while the counter
                    // is raised, so both are ignored.
                    ui.setText(property.getText());
                }
            } finally {
                exit();
            }
        }

    }

    public static class State<T extends JTextComponent> extends JComponentAdapter.ErrorAwareState<T> {

        private String text;

        private boolean editable;

        public State(Instance<T> instance) {
            super(instance);
            this.editable = instance.ui.isEditable();
            this.text = instance.ui.getText();
        }

        public void restore(Instance<T> instance) {
            super.restore(instance);
            // Editability is set outside the guard because it fires no document events; the text
            // is restored inside the guard.
            instance.ui.setEditable(editable);
            try {
                instance.enter();
                instance.ui.setText(text);
            } finally {
                instance.exit();
            }
        }

    }

}
