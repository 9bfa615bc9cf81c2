/*
 * Serves a pairing's game as PGN, preferring the live game and falling back to the recorded one.
 * json embeds the whole PGN text as one JSON string value, while response writes it straight into
 * the HTTP body. Both paths build the same PairingPGNModel and write it with EPGNModelWriter.
 */
package com.caldetor.livechess.webserver.api;

import com.fasterxml.jackson.core.JsonGenerator;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.EBoardGame;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.PairingPGNModel;
import com.caldetor.livechess.api.pgn.EPGNModelWriter;
import com.caldetor.livechess.api.services.TournamentService;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

import javax.servlet.http.HttpServletResponse;

public class PGNResponse implements APIv1Response {

	private UUID uuid;
	private Pairing pairing;
	private EBoardGame game;

	public PGNResponse(UUID uuid) {
		this.uuid = uuid;
		TournamentService service = ServiceAccess.get(TournamentService.class);
		pairing = service.getPairing(uuid);
		if (pairing != null) {
			game = pairing.getLiveGame();
			if (game == null)
				game = service.getRecordedGame(pairing);
		}
	}

	@Override
	public void json(JsonGenerator json) throws IOException {
		// The PGN is rendered into a string first so that it can be written as a single JSON
		// string.
		StringWriter wr = new StringWriter();
		EPGNModelWriter w = new EPGNModelWriter(wr);
		w.write(new PairingPGNModel(pairing, game));
		json.writeString(wr.toString());
	}
	
	@Override public void response(HttpServletResponse response)
			throws IOException
	{
		// As a plain HTTP reply, the PGN is sent as a download named after the pairing UUID, for
		// example "<uuid>.pgn". An unknown pairing has none.
		if (pairing == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// application/x-chess-pgn is the type in common use for PGN text, and the
		// Content-Disposition header makes a browser save the text as a file.
		response.setContentType("application/x-chess-pgn");
		response.setHeader(
				"Content-Disposition",
				"attachment; filename=" + uuid.toString() + ".pgn");
		PrintWriter wr = response.getWriter();
		EPGNModelWriter w = new EPGNModelWriter(wr);
		w.write(new PairingPGNModel(pairing, game));
		// Closing the writer ends the body, and done does nothing for this response.
		wr.close();
	}

	@Override public void done() {
	}

}
