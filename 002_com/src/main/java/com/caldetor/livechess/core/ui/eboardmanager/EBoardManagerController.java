/*
 * Builds a vertical split view with a single-selection table of e-board sources on top and a table
 * of the selected source's boards below. The constructor assembles the split pane, subscribes a
 * manager listener that the event bus runs on the Swing execution, installs the selection listener
 * and only then loads the sources. Selecting a row stores that source in current and fills the
 * board table from it. Manager events either reload the whole source list or refresh one row, and
 * they refill the boards when the changed source is current. dispose must be called to unsubscribe
 * the listener.
 */
package com.caldetor.livechess.core.ui.eboardmanager;

import com.caldetor.common.ui.binding.components.table.BindingTable;
import com.caldetor.livechess.common.domain.EBoardSource;
import com.caldetor.livechess.common.eventbus.EBoardManagerListener;
import com.caldetor.livechess.common.manager.EBoardManager;
import com.caldetor.livechess.core.LiveChessController;
import com.caldetor.livechess.core.manager.eboard.DefaultEBoardManager;
import com.caldetor.livechess.core.ui.eboard.EBoardTable;
import com.caldetor.livechess.core.ui.eboard.EBoardTablePanel;
import com.caldetor.livechess.core.ui.eboardsource.EBoardSourceTable;
import com.caldetor.livechess.ui.UICommon;
import com.caldetor.livechess.ui.UIController;
import com.caldetor.util.eventbus.EventBus;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class EBoardManagerController implements UIController, LiveChessController {

    private BindingTable sourceTable = new BindingTable(EBoardSourceTable.DEFAULT, EBoardSource.class);
    private BindingTable boardTable = new BindingTable(EBoardTable.DEFAULT, new EBoardTable());
    private JSplitPane pane;
    private EBoardManager manager;
    /**
     * The source whose boards are shown, or null before the first selection; it is compared by
     * identity in eBoardSourceChanged.
     */
    protected EBoardSource current;

    public EBoardManagerController(EBoardManager manager) {
        this.manager = manager;
        pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, UICommon.scroll(sourceTable.component()), new EBoardTablePanel(boardTable));
        pane.setDividerLocation(100);
        pane.setBorder(null);
        // Field initializers run before the constructor body, so listener is already assigned here
        // even though it is declared further down.
        EventBus.DEFAULT.getPublisher(EBoardManagerListener.class).addListener(listener, EventBus.SWING_EXECUTION);
        sourceTable.component().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sourceTable.component().getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        // Skips the intermediate events fired while a selection is still being
                        // changed, so the board table is filled once for the final row.
                        if (e.getValueIsAdjusting()) return;
                        List<?> selection = sourceTable.selection();
                        // An empty selection, such as a cleared table, leaves current and the
                        // board table unchanged.
                        if (selection.size() == 1) {
                            current = (EBoardSource)selection.get(0);
                            boardTable.set(current.getEBoards());
                        }
                    }
                }    
        );
        // Loaded after the selection listener is in place.
        sourceTable.set(manager.getEBoardSources());
    }

    public void dispose() {
        EventBus.DEFAULT.getPublisher(EBoardManagerListener.class).removeListener(this.listener);
    }

    private EBoardManagerListener listener = new EBoardManagerListener() {
        public void eBoardSourceAdded(EBoardManager manager, EBoardSource source) {
            // The event's manager argument is ignored and the list is re-read from this
            // controller's own manager; removal does the same.
            sourceTable.set(EBoardManagerController.this.manager.getEBoardSources());
        }
        public void eBoardSourceRemoved(EBoardManager manager, EBoardSource source) {
            sourceTable.set(EBoardManagerController.this.manager.getEBoardSources());
        }
        public void eBoardSourceChanged(EBoardManager manager, EBoardSource source) {
            sourceTable.refresh(source);
            // Identity comparison: only the source object already held in current triggers a board
            // reload.
            if (current == source)
                boardTable.set(source.getEBoards());
        }
    };

    public boolean showDetail(Object object) {
        // Matches the class object itself, which EBoardManagerTreeNode uses as its user object,
        // and does not match manager instances.
        return object == DefaultEBoardManager.class;
    }
    
    public JComponent view() {
        return this.pane;
    }

}
