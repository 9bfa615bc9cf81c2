/*
 * Binds a JList both ways: the point's options fill a new list model, and its value selects
 * entries. User selections are written back as a single value or as an array. The enter/exit guard
 * keeps the selection events fired by the adapter's own changes from going back to the point. The
 * State snapshot stores the model and the selected indices.
 */
package com.caldetor.common.ui.binding.adapters;

import com.caldetor.common.ui.binding.Binding;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JListAdapter extends AdapterFactory {

    @Override
    public BindingAdapter newInstance(Binding binding, Object ui) {
        return new Instance<JList>(binding, (JList) ui);
    }

    @Override
    public Class<?> getAdapaterClass() {
        return JList.class;
    }

    public static class Instance<T extends JList> extends JComponentAdapter.Instance<T> implements Focusable {

        public Instance(Binding binding, T ui) {
            super(binding, ui);
            // The list is disabled before init, so the captured state and any restore leave it
            // disabled.
            ui.setEnabled(false);
            ui.addListSelectionListener(new ListSelectionListener() {

                public void valueChanged(ListSelectionEvent e) {
                    // Skips intermediate events while the user is still dragging a selection; only
                    // the final one is stored.
                    if (e.getValueIsAdjusting()) return;
                    update();
                }

            });
        }

        @Override
        public Object state() {
            return new State<T>(this);
        }

        @Override
        public void restore(Object state) {
            ((State) state).restore(this);
        }

        // Single selection yields the value itself (or null); otherwise the whole array is stored.
        protected void update() {
            try {
                if (enter()) {
                    Object[] array = ui.getSelectedValues();
                    Object data = null;
                    if (array != null) {
                        // Examples: in SINGLE_SELECTION, "a" selected stores "a" and nothing
                        // selected stores null. Any other mode stores the array, even with one
                        // entry or none.
                        if ((ui.getSelectionMode() != ListSelectionModel.SINGLE_SELECTION) || (array.length > 1)) {
                            data = array;
                        } else {
                            data = (array.length == 1 ? array[0] : null);
                        }
                    }
                    property.setValue(data);
                }
            } finally {
                exit();
            }
        }

        @Override
        public void change() {
            try {
                if (enter()) {
                    // clearSelection fires selection events. The guard held here keeps update from
                    // storing null over the point's value.
                    ui.clearSelection();
                    Object values = property.getValue();
                    // Returning here still runs exit in finally, so the counter stays balanced.
                    if (values == null) return;
                    Object[] array;
                    // A plain value such as "a" becomes {"a"}; an array value is used as it is.
                    if (values.getClass().isArray()) {
                        array = (Object[]) values;
                    } else {
                        array = new Object[] { values };
                    }
                    for (Object o : array) {
                        ui.setSelectedValue(o, false);
                    }
                }
            } finally {
                exit();
            }
        }

        @Override
        public void options(Object[] options) {
            try {
                if (enter()) {
                    // A fresh model is built each time, and null options leave the list empty. The
                    // guard blocks the selection events caused by replacing the model.
                    DefaultListModel model = new DefaultListModel();
                    if (options != null) {
                        for (int i = 0; i < options.length; i++) {
                            model.addElement(options[i]);
                        }
                    }
                    ui.setModel(model);
                }
            } finally {
                exit();
            }
        }

    }

    public static class State<T extends JList> extends JComponentAdapter.State<T> {

        private ListModel model;

        private int[] selected;

        public State(Instance<T> instance) {
            super(instance);
            // Indices, not values, are saved, so they only match the model saved alongside them.
            this.selected = instance.ui.getSelectedIndices();
            this.model = instance.ui.getModel();
        }

        public void restore(Instance<T> instance) {
            super.restore(instance);
            try {
                // Raises the counter so selection events from these calls do not reach the point.
                instance.enter();
                instance.ui.setModel(model);
                instance.ui.setSelectedIndices(selected);
            } finally {
                instance.exit();
            }
        }

    }

}
