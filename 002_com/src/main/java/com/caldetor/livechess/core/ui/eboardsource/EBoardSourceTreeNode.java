/*
 * Tree node that holds a source as its user object and is labelled with the source's name. update
 * replaces its children with one node per board, ordered by EBoardSorter, but isLeaf always
 * returns true, so the tree draws the node as a leaf even after children have been added.
 */
package com.caldetor.livechess.core.ui.eboardsource;

import com.caldetor.livechess.common.domain.EBoard;
import com.caldetor.livechess.common.domain.EBoardSource;
import com.caldetor.livechess.core.ui.eboard.EBoardSorter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class EBoardSourceTreeNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;

	public EBoardSourceTreeNode(EBoardSource source) {
	    super(source, true);
	}

    /**
     * Not called by the constructor or by EBoardManagerTreeNode.update, so children exist only if
     * a caller invokes this. It sorts a copy of the board list and does not notify any tree model.
     */
    public void update() {
        EBoardSource source = (EBoardSource)getUserObject();
        List<EBoard> boards = new ArrayList<EBoard>(source.getEBoards());
        Collections.sort(boards, EBoardSorter.DEFAULT);
        removeAllChildren();
        for (EBoard eboard: boards) {
            add(new EBoardTreeNode(eboard));
        }
    }
    	
    @Override
    public boolean isLeaf() {
        return true;
    }
    
    @Override
    public String toString() {
        // A source with a null name produces a null label.
        return ((EBoardSource)getUserObject()).getName();
    }
    
}
