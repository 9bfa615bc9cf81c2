/*
 * Lays out one panel per virtual board in a grid above a cursor panel, all sharing one cursor
 * state, and disposes each board panel when asked.
 */
package com.caldetor.livechess.dgt.virtual;

import com.caldetor.common.ui.layout.DynamicGridLayout;
import com.caldetor.livechess.common.domain.EBoard;
import com.caldetor.livechess.dgt.DGTEBoard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;

import javax.swing.JPanel;

public class VirtualDGTSourcePanel extends JPanel {
    private static final long serialVersionUID = 1L;
    
    /**
     * Shared by every board panel and by the cursor panel, so they all act on the same cursor.
     */
    private CursorState cursor = new CursorState();
    private JPanel boardPanel;

    public VirtualDGTSourcePanel(Collection<DGTEBoard> boards) {
        super();
        boardPanel = new JPanel(new DynamicGridLayout());
        setLayout(new BorderLayout());
        add(boardPanel, BorderLayout.CENTER);
        add(new CursorPanel(cursor), BorderLayout.SOUTH);
        for (EBoard eboard : boards) {
            // Each board must be a VirtualDGTEBoard; any other DGTEBoard makes this cast throw
            // ClassCastException.
            boardPanel.add(new VirtualDGTBoardPanel((VirtualDGTEBoard)eboard, cursor));
        }
    }

    public void dispose() {
        // Only board panels are added to boardPanel, so the cast holds for each child.
        for (Component c : boardPanel.getComponents()) {
            ((VirtualDGTBoardPanel)c).dispose();
        }
    }
}
