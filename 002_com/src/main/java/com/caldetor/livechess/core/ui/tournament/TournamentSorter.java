/*
 * Orders tournaments by name, ignoring case; a null name sorts before any non-null name, and two
 * null names compare equal.
 */
package com.caldetor.livechess.core.ui.tournament;

import com.caldetor.livechess.common.domain.Tournament;

import java.util.Comparator;

/**
 * The tournament sorter
 */
public class TournamentSorter implements Comparator<Tournament>
{
    /**
     * The default comparator.
     */
    public static final Comparator<? super Tournament> DEFAULT = new TournamentSorter();

    /**
     * {@inheritDoc}
     */
    @Override
    public int compare( Tournament t1, Tournament t2 )
    {
        String n1 = t1.getName(), n2 = t2.getName();
        // For example, null against "Open" gives -1 and null against null gives 0.
        if( n1 == null ) { return n2 == null ? 0 : -1; }
        if( n2 == null ) { return 1; }
        return n1.compareToIgnoreCase( n2 );
    }
}
