/*
 * A gray, opaque, bordered label that stands for one tournament in the overview and shows its
 * name. update() re-reads the name after a rename, and getTournament lets selection handling map
 * the icon back.
 */
package com.caldetor.livechess.core.ui.live;

import com.caldetor.livechess.common.domain.Tournament;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class LiveTournamentIcon extends JLabel {
	private static final long serialVersionUID = 1L;

	/**
	 * Shared background for all tournament icons.
	 */
	private static Color GRAY = new Color(238, 238, 238);

	private Tournament tournament;

	public LiveTournamentIcon(Tournament tournament) {
		this.tournament = tournament;

		setBackground(GRAY);
		setOpaque(true);
		setBorder(new CompoundBorder(new LineBorder(Color.LIGHT_GRAY), new EmptyBorder(2, 2, 2, 2)));

		setHorizontalAlignment(JLabel.LEFT);

		update();
	}

	public void update() {
		setText(tournament.getName());
	}

	public Tournament getTournament() {
		return tournament;
	}
}
