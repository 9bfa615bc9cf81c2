/*
 * A leaf tree node labelled "Live" whose user object is the DefaultLiveManager class;
 * LiveManagerController.showDetail answers true for exactly that object.
 */
package com.caldetor.livechess.core.ui.live;

import com.caldetor.livechess.core.live.DefaultLiveManager;

import javax.swing.tree.DefaultMutableTreeNode;

public class LiveManagerTreeNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;

	public LiveManagerTreeNode() {
		setAllowsChildren(false);
		setUserObject(DefaultLiveManager.class);
	}

	@Override
	public String toString() {
		return "Live";
	}

	@Override
	public boolean isLeaf() {
		return true;
	}
}
