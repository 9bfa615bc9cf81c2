package com.caldetor.livechess.fx.chess;

import com.caldetor.chess.javafx.ui.ItemCell;
import com.caldetor.dgt.reconstruction.ReconstructionNode;
import com.caldetor.livechess.fx.controller.ReconstructionView;

import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Control;

/**
 * List cell used for displaying reconstruction nodes.
 * <br><br>
 * This class does not contain much code because a lot of things are taken care of by the {@code ChangeNodeLabel} and the {@code ReconstructionView}.
 */
public class ChangeNodeCell extends ItemCell<ReconstructionNode>
{
	private ChangeNodeLabel label;
	private ReconstructionView view;

	public ChangeNodeCell( ReconstructionView view )
	{
		label = new ChangeNodeLabel();
		this.view = view;

		// Keeps the label from shrinking below its preferred width when the list narrows.
		label.setMinWidth(Control.USE_PREF_SIZE);
		label.showClock(isFocused());
		setGraphic(label);
		// Graphic only, so the cell's own text never shows beside the label.
		setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

		// Focus and selection both toggle the clock, so whichever changed last decides whether it
		// shows.
		focusedProperty().addListener( (l) -> {
			label.showClock(isFocused());
		});
	}

	@Override
	public void updateItem( ReconstructionNode node, boolean empty )
	{
		super.updateItem(node, empty);

		// Empty cells only hide the label; its old content stays until a new item is set.
		if (empty)
			label.setVisible(false);
		else
		{
			label.setNode(node);
			label.style(node, view);
			label.setVisible(true);
		}
	}

	/**
	 * Re-applies the style for the current item without rebuilding the label. Only for non-empty
	 * cells, since styling reads from the item.
	 */
	public void updateStyle()
	{
		label.style(getItem(), view);
	}
	
	@Override
	public void updateSelected( boolean selected )
	{
		super.updateSelected(selected);

		label.showClock(selected);
	}
}
