/*
 * Lays out the tournament view as Summary, Rounds and Players tabs. Summary is a two-column grid
 * of right-aligned labels and growing fields, followed by the load pairing and save pgn buttons
 * placed in the field column. The cloud checkbox and its link are added only when
 * Release.development() returns true.
 */
package com.caldetor.livechess.core.ui.tournament;

import com.caldetor.livechess.common.release.Release;
import com.caldetor.livechess.core.ui.player.PlayerPanel;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

public class TournamentPanel extends JPanel{
	private static final long serialVersionUID = 1L;

	public TournamentPanel(TournamentControllerBinding tbinding, TournamentBinding binding, TournamentRoundPanel roundpanel, PlayerPanel playerpanel){
		setLayout(new BorderLayout());
		JPanel c = new JPanel(new MigLayout("wrap 2, ins 0", "[right] [left, grow]", ""));
		c.add(binding.name$label);
		c.add(binding.name);
		c.add(binding.description$label);
		c.add(binding.description);
		c.add(binding.location$label);
		c.add(binding.location);
		c.add(binding.roundCount$label);
		c.add(binding.roundCount);
		c.add(binding.activeRound$label);
		c.add(binding.activeRound);
		if (Release.development()){
			c.add(binding.cloud$label);
			c.add(binding.cloud, "split");
			c.add(binding.link, "wrap");
		}
		c.add(new JButton(tbinding.load), "skip, split");
		c.add(new JButton(tbinding.pgn), "wrap");
		
		JTabbedPane tab = new JTabbedPane();
		tab.addTab("Summary", c);
		tab.addTab("Rounds", roundpanel);
		tab.addTab("Players", playerpanel);
		add(tab, BorderLayout.CENTER);
	}
}
