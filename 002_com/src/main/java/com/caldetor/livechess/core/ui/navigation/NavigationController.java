/*
 * Builds a single-selection Swing tree whose hidden root holds an e-board section, a tournament
 * section and a live section. Each selection is forwarded to the registered NavigationListener
 * instances as the selected node's user object. The constructor creates the tree and fills the two
 * manager nodes from ApplicationContext through their update calls. It then attaches all three
 * nodes under the root and installs the selection listener. Listeners live in a copy-on-write set,
 * so the same listener is kept once and adding or removing one during a notification leaves the
 * loop in progress undisturbed. dispose releases the e-board and tournament nodes.
 */
package com.caldetor.livechess.core.ui.navigation;

import com.caldetor.livechess.core.ApplicationContext;
import com.caldetor.livechess.core.ui.eboardmanager.EBoardManagerTreeNode;
import com.caldetor.livechess.core.ui.live.LiveManagerTreeNode;
import com.caldetor.livechess.core.ui.tournamentmanager.TournamentManagerTreeNode;
import com.caldetor.livechess.ui.UIController;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class NavigationController implements UIController{
	private DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	private DefaultTreeModel model = new DefaultTreeModel(root);
	private JTree tree;
	private EBoardManagerTreeNode sources;
	private TournamentManagerTreeNode tournament;
	private Set<NavigationListener> listeners = new CopyOnWriteArraySet<>();

	public NavigationController() {
		tree = new JTree(model);
		tree.setLargeModel(true);
		tree.setShowsRootHandles(true);
		tree.setRootVisible(false);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		
		sources = new EBoardManagerTreeNode(model);
		sources.update(ApplicationContext.getEBoardManager());

		tournament = new TournamentManagerTreeNode(model);
		tournament.update(ApplicationContext.getTournamentManager());
		root.add(sources);
		root.add(tournament);
		root.add(new LiveManagerTreeNode());
		// The nodes were added to root directly rather than through the model, so the model has to
		// be told the root's structure changed before the tree shows them.
		model.nodeStructureChanged(root);

		tree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				Object last = e.getPath().getLastPathComponent();
				if (last instanceof DefaultMutableTreeNode) {
					DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)last;
					for (NavigationListener l : listeners) {
						l.onSelect(dmtn.getUserObject());
					}
				}
			}
		});
	}
	
	public void addNavigationListener(NavigationListener listener){
		listeners.add(listener);
	}
	
	public void removeNavigationListener(NavigationListener listener){
		listeners.remove(listener);
	}

	
	@Override
	public JTree view() {
		return tree;
	}

	@Override
	public void dispose() {
		sources.dispose();
		tournament.dispose();
	}
}
