/*
 * Lays out FTPBinding's widgets in a two-column MigLayout, with labels right-aligned and inputs
 * left-aligned in a growing column. Each label and input pair fills one row, except that "split"
 * and "wrap" put password with the save option, and interval with max. poll, on shared rows.
 */
package com.caldetor.livechess.core.ui.config.ftp;

import com.caldetor.livechess.ui.UICommon;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class FTPPanel extends JPanel {


	private static final long serialVersionUID = 1L;

	public FTPPanel(FTPBinding b) {
		setLayout(new MigLayout("wrap 2", "[right] [left, grow]", ""));

		add(b.licensee$label);
		add(b.licensee);
		add(b.url$label);
		add(b.url);
		add(b.hostname$label);
		add(b.hostname);
		add(b.username$label);
		add(b.username);
		add(b.password$label);
		// "split" makes the following components share this cell until the "wrap" after the store
		// checkbox ends the row.
		add(b.password,"split");
		add(b.store$label);
		add(b.store,"wrap");
		add(b.interval$label);
		add(b.interval,"split");
		add(b.maxpoll$label);
		add(b.maxpoll,"wrap");
		add(b.active$label);
		add(b.active);
		add(b.pgn$label);
		add(b.pgn);
		add(b.upload$label);
		add(b.upload);
		
		add(b.directories$label);
		// The table scrolls with a 600x100 preferred size, and "push, grow" gives it the panel's
		// spare space.
		add(UICommon.scroll(b.directories.component(),new Dimension(600,100)) ,"wrap, push, grow");
		// "skip" leaves the label column empty so the button lines up under the inputs.
		add(new JButton(b.check),"skip, left" );
	}

}
