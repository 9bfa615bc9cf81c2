/*
 * Offers six simulated boards that exist only while a window showing them is open. Whether that
 * window exists is the enabled flag: every board query returns an empty result while it is closed.
 * setEnabled opens or closes the window and tells each registered listener that every board was
 * added or removed.
 */
package com.caldetor.livechess.dgt.virtual;

import com.caldetor.livechess.common.domain.EBoard;
import com.caldetor.livechess.common.domain.EBoardId;
import com.caldetor.livechess.common.domain.EBoardSource;
import com.caldetor.livechess.common.domain.EBoardSourceListener;
import com.caldetor.livechess.dgt.DGTEBoard;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class VirtualDGTSource implements EBoardSource {
    /**
     * Copy-on-write so listeners can be added or removed while a notification loop is iterating
     * over them.
     */
    private Set<EBoardSourceListener> listeners = new CopyOnWriteArraySet<EBoardSourceListener>();
    private Map<EBoardId, DGTEBoard> boards = new HashMap<EBoardId, DGTEBoard>();
    private VirtualDGTFrame frame;
    
    public VirtualDGTSource() {
        super();
        // Creates boards numbered 1 through 6, each keyed by the id it reports.
        for (int i = 1; i <= 6; i++) {
            VirtualDGTEBoard board = new VirtualDGTEBoard(this, i);
            boards.put(board.getId(), board);
        }
    }

    @Override
    public String getType() {
        return "Virtual boards";
    }

    @Override
    public String getName() {
        return "Virtual DGT board";
    }

    @Override
    public Collection<? extends EBoard> getEBoards() {
        // While disabled the boards are hidden, so callers see no boards even though all six are
        // built once in the constructor.
        if (frame == null) return Collections.emptyList(); 
        return boards.values();
    }
    
    @Override
    public int getEBoardCount() {
        return frame == null ? 0 : boards.size();
    }

    @Override
    public void detect() {
    }

    @Override
    public void dispose() {
    }
    
    @Override
    public EBoard getEBoard(EBoardId id) {
        if (frame == null) return null;
        return boards.get(id);        
    }
    
    public boolean isEnabled() {
        return frame != null;
    }

    public void setEnabled(boolean value) {
        // Returns when the requested state already holds. This makes repeated calls harmless, such
        // as both closing listeners firing, and avoids duplicate added or removed events.
        if (value == (frame != null)) return;
        if (value) {
            frame = new VirtualDGTFrame(this, boards.values());
            frame.setVisible(true);
            // A second closing listener on the same window; whichever closing listener runs first
            // disables the source, and the other then finds it already off.
            frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent event) {
                    setEnabled(false);
                }
            });
            // Each listener gets one eboardAdded call per board, six in all, after the window is
            // visible.
            for (DGTEBoard eboard : boards.values()) {
                for (EBoardSourceListener l : listeners) {
                    l.eboardAdded(this, eboard);
                }
            }
        } else {
            // The window is disposed before listeners hear of the removals. Frame is cleared
            // first, so isEnabled and the getters already report off during those callbacks.
            frame.dispose(); frame = null;
            for (DGTEBoard eboard : boards.values()) {
                for (EBoardSourceListener l : listeners) {
                    l.eboardRemoved(this, eboard);
                }
            }
        }
    }
    
    @Override
    public void addEBoardSourceListener(EBoardSourceListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeEBoardSourceListener(EBoardSourceListener listener) {
        listeners.remove(listener);
    }
    
    @Override
    public String toString() {
        return getName();
    }

}
