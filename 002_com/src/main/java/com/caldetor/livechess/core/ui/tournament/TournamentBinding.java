/*
 * Holds the Swing components for a tournament's summary. These are text fields for name,
 * description, location and round count, a combo box for the active round, a cloud checkbox with a
 * browser link, and a player table with add and remove actions. The field names match
 * binding-point names used elsewhere, such as activeRound, roundCount and link. TournamentPanel
 * reads the label and component fields directly to lay them out.
 */
package com.caldetor.livechess.core.ui.tournament;

import com.caldetor.common.ui.binding.DefaultBinding;
import com.caldetor.common.ui.binding.components.BindingAction;
import com.caldetor.common.ui.binding.components.JLink;
import com.caldetor.common.ui.binding.components.table.BindingTable;
import com.caldetor.livechess.common.domain.Player;
import com.caldetor.livechess.common.domain.Round;
import com.caldetor.livechess.core.ui.player.PlayerTable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class TournamentBinding extends DefaultBinding{
	protected JLabel    name$label = new JLabel("name");
	protected JTextField    name       = new JTextField(10);
	protected JLabel    description$label = new JLabel("description");
	protected JTextField    description       = new JTextField(30);
	protected JLabel    location$label = new JLabel("location");
	protected JTextField    location       = new JTextField(30);
	protected JLabel    roundCount$label = new JLabel("rounds");
	protected JTextField    roundCount       = new JTextField(2);
	protected JLabel activeRound$label = new JLabel("active round");
	protected JComboBox<Round> activeRound = new JComboBox<Round>();
	protected JLabel  cloud$label = new JLabel("LiveChess Cloud");
	protected JCheckBox  cloud     = new JCheckBox();
	protected JLink      link  = new JLink("view in browser");
	protected JLabel    player$label = new JLabel("player");
	protected BindingTable player = new BindingTable(PlayerTable.DEF, Player.class);
	protected BindingAction addPlayer    = new BindingAction("add");
	protected BindingAction removePlayer    = new BindingAction("remove");
}
