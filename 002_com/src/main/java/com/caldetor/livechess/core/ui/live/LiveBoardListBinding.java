/*
 * Extends the table-backed list binding with an instruction label, plus number and id input fields
 * with captions, which LiveBoardListPanel places beneath the table.
 */
package com.caldetor.livechess.core.ui.live;

import com.caldetor.common.ui.binding.components.table.BindingTable;
import com.caldetor.common.ui.binding.list.ListBinding;
import com.caldetor.livechess.ui.components.JInputField;

import java.awt.Dimension;

import javax.swing.JLabel;

public class LiveBoardListBinding extends ListBinding {

    public LiveBoardListBinding(BindingTable table) {
        super(table);
        // Field initialisers run after super(table) returns, so info already exists here. The 1x1
        // preferred size lets the HTML text wrap to the width the layout gives it.
        this.info.setPreferredSize(new Dimension(1, 1));
    }

    public JLabel info = new JLabel("<html>Enter the board numbers or make a change to a connected board with a white king on e4.<html>");
    public JLabel nr$label = new JLabel("nr");
    public JInputField nr = new JInputField(2);
    public JLabel id$label = new JLabel("DGT id");
    public JInputField id = new JInputField(5);

}
