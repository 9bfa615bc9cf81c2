/*
 * Lays out the controls of a CaissaBinding in a two-column MigLayout, with each label beside its
 * combo. The instructions label spans both columns below them, inside a titled border, at a
 * minimum of 400 by 75 pixels.
 */
package com.caldetor.livechess.core.ui.caissa;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class CaissaPanel 
	extends
		JPanel
{
	private static final long serialVersionUID = 1L;
	
	public CaissaPanel(CaissaBinding binding)
	{
		super(new MigLayout("wrap 2, hidemode 3","[left, grow]",""));
		
		/* Port */
		add(binding.port$label);
		add(binding.port);

		/* Channel */
		add(binding.channel$label);
		add(binding.channel);

		/* Firmware */
		add(binding.firmware$label);
		add(binding.firmware);

		add(binding.instructions, "span 2, grow");
		
		binding.instructions.setBorder(new TitledBorder("Instructions"));
		binding.instructions.setMinimumSize(new Dimension(400,75));
	}
}
