/*
 * Main content area. It is a split pane with the scrolled navigation tree on one side and a detail
 * area on the other. showDetail swaps the detail component and falls back to a prompt label when
 * given null.
 */
package com.caldetor.livechess.core;

import com.caldetor.common.ui.detail.UIDetailPanel;
import com.caldetor.livechess.ui.UICommon;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingConstants;

public class ApplicationPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private UIDetailPanel detail = new UIDetailPanel();

    private JLabel choose = new JLabel("Choose an item from the navigator");

    public ApplicationPanel(JTree navigation) {
        setLayout(new BorderLayout());

        choose.setHorizontalAlignment(SwingConstants.CENTER);
        // Shows the prompt until the first selection is made.
        detail.showDetail(choose);

        add(UICommon.hsplit(UICommon.pad(UICommon.scroll(navigation)),
                detail, 0.2), BorderLayout.CENTER);
    }

    public void showDetail(JComponent component) {
        // LiveChess passes null when no detail controller accepts the selected navigator item.
        if (component == null) {
            detail.showDetail(choose);
        } else {
            detail.showDetail(component);
        }
    }

}
