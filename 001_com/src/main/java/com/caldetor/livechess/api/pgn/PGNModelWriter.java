/*
 * Turns a PGNModel into PGN text through a PGNWriter. write emits the header tags and then the
 * movetext, with move numbers, per-ply clock comments, an optional game comment and the result
 * token. Subclasses extend the header by overriding tags and clock, which run inside write before
 * movetext starts. Static helpers convert results and player names to and from their PGN string
 * forms.
 */
package com.caldetor.livechess.api.pgn;

import be.priratix.ESAN;
import be.priratix.FEN;
import be.priratix.GamePosition;
import be.priratix.pgn.PGNWriter;
import be.priratix.pgn.TextComment;

import com.caldetor.chess.util.StringConcat;
import com.caldetor.dgt.ChessClock;
import com.caldetor.livechess.api.constants.Country;
import com.caldetor.livechess.api.constants.Result;
import com.caldetor.livechess.api.model.PGNModel;
import com.caldetor.livechess.api.model.Player;
import com.caldetor.ui.util.i18n.I18NUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * A writer for PGN entities.
 */

public class PGNModelWriter {

	private Writer writer;
	private PGNWriter pgnWriter;

	/**
	 * The caller's Writer is handed to the PGNWriter and not stored, so write never flushes it;
	 * flushing is left to the caller.
	 */
	protected PGNModelWriter(Writer writer) {
		pgnWriter = new PGNWriter(writer);
	}

	public PGNModelWriter(OutputStream os) {
		this(os, StandardCharsets.US_ASCII);
	}

	public PGNModelWriter(OutputStream os, Charset cs) {
		writer = new OutputStreamWriter(os, cs);
		pgnWriter = new PGNWriter(writer );
	}

	public final void write(PGNModel model) throws IOException {
		tags(model);
		pgnWriter.movetext();
		List<ESAN> plies = model.getPlies();
		int nr = 1;
		boolean writeNr = true;
		boolean white = true;
		// movenr is called before every ply with the current number and side flag, and nr rises
		// after each black ply. Plies e4 e5 Nf3 therefore give movenr(1,true), movenr(1,false),
		// movenr(2,true). The first ply is always treated as white's, even for a non-standard
		// setup.
		for (ESAN ply : plies) {
			if (writeNr) {
				pgnWriter.movenr(nr, white);
			}
			move(ply);
			if (!white) {
				nr++;
				writeNr = !white;
			}
			white = !white;
		}
		String comment = model.getComment();
		if (comment != null) {
			pgnWriter.comment(new TextComment(comment));
		}
		pgnWriter.result(toString(model.getResult()));
		if (writer != null) {
			writer.flush();
		}
	}

	/**
	 * A %clk comment is added when remaining seconds are known. A %emt comment is added only when
	 * the delta is known and is not an estimate.
	 */
	private void move(ESAN ply) throws IOException {
		pgnWriter.move(ply.getSAN());
		if (ply.getSeconds() != null) {
			pgnWriter.comment(new TextComment("[%clk " + ChessClock.toString(ply.getSeconds(), ':') + "]"));
		}
		if (ply.getDelta() != null) {
			if (!ply.isEstimate()) {
				pgnWriter.comment(new TextComment("[%emt " + ChessClock.toString(ply.getDelta(), ':') + "]"));
			}
		}
	}

	/**
	 * The standard tags go through tag and are written even when empty, while TimeControl is
	 * skipped when null. model.getPosition() must not be null, since a non-standard setup adds FEN
	 * and Variant tags directly.
	 */
	protected void tags(PGNModel model) throws IOException {
		tag("Event", model.getDescription());
		tag("Site", site(model.getLocation(), model.getCountry()));
		tag("Date", PGNWriter.date(model.getDate()));
		tag("Round", round(model.getRound(), model.getTable()));
		tag("White", player(model.getWhite()));
		tag("Black", player(model.getBlack()));
		tag("Result", toString(model.getResult()));
		otag("TimeControl", model.getTimeControl());
		ChessClock clock = model.getClock();
		if (clock != null) {
			clock(clock);
		}
		GamePosition setup = model.getPosition();
		if (setup.isStandardChessSetup() == false) {
			pgnWriter.tag("FEN", FEN.toString(setup));
			pgnWriter.tag("Variant", "Fischerandom");
		}
	}

	protected void clock(ChessClock clock) throws IOException {
		tag("WhiteClock", clock.left().toString(':'));
		tag("BlackClock", clock.right().toString(':'));
	}

	/**
	 * Returns null without a round; otherwise round and table are joined through StringConcat with
	 * a dot as separator.
	 */
	private String round(Integer round, Integer table) {
		if (round == null) {
			return null;
		}
		StringConcat c;
		c = new StringConcat("");
		c.add(round, ".");
		c.add(table, null);
		return c.toString();
	}

	/**
	 * Forfeits score the same as normal wins. Null and any other value give *.
	 */
	public static String toString(Result result) {
		if (result == null) {
			return "*";
		}
		switch (result) {
		case WHITEWIN:
		case WHITEFORFAIT:
			return "1-0";
		case BLACKWIN:
		case BLACKFORFAIT:
			return "0-1";
		case DRAW:
			return "1/2-1/2";
		default:
			return "*";
		}
	}

	private String site(String location, Country country) {
		if (location == null && country == null) {
			return null;
		}
		StringConcat c = new StringConcat("");
		c.add(location, ", ");
		c.add(I18NUtil.toString(country, null), " ");
		return c.toString();
	}

	/**
	 * Formats the name as last name, comma, first name, space, middle name. A null player gives
	 * null, which tag writes as an empty value.
	 */
	public static String player(Player player) {
		if (player == null) {
			return null;
		}
		StringConcat c = new StringConcat("");
		c.add(player.getLastName(), ", ");
		c.add(player.getFirstName(), " ");
		c.add(player.getMiddleName(), "");
		return c.toString();
	}

	/**
	 * Reverses player(Player): the text before the first comma becomes the last name, the next
	 * word the first name and the rest the middle name. For example, " Doe , John Paul " sets Doe,
	 * John and Paul. Null or ? leaves the player unchanged, and text without a comma sets only the
	 * last name.
	 */
	public static void player(Player player, String value) {
		if (player == null) {
			return;
		}
		if (value == null || "?".equals(value))
			return;
		value = value.trim();
		int index = value.indexOf(',');
		if (index < 0) {
			player.setLastName(value);
			return;
		}
		player.setLastName(value.substring(0, index).trim());
		value = value.substring(index + 1).trim();
		index = value.indexOf(' ');
		if (index < 0) {
			player.setFirstName(value);
			return;
		}
		player.setFirstName(value.substring(0, index).trim());
		player.setMiddleName(value.substring(index + 1).trim());
	}

	protected void otag(String tag, Object value) throws IOException {
		if (value == null)
			return;
		pgnWriter.tag(tag, value.toString());
	}

	/**
	 * A null value becomes an empty string, so the tag is still written, unlike otag.
	 */
	protected void tag(String tag, Object value) throws IOException {
		if (value == null)
			value = "";
		pgnWriter.tag(tag, value.toString());
	}
}
