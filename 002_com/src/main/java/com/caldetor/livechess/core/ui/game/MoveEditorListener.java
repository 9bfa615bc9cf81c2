/*
 * Callback fired after an enabled MoveEditor changes its moves from the board or a delete key.
 */
package com.caldetor.livechess.core.ui.game;

public interface MoveEditorListener
{
	public void moveEditorChanged(MoveEditor editor);
}
