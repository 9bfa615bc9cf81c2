/*
 * Supplies one display box per decoded change to a box panel. Clock entries show a clock icon for
 * their side with the time as text, power-up changes show a plug icon, and all others show their
 * toString text.
 */
package com.caldetor.livechess.dgt.memory;

import com.teldador.chess.swing.ClockIcon;
import com.teldador.chess.swing.box.ChessBox;
import com.caldetor.common.ui.box.Box;
import com.caldetor.common.ui.box.IconBox;
import com.caldetor.common.ui.box.model.AbstractBoxModel;
import com.caldetor.common.ui.box.panel.BoxPanel;
import com.caldetor.livechess.ui.UICommon;

import java.awt.Color;

public class DGTChangeBoxModel extends AbstractBoxModel
{
	private DGTChange[] changes = new DGTChange[0];

	@Override
	public int getSize()
	{
		return changes.length;
	}

	public void setBoardChanges(DGTChange[] changes)
	{
		this.changes = changes;
		// Replacing the array notifies listeners over the whole new range, from 0 to its length.
		fireBoxModelChange(0, changes.length);
	}

	@Override
	public Box getBox(BoxPanel panel, int index)
	{
		DGTChange node = changes[index];

		if (node instanceof DGTTimeChangeEntry)
		{
			DGTTimeChangeEntry time = (DGTTimeChangeEntry) node;
			ClockIcon icon = new ClockIcon(time.isWhite(), panel.getFont().getSize(), time.isWhite());
			return new IconBox(icon, time.clock(), panel.getFont(), Color.BLACK);
		}
		else if (node instanceof DGTFullBoardChange)
		{
			DGTFullBoardChange change = (DGTFullBoardChange) node;
			if (change.getType() == DGTChangeType.POWERUP)
			{
				return new IconBox(UICommon.icon("plug", panel.getFont().getSize()), null, panel.getFont(), Color.BLACK);
			}
		}

		// Full-board changes other than POWERUP also fall through to this text box.
		return new ChessBox(node.toString(), panel.getFont(), Color.BLACK, true);
	}
}
