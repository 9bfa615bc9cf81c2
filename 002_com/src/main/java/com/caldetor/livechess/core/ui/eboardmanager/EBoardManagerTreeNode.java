/*
 * Tree node for the e-board manager, with one child per enabled source sorted by name. The
 * constructor subscribes a listener on the Swing execution, and every added, removed or changed
 * event rebuilds the children from the event's manager and then calls nodeStructureChanged on the
 * model so the tree redraws. The node has no children until the first event or an explicit update
 * call. Its user object is DefaultEBoardManager.class, which EBoardManagerController.showDetail
 * matches, and dispose unsubscribes the listener.
 */
package com.caldetor.livechess.core.ui.eboardmanager;

import com.caldetor.livechess.common.domain.EBoardSource;
import com.caldetor.livechess.common.eventbus.EBoardManagerListener;
import com.caldetor.livechess.common.manager.EBoardManager;
import com.caldetor.livechess.core.manager.eboard.DefaultEBoardManager;
import com.caldetor.livechess.core.ui.eboardsource.EBoardSourceSorter;
import com.caldetor.livechess.core.ui.eboardsource.EBoardSourceTreeNode;
import com.caldetor.util.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class EBoardManagerTreeNode extends DefaultMutableTreeNode {
    private static final long serialVersionUID = 1L;
    
    private EBoardManagerListener listener = new EBoardManagerListener() {
        public void eBoardSourceRemoved(EBoardManager manager, EBoardSource source) {
            update(manager);
            model.nodeStructureChanged(EBoardManagerTreeNode.this);
        }
        public void eBoardSourceChanged(EBoardManager manager, EBoardSource source) {
            update(manager);
            model.nodeStructureChanged(EBoardManagerTreeNode.this);
        }
        public void eBoardSourceAdded(EBoardManager manager, EBoardSource source) {
            update(manager);
            model.nodeStructureChanged(EBoardManagerTreeNode.this);
        }
    };
    /**
     * Used only by the listener to report structure changes, so it has to be the model that
     * contains this node.
     */
    private DefaultTreeModel model;

    public EBoardManagerTreeNode(DefaultTreeModel model) {
        this.model = model;
        EventBus.DEFAULT.getPublisher(EBoardManagerListener.class).addListener(this.listener, EventBus.SWING_EXECUTION);
        setAllowsChildren(true);
        setUserObject(DefaultEBoardManager.class);
    }

    /**
     * Rebuilds all children from scratch but does not notify the model itself, so callers outside
     * the listener must call nodeStructureChanged. Sorting a copy leaves the manager's own
     * collection in its original order, and disabled sources get no node.
     */
    public void update(EBoardManager manager) {
        removeAllChildren();
        List<EBoardSource> list = new ArrayList<EBoardSource>(manager.getEBoardSources());
        Collections.sort(list, EBoardSourceSorter.DEFAULT);
        for (EBoardSource source:list) {
            if (source.isEnabled())
                add(new EBoardSourceTreeNode(source));
        }
    }
    
    /**
     * Searches by identity among the direct children and returns null when no child matches, for
     * example when the source is disabled. The cast holds because update adds only
     * EBoardSourceTreeNode children.
     */
    public EBoardSourceTreeNode find(EBoardSource source) {
        @SuppressWarnings("unchecked")
        Enumeration<?> e = children();
        while (e.hasMoreElements()) {
            EBoardSourceTreeNode child = (EBoardSourceTreeNode)e.nextElement();
            if (child.getUserObject() == source)
                return child;
        }
        return null;
    }
    
    @Override
    public String toString() {
        return "Serial Ports";
    }
    
    @Override
    public boolean isLeaf() {
        // Always false, so the tree treats the node as expandable even when no source is enabled.
        return false;
    }
    
    public void dispose() {
        EventBus.DEFAULT.getPublisher(EBoardManagerListener.class).removeListener(this.listener);
    }

}
