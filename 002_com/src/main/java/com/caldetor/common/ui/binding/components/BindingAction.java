package com.caldetor.common.ui.binding.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Swing action that a binding drives: buttons and menu items built on it fire the listeners added
 * here, and BindingActionAdapter passes that on to the bound point.
 */
public class BindingAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	private List<ActionListener> listeners = new CopyOnWriteArrayList<ActionListener>();

	public BindingAction(String name)
	{
		super(name);
	}

	public BindingAction(String name, Icon icon)
	{
		super(name, icon);
	}

	public void addActionListener(ActionListener listener)
	{
		listeners.add(listener);
	}

	public void removeActionListener(ActionListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Fires the action as if its button were pressed; a disabled action does nothing.
	 */
	public void execute()
	{
		if (isEnabled())
			actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, (String) getValue(NAME)));
	}

	public void actionPerformed(ActionEvent e)
	{
		for (ActionListener listener : listeners)
			listener.actionPerformed(e);
	}
}
