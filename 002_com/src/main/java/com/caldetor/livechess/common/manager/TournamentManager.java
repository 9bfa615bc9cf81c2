/*
 * Read access to the known tournaments, listed in full or looked up by UUID.
 */
package com.caldetor.livechess.common.manager;

import com.caldetor.livechess.common.domain.Tournament;

import java.util.Collection;
import java.util.UUID;

public interface TournamentManager {

    Collection<? extends Tournament> getTournaments();

    Tournament getTournament(final UUID uuid);

}
