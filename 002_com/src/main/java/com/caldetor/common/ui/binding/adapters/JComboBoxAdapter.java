/*
 * Binds a JComboBox both ways: the point's options become the model and its value the selection. A
 * user selection is written back only while the point is editable; otherwise it is reverted. A
 * wrapped renderer grays out the other entries when the combo is not editable, and editability
 * also switches focusability. Programmatic updates run inside enter/exit, so the item events they
 * fire do not feed back into the point.
 */
package com.caldetor.common.ui.binding.adapters;

import com.caldetor.common.ui.binding.Binding;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class JComboBoxAdapter extends AdapterFactory {

    @Override
    public BindingAdapter newInstance(Binding binding, Object ui) {
        return new Instance<JComboBox>(binding, (JComboBox) ui);
    }

    @Override
    public Class<?> getAdapaterClass() {
        return JComboBox.class;
    }

    public static class Instance<T extends JComboBox> extends JComponentAdapter.Instance<T> implements Focusable {

        /**
         * Focusability as it was before binding, put back when the combo becomes editable again.
         */
        private boolean focusable;

        /**
         * Mirrors the point's editable flag; update and the renderer read it.
         */
        private boolean editable;

        public Instance(Binding binding, T ui) {
            super(binding, ui);
            ui.setEnabled(false);
            ui.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    update();
                }
            });
            // Wraps whatever renderer is installed, so the look-and-feel rendering is kept and
            // only the color changes.
            ui.setRenderer(new W(ui.getRenderer()));
            focusable = ui.isFocusable();
        }

        @Override
        public Object state() {
            return new State<T>(this);
        }

        @Override
        public void restore(Object state) {
            ((State) state).restore(this);
        }

        // When not editable, a user selection is reverted to the bound value.
        protected void update() {
            try {
                // When editable, the new selection is stored. Otherwise setSelectedItem fires
                // further item events, which the guard turns away, so the revert does not loop.
                if (enter()) {
                    if (editable) {
                        property.setValue(ui.getSelectedItem());
                    } else {
                        ui.setSelectedItem(property.getValue());
                    }
                }
            } finally {
                exit();
            }
        }

        @Override
        public void editable(boolean editable) {
            this.editable = editable;
            if (editable) {
                ui.setFocusable(focusable);
            } else {
                ui.setFocusable(false);
            }

        }

        @Override
        public void change() {
            try {
                if (enter()) {
                    // The guard stops the item events from this call from reaching update, which
                    // would otherwise write the value straight back.
                    ui.setSelectedItem(property.getValue());
                }
            } finally {
                exit();
            }
        }

        @Override
        public void options(Object[] options) {
            try {
                if (enter()) {
                    // Null options give an empty model. A new DefaultComboBoxModel selects its
                    // first entry, so the point's value is applied again afterwards.
                    if (options == null) options = new Object[0];
                    ui.setModel(new DefaultComboBoxModel(options));
                    ui.setSelectedItem(property.getValue());
                }
            } finally {
                exit();
            }
        }

        // Grays out the unselected entries while the combo box is not editable.
        public class W implements ListCellRenderer {

            private ListCellRenderer renderer;

            public W(ListCellRenderer renderer) {
                this.renderer = renderer;
            }

            public Component getListCellRendererComponent(JList list, Object obj, int index, boolean isSelected, boolean cellHasFocus) {
                Component retv = renderer.getListCellRendererComponent(list, obj, index, isSelected, cellHasFocus);
                // index is -1 when the closed combo paints its current value, so that display is
                // never grayed. In the popup, every row except the selected one turns gray.
                if (!editable && index >= 0 && ui.getSelectedIndex() != index) {
                    retv.setForeground(Color.GRAY);
                }
                return retv;
            }

        }

    }

    public static class State<T extends JComboBox> extends JComponentAdapter.State<T> {

        private ComboBoxModel model;

        private Object selected;

        private boolean focusable;

        private boolean editable;

        /**
         * Captures the model object itself, the selected item, focusability and the editable flag,
         * in addition to the base visible, enabled and tooltip.
         */
        public State(Instance<T> instance) {
            super(instance);
            this.selected = instance.ui.getSelectedItem();
            this.model = instance.ui.getModel();
            this.focusable = instance.ui.isFocusable();
            this.editable = instance.editable;
        }

        public void restore(Instance<T> instance) {
            super.restore(instance);
            try {
                // The result of enter is unused here: the call only raises the counter, so update
                // ignores the item events fired by setModel and setSelectedItem.
                instance.enter();
                instance.ui.setModel(model);
                instance.ui.setSelectedItem(selected);
                instance.ui.setFocusable(focusable);
                instance.editable = editable;
            } finally {
                instance.exit();
            }
        }
    }

}
