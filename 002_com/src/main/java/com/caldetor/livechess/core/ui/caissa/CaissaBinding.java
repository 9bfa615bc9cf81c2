/*
 * Holds the Swing controls for the Caïssa updater: port, channel and firmware combo boxes with
 * their labels, plus a centred instructions label. CaissaPanel lays them out, and CaissaController
 * refers to them as binding points named port, channel, firmware and instructions.
 */
package com.caldetor.livechess.core.ui.caissa;

import com.caldetor.common.ui.binding.DefaultBinding;
import com.caldetor.common.ui.binding.components.JChangeableLabel;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class CaissaBinding 
	extends 
		DefaultBinding
		
{
	protected JLabel port$label = new JLabel("Port");
	protected JComboBox port = new JComboBox();
	
	protected JLabel channel$label = new JLabel("Channel");
	protected JComboBox channel = new JComboBox();
	
	protected JLabel firmware$label = new JLabel("Version");
	protected JComboBox firmware = new JComboBox();

	protected JChangeableLabel instructions = new JChangeableLabel();
	
	public CaissaBinding()
	{
		instructions.setHorizontalAlignment(JLabel.CENTER);
	}
}
