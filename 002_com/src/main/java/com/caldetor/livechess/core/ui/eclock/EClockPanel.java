/*
 * Shows an electronic clock's white and black times side by side, with a battery icon between them
 * that appears only when the clock sets its battery flag. A timer passes the last stored clock
 * back through setEClock once a second, so the adjusted times keep changing on screen even when no
 * new clock object arrives.
 */
package com.caldetor.livechess.core.ui.eclock;

import com.teldador.chess.game.DefaultClock;
import com.teldador.chess.swing.ClockIcon;
import com.caldetor.livechess.common.domain.EClock;
import com.caldetor.livechess.ui.UICommon;
import com.caldetor.livechess.ui.UIRefreshTimer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class EClockPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	
	private JLabel white = new JLabel(new ClockIcon(true, 16, true));
	private JLabel black = new JLabel(new ClockIcon(false, 16, false));
	private JLabel battery = new JLabel(UICommon.icon("battery-low"));
	private EClock eClock;
	
	/**
	 * Each tick, at the 1000 interval, re-applies the stored clock, so the times from the adjusted
	 * getters reach the labels without a caller.
	 */
	private UIRefreshTimer timer = new UIRefreshTimer(1000, this, new ActionListener() {
		@Override public void actionPerformed(ActionEvent e) {
			setEClock(eClock);
		}
	});

	public EClockPanel()
	{
		super(new BorderLayout());
		add(white, BorderLayout.WEST);
		add(black, BorderLayout.EAST);
		add(battery, BorderLayout.CENTER);
		
		battery.setVisible(false);
	}
	
	public void setEClock(EClock eClock)
	{
		this.eClock = eClock;
		// A null clock shows dashes for both sides, and the battery label keeps the visibility it
		// had before.
		if (eClock == null)
		{
			white.setText("--:--:--");
			black.setText("--:--:--");
			return;
		}
		
		battery.setVisible(eClock.isBattery());
		
		white.setText(DefaultClock.toClockString(eClock.getWhiteAdjusted()));
		black.setText(DefaultClock.toClockString(eClock.getBlackAdjusted()));
		
		getPreferredSize();
	}
}
