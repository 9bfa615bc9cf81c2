/*
 * Serializes LiveChess model objects to JSON through a Jackson JsonGenerator, with one static
 * method per entity. Object writers such as tournament, round, pairing and player write JSON null
 * for a null argument; otherwise they open and close their own object and nest calls, so a round
 * writes each pairing and a pairing writes both players. writePairingFields,
 * writeEBoardGameFields, writeActions and writeEBoardInfo instead append fields to an object the
 * caller has already opened. The writeString, writeLong and writeBoolean helpers each emit a field
 * name followed by a value or JSON null.
 */
package com.caldetor.livechess.api;

import be.priratix.ESAN;

import com.fasterxml.jackson.core.JsonGenerator;
import com.caldetor.chess.eboard.EBoardSource;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.dgt.ChessClock;
import com.caldetor.dgt.reconstruction.OperatorAction;
import com.caldetor.livechess.api.constants.Result;
import com.caldetor.livechess.api.model.EBoardInfo;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.Player;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.livechess.api.services.TournamentService;

import java.io.IOException;

/**
 * JsonMarshaller is a utility to provide a single way to convert LiveChess entities to Json streams.
 * 
 */
public class JsonMarshaller {

	/**
	 * Writes a summary array of every tournament the TournamentService lists, holding only uuid,
	 * description and round count rather than the full tournament fields.
	 */
	public static void tournaments(JsonGenerator jg) throws IOException {
		jg.writeStartArray();
		for (Tournament t : ServiceAccess.get(TournamentService.class).list()) {
			jg.writeStartObject();
			writeString(jg, "uuid", t.entityUUID());
			writeString(jg, "description", t.getDescription());
			writeLong(jg, "rounds", t.getRounds().size());
			jg.writeEndObject();
		}
		jg.writeEndArray();
	}

	public static void tournament(JsonGenerator jg, Tournament tournament) throws IOException {
		if (tournament == null) {
			jg.writeNull();
		} else {
			jg.writeStartObject();

			writeString(jg, "uuid", tournament.entityUUID());
			writeString(jg, "name", tournament.getName());
			writeString(jg, "description", tournament.getDescription());
			writeString(jg, "location", tournament.getLocation());
			writeString(jg, "country", tournament.getCountry());
			writeLong(jg, "rounds", tournament.getRounds().size());
			jg.writeFieldName("eboards");
			jg.writeStartArray();
			for (String e : tournament.getEBoards()) {
				jg.writeString(e);
			}
			jg.writeEndArray();

			jg.writeEndObject();
		}
	}

	public static void round(JsonGenerator jg, Round round) throws IOException {
		if (round == null) {
			jg.writeNull();
		} else {
			jg.writeStartObject();

			// nr and date go through the null-tolerant helpers, so a missing value becomes JSON
			// null rather than an error.
			writeLong(jg, "nr", round.getNr());
			writeString(jg, "date", round.getDate());
			jg.writeFieldName("pairings");
			jg.writeStartArray();
			for (Pairing pairing : round.getPairings()) {
				pairing(jg, pairing);
			}
			jg.writeEndArray();

			jg.writeEndObject();
		}
	}

	public static void pairing(JsonGenerator jg, Pairing pairing) throws IOException {
		if (pairing == null) {
			jg.writeNull();
		} else {
			jg.writeStartObject();

			writePairingFields(jg, pairing);
			writeString(jg, "result", pairing.getResult());

			jg.writeEndObject();
		}
	}

	/**
	 * Writes the pairing fields into the currently open object.
	 * 
	 * @param jg
	 * @param pairing
	 * @throws IOException
	 */
	private static void writePairingFields(JsonGenerator jg, Pairing pairing) throws IOException {
		writeLong(jg, "nr", pairing.getNr());
		writeString(jg, "uuid", pairing.entityUUID());

		jg.writeFieldName("white");
		player(jg, pairing.getWhite());
		jg.writeFieldName("black");
		player(jg, pairing.getBlack());

		// live is true whenever the pairing has any live game object attached.
		writeBoolean(jg, "live", pairing.getLiveGame() != null);
	}

	public static void player(JsonGenerator jg, Player player) throws IOException {
		if (player == null) {
			jg.writeNull();
		} else {
			jg.writeStartObject();

			writeString(jg, "fname", player.getFirstName());
			writeString(jg, "mname", player.getMiddleName());
			writeString(jg, "lname", player.getLastName());
			writeString(jg, "title", player.getTitle());
			writeString(jg, "federation", player.getFederation());
			writeString(jg, "gender", player.getGender());
			writeLong(jg, "fideid", player.getFideId());

			jg.writeEndObject();
		}
	}

