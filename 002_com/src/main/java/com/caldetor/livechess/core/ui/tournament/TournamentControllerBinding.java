/*
 * Components for the round toolbar bound to TournamentController: a round selector, actions to add
 * and remove a round, and the load-pairing and save-pgn actions. Their names match the
 * controller's currentRound binding point and its @Action methods.
 */
package com.caldetor.livechess.core.ui.tournament;

import com.caldetor.common.ui.binding.DefaultBinding;
import com.caldetor.common.ui.binding.components.BindingAction;
import com.caldetor.livechess.common.domain.Round;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class TournamentControllerBinding extends DefaultBinding{
	protected JLabel    currentRound$label = new JLabel("round");
	protected JComboBox<Round> currentRound = new JComboBox<Round>();
	protected BindingAction addRound  = new BindingAction("add");
	protected BindingAction removeRound  = new BindingAction("remove");
	public    BindingAction load  = new BindingAction("load pairing");
	public    BindingAction pgn  = new BindingAction("save pgn");
}
