/*
 * Turns one round into the round-N/index.json document, which lists the round's date and each
 * pairing's players, result and live flag. As an Update, it queues that document together with
 * deletions for games the round no longer has.
 */
package com.caldetor.livechess.service.exporter.cloud;

import com.fasterxml.jackson.core.JsonGenerator;
import com.caldetor.livechess.api.JsonMarshaller;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.livechess.api.pgn.PGNModelWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class RoundUpdate implements Update {
	private Round round;

	public RoundUpdate(Round round) {
		this.round = round;
	}

	public static String format(Round round) {
		StringWriter w = new StringWriter();
		try (JsonGenerator json = CloudExporter.json(w)) {
			json.writeStartObject();

			// A missing date is written as JSON null; otherwise ISO_DATE gives year-month-day
			// form.
			json.writeStringField("date", date(round.getDate()));

			json.writeFieldName("pairings");
			json.writeStartArray();
			for (Pairing pairing: round.getPairings()) {
				json.writeStartObject();
				json.writeFieldName("white"); JsonMarshaller.player(json, pairing.getWhite());
				json.writeFieldName("black"); JsonMarshaller.player(json, pairing.getBlack());
				// The result is written in its PGN text form.
				json.writeFieldName("result");json.writeString(PGNModelWriter.toString(pairing.getResult()));
				// True when the pairing currently has a live game.
				json.writeFieldName("live"); json.writeBoolean(pairing.getLiveGame() != null);
				json.writeEndObject();
			}
			json.writeEndArray();
			
			json.writeEndObject();
		}
		catch (IOException e) {
		}
		
		return w.toString();
	}

	private static String date(LocalDate date) {
		if (date == null) {
			return null;
		}
		return DateTimeFormatter.ISO_DATE.format(date);
	}
	@Override
	public void sync(CloudUpdate update) {
		Tournament tournament = round.getTournament();
		if (tournament == null) {
			return;
		}
		
		// games() runs first so that a round that lost pairings also queues deletion of the
		// surplus game files in the same batch.
		update.games(round.getNr(), round.getPairings().size());
		update.send("round-" + round.getNr() + "/index.json", format(round));
		
	}

	@Override
	public int hashCode() {
	    return round.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		
		if (obj instanceof RoundUpdate) {
			RoundUpdate that = (RoundUpdate) obj;
			return this.round == that.round;
		}
		else {
			return false;
		}
	}

}
