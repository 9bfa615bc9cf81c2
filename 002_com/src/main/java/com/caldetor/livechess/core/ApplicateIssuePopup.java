/*
 * Shows one issue in a modal dialog and reports how the user left it. The static show method
 * builds the dialog and blocks in setVisible until the dialog is disposed, then reads the choice
 * that a button action stored in retv. Pressing Cancel or closing the window gives CLOSED, and
 * pressing Remove gives REMOVE. ApplicationMessage uses the result to decide whether the issue
 * stays listed in the status bar.
 */
package com.caldetor.livechess.core;

import com.caldetor.livechess.ui.UICommon;
import com.caldetor.util.exception.Issue;
import com.caldetor.util.exception.IssueComponent;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class ApplicateIssuePopup extends JDialog {

    public static final int CLOSED = 1;
    public static final int REMOVE = 2;
    public static final int REPORT = 3;

    private static final long serialVersionUID = 1L;

    /**
     * Starts as CLOSED because closing the window only disposes it and never sets a value, so that
     * path still reports CLOSED.
     */
    private int retv = CLOSED;

    private ApplicateIssuePopup(Issue issue) {
        setLayout(new BorderLayout());

        // Modality makes setVisible in show block until dispose, so retv is already final when
        // show reads it.
        setModal(true);
        setTitle(issue.getTitle());
        setResizable(false);
        add(UICommon.pad(new IssueComponent(issue)), BorderLayout.CENTER);

        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                dispose();
            }

        });

        JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        p.add(new JButton(cancel));
        p.add(new JButton(confirm));

        add(p, BorderLayout.SOUTH);

        pack();

        setLocationByPlatform(true);
    }

    /**
     * Although declared after the constructor, this initializer runs before the constructor body,
     * so the buttons created there receive non-null actions.
     */
    private Action cancel = new AbstractAction("Cancel") {

        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent event) {
            retv = CLOSED;
            dispose();
        }

    };

    private Action confirm = new AbstractAction("Remove") {

        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent event) {
            retv = REMOVE;
            dispose();
        }

    };

    /**
     * Returns only after the dialog is gone; the result is one of the constants above.
     */
    public static int show(Issue issue) {
        ApplicateIssuePopup popup = new ApplicateIssuePopup(issue);
        popup.setVisible(true);
        return popup.retv;
    }

}
