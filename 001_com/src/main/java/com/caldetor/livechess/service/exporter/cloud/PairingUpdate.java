/*
 * Turns one pairing into the JSON document stored at round-N/game-M.json and, as an Update, queues
 * that document for upload.
 */
package com.caldetor.livechess.service.exporter.cloud;

import com.fasterxml.jackson.core.JsonGenerator;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.EBoardGame;
import com.caldetor.livechess.api.JsonMarshaller;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.livechess.api.services.TournamentService;

import java.io.IOException;
import java.io.StringWriter;

public class PairingUpdate implements Update {
	private Pairing pairing;
	
	public static String format(Pairing pairing) {
		StringWriter w = new StringWriter();
		try (JsonGenerator json = CloudExporter.json(w)) {
			json.writeStartObject();
			EBoardGame game = pairing.getLiveGame();
			boolean live = game != null;
			// Without a live game, the recorded game from TournamentService is used instead.
			if (!live) {
				game = ServiceAccess.get(TournamentService.class).getRecordedGame(pairing);
			}
			// live reports only whether a live game exists; serialNr and firstMove are written
			// only when some game was found.
			JsonMarshaller.writeBoolean(json, "live", live);
			if (game != null) {
				JsonMarshaller.writeString(json, "serialNr", game.getSerialNr());
				JsonMarshaller.writeLong(json, "firstMove", game.getFirstMoveTime());
			}
			JsonMarshaller.writeEBoardGameFields(json, game);
			
			json.writeEndObject();
		}
		catch (IOException e) {
		}
		
		return w.toString();
	}
	
	public PairingUpdate(Pairing pairing) {
		this.pairing = pairing;
	}

	@Override
	public void sync(CloudUpdate update) {
		Round round = pairing.getRound();
		// Pairings not attached to a round in a tournament are skipped, so nothing is queued for
		// them.
		if (round == null) {
			return;
		}
		Tournament tournament = round.getTournament();
		if (tournament == null) {
			return;
		}
		
		update.send("round-" + round.getNr() + "/game-" + pairing.getNr() + ".json", format(pairing));
	}

	@Override
	public int hashCode() {
	    return pairing.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		
		if (obj instanceof PairingUpdate) {
			PairingUpdate that = (PairingUpdate) obj;
			return this.pairing == that.pairing;
		}
		else {
			return false;
		}
	}
	
}
