/*
 * Lays out a live board list binding with MigLayout in one growing column. The scrolled table and
 * the info label each take a full row, and a last row holds the nr and id inputs with their
 * captions and the add and remove buttons.
 */
package com.caldetor.livechess.core.ui.live;

import com.caldetor.livechess.ui.UICommon;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class LiveBoardListPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public LiveBoardListPanel(LiveBoardListBinding binding) {
        super(new MigLayout("ins 0", "[left, grow]", ""));

        add(UICommon.scroll(binding.data.component()), "grow, push, wrap");
        add(binding.info, "grow, push, wrap");
        // split keeps the captions, inputs and buttons in the same cell, up to the wrap after the
        // remove button.
        add(binding.nr$label, "split");
        add(binding.nr);
        add(binding.id$label);
        add(binding.id);
        add(new JButton(binding.add));
        add(new JButton(binding.remove), "wrap");

    }

}
