/*
 * Looks up one tournament by UUID through TournamentService when constructed, and writes it with
 * JsonMarshaller.tournament when serialized.
 */
package com.caldetor.livechess.webserver.api;

import com.fasterxml.jackson.core.JsonGenerator;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.JsonMarshaller;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.livechess.api.services.TournamentService;

import java.io.IOException;
import java.util.UUID;

public class TournamentResponse extends APIv1Response.Json {
    private Tournament tournament;

    public TournamentResponse(UUID uuid) {
        // The lookup runs at construction, so the output reflects the tournament as it was then.
        tournament = ServiceAccess.get(TournamentService.class).getTournament(uuid);
    }

    @Override
    public void json(JsonGenerator json) throws IOException {
        JsonMarshaller.tournament(json, tournament);
    }
}
