/*
 * Turns the tournament into tournament.json, which holds its descriptive fields, a summary per
 * round and the e-board serial numbers. As an Update, it queues that document together with
 * deletions for rounds that no longer exist.
 */
package com.caldetor.livechess.service.exporter.cloud;

import com.fasterxml.jackson.core.JsonGenerator;
import com.caldetor.livechess.api.constants.Chess960Setup;
import com.caldetor.livechess.api.constants.Country;
import com.caldetor.livechess.api.constants.TournamentRules;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.model.Tournament;

import java.io.IOException;
import java.io.StringWriter;

public class TournamentUpdate implements Update {
	private Tournament tournament;
	
	public TournamentUpdate(Tournament tournament) {
		this.tournament = tournament;
	}

	public static String format(Tournament tournament) {
		StringWriter w = new StringWriter();
		try (JsonGenerator json = CloudExporter.json(w)) {
			json.writeStartObject();
			
			// The id field carries the tournament's name, and the name field carries its
			// description.
			json.writeFieldName("id"); json.writeString(tournament.getName()); 
			json.writeFieldName("name"); json.writeString(tournament.getDescription());
			json.writeFieldName("location"); json.writeString(tournament.getLocation());
			// Enum-valued fields go through null-safe helpers, so an unset value becomes JSON null
			// instead of throwing.
			json.writeFieldName("country"); json.writeString(country(tournament.getCountry()));			
			json.writeFieldName("website"); json.writeString(tournament.getWebsite());
			
			json.writeFieldName("rules"); json.writeString(rules(tournament.getRules()));
			json.writeFieldName("chess960"); json.writeString(chess960(tournament.getChess960()));
			json.writeFieldName("timecontrol"); json.writeString(tournament.getTimeControl());
			
			json.writeFieldName("rounds");
			json.writeStartArray();
			// One summary object per round, in list order: a round with 10 pairings, 3 of which
			// have a live game, gives count 10 and live 3.
			for (Round round: tournament.getRounds()) {
				int count = round.getPairings().size();
				int live = 0;
				for (Pairing pairing: round.getPairings()) {
					if (pairing.getLiveGame() != null) {
						++live;
					}
				}
				
				json.writeStartObject();
				json.writeFieldName("count"); json.writeNumber(count);
				json.writeFieldName("live"); json.writeNumber(live);
				json.writeEndObject();
			}
			json.writeEndArray();
			
			json.writeFieldName("eboards");
			json.writeStartArray();
			// Serial numbers of the tournament's e-boards, written as plain strings.
			for (String serialNr: tournament.getEBoards()) {
				json.writeString(serialNr);
			}
			json.writeEndArray();
			
			json.writeEndObject();
		}
		catch (IOException e) {
		}
		
		return w.toString();
	}
	
	private static String chess960(Chess960Setup chess960) {
		if (chess960 == null) {
			return null;
		}
		
		return chess960.toString();
	}

	private static String rules(TournamentRules rules) {
		if (rules == null) {
			return null;
		}
		
		return rules.toString();
	}

	private static String country(Country country) {
		if (country == null) {
			return null;
		}
		
		return country.toString();
	}

	@Override
	public void sync(CloudUpdate update) {
		// rounds() runs before the document is queued, so the batch also carries deletion of any
		// round beyond the new count, and added rounds start being tracked with zero games.
		update.rounds(tournament.getRounds().size());
		update.send("tournament.json", format(tournament));
	}

	@Override
	public int hashCode() {
	    // Pairs with the identity-based equals, so repeated publishes of the same tournament merge
	    // into one queued update.
	    return tournament.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		
		if (obj instanceof TournamentUpdate) {
			TournamentUpdate that = (TournamentUpdate) obj;
			return this.tournament == that.tournament;
		}
		else {
			return false;
		}
	}
}
