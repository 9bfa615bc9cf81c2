/*
 * Wires the tournament manager screen together. A binding over a table with the tournament column
 * layout feeds the panel, and the model reads and writes the application's tournament manager. The
 * constructor subscribes a listener on the event bus that resynchronizes the model whenever a
 * tournament is added or removed. dispose must be called to unsubscribe it; otherwise the
 * publisher keeps holding the listener and this model.
 */
package com.caldetor.livechess.core.ui.tournamentmanager;

import com.caldetor.common.ui.binding.components.table.BindingTable;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.common.eventbus.TournamentManagerListener;
import com.caldetor.livechess.core.ApplicationContext;
import com.caldetor.livechess.core.LiveChessController;
import com.caldetor.livechess.core.manager.tournament.DefaultTournamentManager;
import com.caldetor.livechess.core.ui.tournament.TournamentTable;
import com.caldetor.util.eventbus.EventBus;

import javax.swing.JComponent;

/**
 * The controller
 */
public class TournamentManagerController implements LiveChessController
{
    private TournamentManagerBinding binding = new TournamentManagerBinding( new BindingTable( TournamentTable.DEF, Tournament.class ) );

    private TournamentManagerPanel panel = new TournamentManagerPanel( binding );

    private TournamentManagerModel model = new TournamentManagerModel( ApplicationContext.getTournamentManager() );

    /**
     * Property changes are ignored here, so only additions and removals refresh the list.
     */
    private TournamentManagerListener listener = new TournamentManagerListener()
        {

            @Override
            public void
            tournamentRemoved( Tournament tournament )
            {
                model.synchronize();
            }

            @Override
            public void
            tournamentAdded( Tournament tournament )
            {
                model.synchronize();
            }

            @Override
            public void
            tournamentObjectChange( Tournament tournament, Object object, String property, Object oldValue, Object newValue )
            {
            }
        };

    /**
     * Constructor
     */
    public
    TournamentManagerController()
    {
        EventBus.DEFAULT.getPublisher( TournamentManagerListener.class ).addListener( listener, EventBus.SWING_EXECUTION );
        // The model is attached to the binding only after the listener is registered.
        binding.setBindingModel( model );
    }

    @Override
    public
    JComponent view()
    {
        return panel;
    }

    @Override
    public void
    dispose()
    {
        EventBus.DEFAULT.getPublisher( TournamentManagerListener.class ).removeListener( listener );
    }

    @Override
    public boolean
    showDetail( Object object )
    {
        // Matches the tree node whose user object is the DefaultTournamentManager class, which is
        // the value TournamentManagerTreeNode sets.
        return object == DefaultTournamentManager.class;
    }

}
