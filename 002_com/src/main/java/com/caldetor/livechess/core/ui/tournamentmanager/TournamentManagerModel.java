/*
 * A list controller over the tournaments held by the manager; getData copies the manager's list
 * and setData writes a list back. The name and description fields back the binding points of the
 * same names, and adding is allowed only while both are non-null. newInstance builds a tournament
 * from the two fields, then clears them and resynchronizes. Removal asks the user for confirmation
 * first.
 */
package com.caldetor.livechess.core.ui.tournamentmanager;

import com.caldetor.common.ui.binding.annotations.Triggers;
import com.caldetor.common.ui.binding.list.ListController;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.common.domain.data.TournamentImpl;
import com.caldetor.livechess.core.manager.tournament.DefaultTournamentManager;
import com.caldetor.livechess.ui.UICommon;

import java.util.ArrayList;
import java.util.List;

/**
 * The model
 */
public class TournamentManagerModel extends ListController<Tournament>
{
    private DefaultTournamentManager manager;

    private String name;

    private String description;

    /**
     * Constructor
     * @param manager the backing manager
     */
    public
    TournamentManagerModel( DefaultTournamentManager manager )
    {
        this.manager = manager;
        state();
    }

    @Override
    public List<? extends Tournament>
    getData()
    {
        // Copies into a new ArrayList, so edits to the returned list do not reach the manager
        // until setData is called.
        return new ArrayList<Tournament>( manager.getTournaments() );
    }

    @Override
    public void
    setData( List<? extends Tournament> data )
    {
        manager.setTournaments( data );
    }

    @Override
    public Tournament
    newInstance()
    {
        Tournament result = new TournamentImpl();
        result.setName( name );
        result.setDescription( description );
        // Clearing both fields and calling state() empties the inputs, so the next tournament
        // needs both values typed again.
        name = null;
        description = null;
        state();
        return result;
    }

    @Override
    public boolean
    remove( List<Tournament> selected )
    {
        // If the user declines, nothing is removed and false is returned.
        if( UICommon.confirm( null, "Remove tournament", "Really remove the selected tournaments ?" ) )
        {
            return super.remove( selected );
        }
        return false;
    }

    /**
     * @return the name
     */
    public String
    getName()
    {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void
    setName( String name )
    {
        this.name = name;
    }

    /**
     * @return the description
     */
    public String
    getDescription()
    {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void
    setDescription( String description )
    {
        this.description = description;
    }

    /**
     * called in the constructor and whenever a tournament is created
     */
    public void
    state()
    {
        bindingPoint( "name" ).synchronize();
        bindingPoint( "description" ).synchronize();
        update();
    }

    @Override
    public void
    addData()
    {
        super.addData();
        // Focus moves to the name field after an add, ready for the next entry.
        bindingPoint( "name" ).focus();
    }

    /**
     * @param property one of the gui properties
     */
    @Triggers( { "name", "description" } )
    public void
    update( String property )
    {
        // Runs when either the name or the description binding changes, as declared by @Triggers,
        // and delegates to the inherited no-argument update().
        update();
    }

    @Override
    public boolean
    mayAdd()
    {
        // Only null blocks adding; an empty string still counts. For example, name "" with
        // description "x" returns true.
        return name != null && description != null;
    }
}
