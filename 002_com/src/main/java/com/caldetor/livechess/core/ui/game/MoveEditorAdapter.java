/*
 * Connects a MoveEditor to the binding framework. An Instance disables the editor when created,
 * copies the editor's move text to the bound property whenever the editor reports a change, and
 * loads the property's text into the editor in change. State keeps a copy of the move text so
 * restore can put it back. Every transfer runs between enter and exit, with exit in a finally
 * block so it runs even if the transfer throws.
 */
package com.caldetor.livechess.core.ui.game;

import com.caldetor.common.ui.binding.Binding;
import com.caldetor.common.ui.binding.adapters.AdapterFactory;
import com.caldetor.common.ui.binding.adapters.BindingAdapter;
import com.caldetor.common.ui.binding.adapters.Focusable;
import com.caldetor.common.ui.binding.adapters.JComponentAdapter;

public class MoveEditorAdapter extends AdapterFactory
{
	public static class State<T extends MoveEditor> extends JComponentAdapter.State<T>
	{
		private String moves;
		
		public State(Instance<T> instance)
		{
			super(instance);
			// Copies the move string when the snapshot is taken; later edits do not alter it.
			moves = instance.ui.getMoves();
		}
		
		public void restore(Instance<T> instance)
		{
			super.restore(instance);
			
			try
			{
				// The result of enter is not checked here, so restore always reapplies the saved
				// moves.
				instance.enter();
				instance.ui.setMoves(moves);
			}
			finally
			{
				instance.exit();
			}
		}
	}
	
	public static class Instance<T extends MoveEditor> extends JComponentAdapter.Instance<T> implements Focusable
	{
		public Instance(Binding binding, T ui)
		{
			super(binding, ui);
			
			// The editor starts disabled, and while disabled it ignores board moves and both
			// delete keys.
			ui.setEnabled(false);
			
			ui.addMoveEditorListener(new MoveEditorListener()
			{
				@Override
				public void moveEditorChanged(MoveEditor editor)
				{
					update();
				}
			});
		}

		@Override
		public Object state()
		{
			return new State<T>(this);
		}
		
		@Override
		public void restore(Object state)
		{
			((State<T>)state).restore(this);
		}
		

		protected void update()
		{
			try
			{
				// If enter returns false, the property is not written, but exit still runs.
				if (enter())
					property.setValue(ui.getMoves());
			}
			finally
			{
				exit();
			}
		}

		@Override
		public void change()
		{
			try
			{
				// Loads the property's text as the move list, which also moves the board to the
				// final position.
				if (enter())
					ui.setMoves(property.getText());
			}
			finally
			{
				exit();
			}
		}
	}
	
	@Override
	public BindingAdapter newInstance(Binding binding, Object ui)
	{
		return new Instance<MoveEditor>(binding, (MoveEditor)ui);
	}

	@Override
	public Class<?> getAdapaterClass()
	{
		return MoveEditor.class;
	}
}
