/*
 * Shows the detail form and board table for one source. showDetail accepts only EBoardSource
 * objects and passes them to setEBoardSource, which swaps the binding model and reloads the table.
 * A bus listener running on the Swing execution re-synchronizes the form and table whenever an
 * event concerns the displayed source. Board additions and removals go through the same handler.
 * dispose unsubscribes the listener and detaches the binding from the bean.
 */
package com.caldetor.livechess.core.ui.eboardsource;

import com.caldetor.common.ui.binding.components.table.BindingTable;
import com.caldetor.livechess.common.domain.EBoard;
import com.caldetor.livechess.common.domain.EBoardSource;
import com.caldetor.livechess.common.domain.EBoardSourceListener;
import com.caldetor.livechess.core.LiveChessController;
import com.caldetor.livechess.core.ui.eboard.EBoardTable;
import com.caldetor.util.eventbus.EventBus;

import javax.swing.JComponent;

public class EBoardSourceController implements LiveChessController {

    private EBoardSourceBinding binding = new EBoardSourceBinding();
    private BindingTable table = new BindingTable(EBoardTable.DEFAULT, new EBoardTable());
    private EBoardSourcePanel panel = new EBoardSourcePanel(binding, table);
    /**
     * Null until setEBoardSource runs, so events that arrive before then match nothing and are
     * ignored.
     */
    private EBoardSource source;

    public EBoardSourceController() {
        EventBus.DEFAULT.getPublisher(EBoardSourceListener.class).addListener(listener, EventBus.SWING_EXECUTION);
    }

    public void setEBoardSource(EBoardSource source) {
        this.source = source;
        binding.setBindingModel(new EBoardSourceModel(source));
        // The source must be non-null because its boards are read here.
        table.set(source.getEBoards());
    }
    
    public EBoardSource getEBoardSource() {
        return source;
    }
    
    public void dispose() {
        EventBus.DEFAULT.getPublisher(EBoardSourceListener.class).removeListener(listener);
        // Clears the model so the form no longer refers to the last source.
        binding.setBindingModel(null);
    }

    private EBoardSourceListener listener = new EBoardSourceListener() {

        public void eboardSourceChanged(EBoardSource source) {
            // Identity check: events about other sources leave this view untouched.
            if (source == EBoardSourceController.this.source) {
                binding.synchronize();
                table.set(source.getEBoards());
            }
        }

        public void eboardRemoved(EBoardSource source, EBoard board) {
            // An added or removed board is handled as a whole-source change, so the form is
            // re-synchronized and the full board list is reloaded.
            eboardSourceChanged(source);
        }

        public void eboardAdded(EBoardSource source, EBoard board) {
            eboardSourceChanged(source);
        }
        
    };
    
    public JComponent view() {
        return this.panel;
    }

    public boolean showDetail(Object object) {
        if (object instanceof EBoardSource) {
            setEBoardSource((EBoardSource)object);
            return true;
        }
        return false;
    }

}
