/*
 * A tree node labelled "Tournaments" whose children are one TournamentTreeNode per tournament,
 * sorted by name. The constructor subscribes to tournament events. Each addition, removal or name
 * change rebuilds the children from the application's tournament manager and reports a structure
 * change to the tree model. Its user object is the DefaultTournamentManager class, which
 * TournamentManagerController.showDetail matches. The constructor adds no children; update must be
 * called to fill them. dispose must be called to unsubscribe.
 */
package com.caldetor.livechess.core.ui.tournamentmanager;

import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.common.eventbus.TournamentManagerListener;
import com.caldetor.livechess.common.manager.TournamentManager;
import com.caldetor.livechess.core.ApplicationContext;
import com.caldetor.livechess.core.manager.tournament.DefaultTournamentManager;
import com.caldetor.livechess.core.ui.tournament.TournamentSorter;
import com.caldetor.livechess.core.ui.tournament.TournamentTreeNode;
import com.caldetor.util.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * An implementation of the {@code DefaultMutableTreeNode} for the tournament manager
 */
public class TournamentManagerTreeNode extends DefaultMutableTreeNode
{
    private static final long serialVersionUID = 1L;

    /**
     * Each handler rebuilds the whole child list instead of inserting or removing a single node,
     * so the name order always holds after a change.
     */
    private TournamentManagerListener listener = new TournamentManagerListener()
        {

            @Override
            public void
            tournamentRemoved( Tournament tournament )
            {
                TournamentManagerTreeNode.this.update( ApplicationContext.getTournamentManager() );
                model.nodeStructureChanged( TournamentManagerTreeNode.this );
            }

            @Override
            public void
            tournamentAdded( Tournament tournament )
            {
                TournamentManagerTreeNode.this.update( ApplicationContext.getTournamentManager() );
                model.nodeStructureChanged( TournamentManagerTreeNode.this );
            }

            @Override
            public
            void tournamentObjectChange( Tournament tournament, Object object, String property, Object oldValue, Object newValue )
            {
                // Only a name change on a Tournament triggers a rebuild, because the name sets
                // both the label and the sort position.
                if( object instanceof Tournament && "name".equals( property ) )
                {
                    TournamentManagerTreeNode.this.update( ApplicationContext.getTournamentManager() );
                    model.nodeStructureChanged( TournamentManagerTreeNode.this );
                }
            }

        };

    private DefaultTreeModel model;

    /**
     * Constructor
     * @param model the model
     */
    public
    TournamentManagerTreeNode( DefaultTreeModel model )
    {
        // The model is assigned before the listener is registered, so a handler never sees a null
        // model.
        this.model = model;
        EventBus.DEFAULT.getPublisher( TournamentManagerListener.class ).addListener( listener, EventBus.SWING_EXECUTION );
        setAllowsChildren( true );
        setUserObject( DefaultTournamentManager.class );
    }

    @Override
    public String
    toString()
    {
        return "Tournaments";
    }

    /**
     * Dispose the node
     */
    public void
    dispose()
    {
        EventBus.DEFAULT.getPublisher( TournamentManagerListener.class ).removeListener( listener );
    }

    @Override
    public boolean
    isLeaf()
    {
        // Always reports non-leaf, so the tree offers to expand this node even when there are no
        // tournaments.
        return false;
    }

    /**
     * @param manager the manager whose tournaments become the children of this node
     */
    public void
    update( TournamentManager manager )
    {
        // Old children are dropped first; the copy lets the list be sorted without touching the
        // manager's own collection.
        removeAllChildren();
        List<Tournament> list = new ArrayList<Tournament>( manager.getTournaments() );
        // For example, "Open", null and "blitz" become null, "blitz", "Open".
        Collections.sort( list, TournamentSorter.DEFAULT );
        for( Tournament rp : list )
        {
            add( new TournamentTreeNode( rp ) );
        }
    }

}
