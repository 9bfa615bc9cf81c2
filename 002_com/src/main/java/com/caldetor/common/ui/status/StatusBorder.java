package com.caldetor.common.ui.status;

import java.awt.Color;

import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

/**
 * Separates the hint line from the status messages below it.
 */
public class StatusBorder extends CompoundBorder
{
	private static final long serialVersionUID = 1L;

	public StatusBorder()
	{
		super(new MatteBorder(0, 0, 1, 0, Color.GRAY), new EmptyBorder(2, 2, 2, 2));
	}
}
