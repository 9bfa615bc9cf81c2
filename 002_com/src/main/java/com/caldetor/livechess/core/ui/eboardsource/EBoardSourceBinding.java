/*
 * Declares the labels, text fields, checkbox and Scan action that EBoardSourcePanel lays out for
 * one source. The non-label field names match the column names in EBoardSourceTable, and the
 * action's text matches the @Action("scan") method of EBoardSourceModel.
 */
package com.caldetor.livechess.core.ui.eboardsource;

import com.caldetor.common.ui.binding.DefaultBinding;
import com.caldetor.common.ui.binding.components.BindingAction;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

class EBoardSourceBinding extends DefaultBinding {

    protected JLabel name$label = new JLabel("Name");
    protected JTextField name = new JTextField(20);
    protected JLabel enabled$label = new JLabel("Enable");
    protected JCheckBox enabled = new JCheckBox();
    protected Action scan = new BindingAction("Scan");
    protected JLabel type$label = new JLabel("Type");
    protected JTextField type = new JTextField(20);
    protected JLabel eBoardCount$label = new JLabel("# of boards");
    protected JTextField eBoardCount = new JTextField(3);

}
