/*
 * Builds the shared column preference for tournament tables once, at class load. It defines five
 * columns with relative widths and alignments, enables sorting with the name comparator, and
 * persists the layout through a JSON manager under the key "tournamentTable".
 */
package com.caldetor.livechess.core.ui.tournament;

import com.caldetor.common.ui.binding.components.table.TablePreference;
import com.caldetor.common.ui.binding.components.table.TablePreferenceBuilder;
import com.caldetor.livechess.ui.JsonTablePreferenceManager;

/**
 * The table for tournaments.
 */
public class TournamentTable
{
    /**
     * the table preference for tournaments
     */
    public static final TablePreference DEF;
    static
    {
        TablePreferenceBuilder b = new TablePreferenceBuilder();
        b.column( "name" ).width( 30 ).left().title( "Name" );
        b.column( "description" ).width( 70 ).title( "Description" );
        // The location column is declared but starts hidden.
        b.column( "location" ).width( 70 ).title( "Location" ).hidden();
        b.column( "roundCount" ).width( 10 ).title( "# Rounds" ).center();
        b.column( "activeRound" ).width( 10 ).title( "Active" ).center();
        b.setSortable( true );
        b.setComparator( TournamentSorter.DEFAULT );
        DEF = b.getTablePreference();
        // The manager is attached only after the build, because it needs the finished DEF
        // instance.
        DEF.setManager( new JsonTablePreferenceManager( DEF, "tournamentTable" ) );
    }

}
