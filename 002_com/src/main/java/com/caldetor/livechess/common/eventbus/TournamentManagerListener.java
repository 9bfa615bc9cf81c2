/*
 * Callback interface for tournaments being added or removed, and for a property change on an
 * object within a tournament, given with its old and new values.
 */
package com.caldetor.livechess.common.eventbus;

import com.caldetor.livechess.common.domain.Tournament;

public interface TournamentManagerListener {

    void tournamentAdded(Tournament tournament);

    void tournamentRemoved(Tournament tournament);

    void tournamentObjectChange(Tournament tournament, Object object, String property, Object oldvalue,
            Object newvalue);

}
