/*
 * Black container that lays out GameView cards in a DynamicGridLayout with 10 px gaps and border.
 * A repeating Swing timer starts in the constructor and fires every second on the event thread.
 */
package com.caldetor.livechess.viewer;

import com.caldetor.common.ui.layout.DynamicGridLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

public class GameViewPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	private Timer timer;
	
	public GameViewPanel() {
		timer = new Timer(1000 , new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Calls tick on each GameView child so its clocks update; children of other types
				// are skipped.
				for (Component c : getComponents() ) {
					if (c instanceof GameView) {
						((GameView)c).tick();
					}
				}
			}
		});
		
		setBackground(Color.BLACK);
		setBorder(new EmptyBorder(10, 10, 10, 10));
		final DynamicGridLayout gf = new DynamicGridLayout();
		gf.setHgap(10);
		gf.setVgap(10);
		setLayout(gf);
		
		timer.setRepeats(true);
		timer.start();
	}
}
