/*
 * Declares the Swing components for one live board's detail view. These are read-only labels for
 * the tournament, the round and table number, the board id and the players, two checkboxes for
 * clock checking and battery warnings, a result combo box, and one button per board action. Each
 * component field's name matches a property or binding point in LiveBoardModel, such as start,
 * result, checkClock or white. The fields named with $Label or $label hold only the fixed captions
 * placed beside them.
 */
package com.caldetor.livechess.core.ui.live;

import com.caldetor.common.ui.binding.DefaultBinding;
import com.caldetor.common.ui.binding.components.JChangeableLabel;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class LiveBoardBinding extends DefaultBinding {

    protected JLabel name$Label = new JLabel("tournament:");
    protected JChangeableLabel name = new JChangeableLabel();
    protected JLabel nr$Label = new JLabel("round / table nr:");
    protected JChangeableLabel nr = new JChangeableLabel();
    /**
     * round has no caption field of its own; the single nr$Label caption reads "round / table nr:"
     * and so covers both round and nr.
     */
    protected JChangeableLabel round = new JChangeableLabel();
    protected JLabel id$Label = new JLabel("DGT-eBoard id:");
    protected JChangeableLabel id = new JChangeableLabel();

    protected JLabel white$Label = new JLabel("white:");
    protected JChangeableLabel white = new JChangeableLabel();
    protected JLabel black$Label = new JLabel("black:");
    protected JChangeableLabel black = new JChangeableLabel();
    protected JLabel checkClock$label = new JLabel("check clock:");
    protected JCheckBox checkClock = new JCheckBox();
    protected JLabel ignoreBattery$label = new JLabel("ignore battery:");
    protected JCheckBox ignoreBattery = new JCheckBox();
    protected JComboBox result = new JComboBox();
    protected JLabel result$Label = new JLabel("result:");
    protected JButton start = new JButton("start");
    protected JButton enable = new JButton("enable");
    protected JButton finished = new JButton("finished");
    /**
     * The field is named complete, matching the "complete" binding point and action in
     * LiveBoardModel, while its caption reads "completed".
     */
    protected JButton complete = new JButton("completed");
    protected JButton playing = new JButton("playing");
    protected JButton cancel = new JButton("cancel");
    protected JButton disable = new JButton("disable");
    protected JButton edit = new JButton("edit");

}
