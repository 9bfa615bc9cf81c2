/*
 * Lays out the source form inside a titled border at the top, with the board table panel filling
 * the remaining space.
 */
package com.caldetor.livechess.core.ui.eboardsource;

import com.caldetor.common.ui.binding.components.table.BindingTable;
import com.caldetor.livechess.core.ui.eboard.EBoardTablePanel;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

class EBoardSourcePanel extends JPanel {
    private static final long serialVersionUID = 1L;

    public EBoardSourcePanel(EBoardSourceBinding binding, BindingTable table) {
        setLayout(new BorderLayout());
        JPanel detail = new JPanel();
        // Two columns per row: labels are right-aligned and fields are left-aligned and growing,
        // and "wrap 2" starts a new row after every label and field pair.
        detail.setLayout(new MigLayout("wrap 2", "[right] [left, grow]", ""));
        detail.setBorder(new TitledBorder("Serial port"));
        detail.add(binding.name$label);
        detail.add(binding.name);
        detail.add(binding.enabled$label);
        // "split" places the checkbox and the Scan button in one cell, and the button's "wrap"
        // closes that cell and row so the Type label starts a new row.
        detail.add(binding.enabled, "split");
        detail.add(new JButton(binding.scan), "wrap");
        detail.add(binding.type$label);
        detail.add(binding.type);
        detail.add(binding.eBoardCount$label);
        detail.add(binding.eBoardCount);
        add(detail, BorderLayout.NORTH);
        // With no constraint, BorderLayout puts the table in the center, so it takes all the space
        // below the form.
        add(new EBoardTablePanel(table));
    }
}
