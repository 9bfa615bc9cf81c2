/*
 * Adapts a BindingTable to a binding. change() puts the bound property's value into the table as
 * its rows, and selected(...) selects the rows of the given objects. A listener on the table's
 * selection model sends the user's selection back through property.selected. Each step is wrapped
 * as "if enter() then act" with exit() in finally, so every enter() call is paired with an exit()
 * call even when the step is skipped or throws. The table's value is also its state, read by
 * state() and put back by restore(), while editable, visible and message do nothing here.
 */
package com.caldetor.common.ui.binding.adapters;

import com.caldetor.common.ui.binding.Binding;
import com.caldetor.common.ui.binding.components.table.BindingTable;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Factory for BindingTable widgets: the bound value is the table's rows, and the rows the user
 * selects are reported to the bound point as its selection.
 */
public class BindingTableAdapter extends AdapterFactory {

    @Override
    public BindingAdapter newInstance(Binding binding, Object ui) {
        // ui must be a BindingTable, the class this factory reports, or the cast throws
        // ClassCastException.
        return new Instance(binding, (BindingTable) ui);
    }

    @Override
    public Class<?> getAdapaterClass() {
        return BindingTable.class;
    }

    public static class Instance extends AbstractBindingAdapter {

        protected Binding binding;

        protected BindingTable ui;

        public Instance(Binding binding, BindingTable ui) {
            this.binding = binding;
            this.ui = ui;
            ui.component().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // Events fired while a selection is still being dragged are skipped, so only
                    // the settled selection is reported.
                    if (e.getValueIsAdjusting()) return;
                    try {
                        // Nothing is reported while property is null; otherwise the table's
                        // current selection is passed as an array.
                        if (enter() && property != null) property.selected(Instance.this.ui.selection().toArray());
                    } finally {
                        exit();
                    }
                }
            });
        }

        @Override
        public void focus() {
            ui.component().requestFocusInWindow();
        }

        @Override
        public void enabled(boolean enabled) {
            ui.component().setEnabled(enabled);
        }

        @Override
        public void editable(boolean editable) {}

        @Override
        public void visible(boolean visible) {}

        @Override
        public void message(String message) {}

        @Override
        public void change() {
            try {
                if (enter()) {
                    // An open edit ends on the rows it was opened on, as the table ends it on focus loss.
                    JTable table = ui.component();
                    // stopCellEditing commits the edited value; if the editor refuses, for example
                    // because the entry is invalid, the edit is cancelled instead, so no editor
                    // stays open over the replaced rows.
                    if (table.isEditing() && !table.getCellEditor().stopCellEditing()) table.getCellEditor().cancelCellEditing();
                    ui.set(property.getValue());
                }
            } finally {
                exit();
            }
        }

        @Override
        public void selected(Object[] selected) {
            try {
                if (enter()) {
                    ListSelectionModel model = ui.component().getSelectionModel();
                    // The selection is cleared first, so afterwards only the given objects are
                    // selected; a null array leaves nothing selected.
                    model.clearSelection();
                    if (selected == null) return;
                    for (Object o : selected) {
                        // A negative model index skips the object. Otherwise it is mapped to the
                        // view row under sorting or filtering, for example model row 3 shown as
                        // view row 0, and a row hidden by a filter maps to -1 and is skipped.
                        int i = ui.indexOf(o);
                        if (i >= 0) i = ui.component().convertRowIndexToView(i);
                        if (i >= 0) model.addSelectionInterval(i, i);
                    }
                }
            } finally {
                exit();
            }
        }

        @Override
        public Object state() {
            return ui.get();
        }

        @Override
        public void restore(Object state) {
            try {
                // Sets the saved value under the same guard as change(), but without ending an
                // open cell edit first.
                if (enter()) ui.set(state);
            } finally {
                exit();
            }
        }

    }

}
