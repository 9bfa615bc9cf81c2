/*
 * Shows the virtual boards panel in a top-level window and ties the window's life to the source.
 * Closing the window turns the source off, and disposing the window disposes the panel before the
 * frame itself.
 */
package com.caldetor.livechess.dgt.virtual;

import com.caldetor.livechess.dgt.DGTEBoard;
import com.caldetor.livechess.ui.UICommon;

import java.awt.Dialog;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;

import javax.swing.JFrame;

public class VirtualDGTFrame extends JFrame {
    private static final long serialVersionUID = 1L;
    
    private VirtualDGTSourcePanel panel;

    public VirtualDGTFrame(final VirtualDGTSource source, Collection<DGTEBoard> boards) {
        super();
        setTitle("Virtual DGT Boards");
        add(panel = new VirtualDGTSourcePanel(boards));
        setLocationByPlatform(true);
        setIconImage(UICommon.applicationIcon());
        // Exclusion from application-modal blocking keeps the boards usable while a modal dialog
        // of the application is open.
        setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        pack();
        
        addWindowListener(new WindowAdapter() {
            // Disabling the source disposes this frame. The source's own closing listener then
            // calls setEnabled(false) again, and that call returns early because the source is
            // already off.
            public void windowClosing(WindowEvent event) {
                source.setEnabled(false);
            }
        });
    }
    
    public void dispose() {
        panel.dispose();
        super.dispose();
    }

}