	public static void writeLiveGame(JsonGenerator jg, Pairing pairing, EBoardGame game) throws IOException {

		if (pairing == null) {
			jg.writeNull();
		} else {
			jg.writeStartObject();

			// Reads the round and its tournament without null checks, so the pairing must belong
			// to a round of a tournament.
			writeString(jg, "title", pairing.getRound().getTournament().getName());
			writePairingFields(jg, pairing);
			// With no game, the object holds only the title and pairing fields; no chess960,
			// result, clock or moves keys are written.
			if (game != null) {
				writeEBoardGameFields(jg, game);
			}

			jg.writeEndObject();
		}
	}

	public static void writeEBoardGameFields(JsonGenerator jg, EBoardGame game) throws IOException {
		// Every field has a fallback for a null game (518, NOTPLAYED, a null comment and clock,
		// empty moves), so the set of keys stays the same either way.
		writeLong(jg, "chess960", game == null ? 518 : game.getChess960());
		writeString(jg, "result", game == null ? Result.NOTPLAYED : game.getResult());
		writeString(jg, "comment", game == null ? null : game.getComment());
		clock(jg, "clock", game == null ? null : game.getClock());

		jg.writeFieldName("moves");
		jg.writeStartArray();
		if (game != null) {
			for (ESAN esan : game.getMoves()) {
				// Each move is written as the string from ESAN.toString, in list order.
				jg.writeString(esan.toString());
			}
		}
		jg.writeEndArray();
	}

	/**
	 * Writes into the currently open object. The end field becomes JSON null when getEnd is null.
	 * A null game, as writeEBoardGameFields has it, gives no actions and a null end.
	 */
	public static void writeActions(JsonGenerator jg, ReconstructionGame game) throws IOException {
		jg.writeFieldName("actions");
		jg.writeStartArray();
		for (OperatorAction action : game == null ? java.util.List.<OperatorAction>of() : game.getActions()) {
			jg.writeStartObject();
			writeLong(jg, "depth", action.getDepth());
			writeString(jg, "action", action.getAction());
			jg.writeEndObject();
		}
		jg.writeEndArray();

		writeLong(jg, "end", game == null ? null : game.getEnd());
	}

	/**
	 * Writes its own field name first, unlike the object writers above, so it must be called
	 * inside an open object.
	 */
	public static void clock(JsonGenerator jg, String field, ChessClock cc) throws IOException {
		jg.writeFieldName(field);
		if (cc == null) {
			jg.writeNull();
		} else {
			jg.writeStartObject();

			// Chess clock.
			writeLong(jg, "white", cc.left().getSeconds());
			// The clock's left side is reported as white and its right side as black, in whole
			// seconds.
			writeLong(jg, "black", cc.right().getSeconds());
			// run is null while the clock is stopped; while it runs, true means the lever is on
			// the left and false means it is on the right.
			if (cc.isRunning()) {
				writeBoolean(jg, "run", cc.isLeverLeft());
			} else {
				jg.writeNullField("run");
			}

			// Reference clock time.
			writeLong(jg, "time", cc.getReferenceClock().getTimestamp());

			jg.writeEndObject();
		}
	}

	/**
	 * Write a field with a string value, or a custom object that will be quoted using its toString() method.
	 * 
	 * @param jg
	 * @param field
	 * @param value
	 * @throws IOException
	 */
	public static void writeString(JsonGenerator jg, String field, Object value) throws IOException {
		// Any non-null value is written as a JSON string of its toString(), so a value such as a
		// Result appears in its string form.
		jg.writeFieldName(field);
		if (value == null) {
			jg.writeNull();
		} else {
			jg.writeObject(value.toString());
		}
	}

	public static void writeLong(JsonGenerator jg, String field, Number value) throws IOException {
		jg.writeFieldName(field);
		if (value == null) {
			jg.writeNull();
		} else {
			// longValue truncates non-integral Numbers; for example, 2.7 is written as 2.
			jg.writeNumber(value.longValue());
		}
	}

	public static void writeBoolean(JsonGenerator jg, String field, Boolean value) throws IOException {
		jg.writeFieldName(field);
		if (value == null) {
			jg.writeNull();
		} else {
			jg.writeBoolean(value);
		}
	}

	/**
	 * Neither opens nor closes an object, so the caller must wrap the call. Unlike the other
	 * writers, it needs a non-null info.
	 */
	public static void writeEBoardInfo(JsonGenerator jg, EBoardInfo info) throws IOException {
		writeString(jg, "serialnr", info.getSerialNr());

		EBoardSource source = info.getSource();
		// A missing source becomes null instead of a call to getDevice.
		writeString(jg, "source", source == null ? null : source.getDevice());

		writeString(jg, "state", info.getState());
		writeString(jg, "battery", info.getBattery());
		writeString(jg, "comment", info.getComment());
		writeString(jg, "board", info.getBoard());
		writeBoolean(jg, "flipped", info.isFlipped());

		clock(jg, "clock", info.getClock());
	}

}
