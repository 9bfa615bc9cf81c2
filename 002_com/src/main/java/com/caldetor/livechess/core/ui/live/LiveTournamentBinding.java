/*
 * Declares the widgets of the live tournament settings form: labels, a round combo box, a
 * start-clock field and two actions. The field names match the names LiveTournamentModel uses in
 * bindingPoint, @Constraint and @Action.
 */
package com.caldetor.livechess.core.ui.live;

import com.caldetor.common.ui.binding.DefaultBinding;
import com.caldetor.common.ui.binding.components.BindingAction;
import com.caldetor.livechess.ui.components.JInputField;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class LiveTournamentBinding extends DefaultBinding {
	protected JLabel activeRound$label = new JLabel("active round");

	protected JComboBox<?> activeRound = new JComboBox<Object>();

	protected JLabel beginClock$label = new JLabel("clock at start");

	protected JInputField beginClock = new JInputField(8);

	protected BindingAction start = new BindingAction("start round");

	protected BindingAction setup = new BindingAction("setup e-boards");
}
