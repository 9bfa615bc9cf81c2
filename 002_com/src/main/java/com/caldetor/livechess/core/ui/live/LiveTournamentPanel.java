/*
 * Lays out the binding's widgets as a two-column form, with labels right-aligned and fields
 * growing on the left; "skip" places each button in the second column under the fields.
 */
package com.caldetor.livechess.core.ui.live;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class LiveTournamentPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public LiveTournamentPanel(LiveTournamentBinding binding) {
		setLayout(new MigLayout("wrap 2", "[right] [left, grow]", ""));
		setBorder(new TitledBorder("Live Tournament Settings"));

		add(binding.activeRound$label);
		add(binding.activeRound);

		add(binding.beginClock$label);
		add(binding.beginClock);

		add(new JButton(binding.start), "skip");
		add(new JButton(binding.setup), "skip");
	}
}
