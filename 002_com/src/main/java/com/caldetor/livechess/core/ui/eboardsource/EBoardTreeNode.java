/*
 * Leaf node for one board, created so that it allows no children and labelled with the string form
 * of the board's id.
 */
package com.caldetor.livechess.core.ui.eboardsource;

import com.caldetor.livechess.common.domain.EBoard;

import javax.swing.tree.DefaultMutableTreeNode;

public class EBoardTreeNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;

	public EBoardTreeNode(EBoard eboard) {
	    super(eboard, false);
	}
    	
    @Override
    public String toString() {
        return ((EBoard)getUserObject()).getId().toString();
    }
    
}
