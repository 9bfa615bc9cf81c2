/*
 * Writes PGN models like its base class but adds extra header tags. An ePGN version tag is emitted
 * from the constructor, so it comes before the tags of the first game written. A running clock
 * adds a ReferenceTime tag, and the writer also adds optional title, FIDE id, rating and eBoard
 * tags. It hooks in by overriding the clock and tags steps that the base write sequence calls;
 * each override calls the base step first, so the extra tags follow the standard ones.
 */
package com.caldetor.livechess.api.pgn;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.dgt.ChessClock;
import com.caldetor.livechess.api.LiveChessRelease;
import com.caldetor.livechess.api.constants.FIDETitle;
import com.caldetor.livechess.api.model.PGNModel;
import com.caldetor.livechess.api.model.Player;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public class EPGNModelWriter extends PGNModelWriter {

	/**
	 * Builds the same text that clock writes as ReferenceTime. The prefix is W/ when the lever is
	 * left, else B/, followed by the reference clock's epoch-millisecond timestamp as an ISO
	 * offset date-time in the system default zone. Returns null when the clock is not running.
	 */
	public static String referenceClock(ChessClock clock) {
		if (clock.isRunning()) {
			StringBuilder b = new StringBuilder();
			if (clock.isRunning()) {
				if (clock.isLeverLeft()) {
					b.append("W/");
				} else {
					b.append("B/");
				}
			}
			long timestamp = clock.getReferenceClock().getTimestamp();
			b.append(DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(Instant.ofEpochMilli(timestamp).atZone(ZoneId.systemDefault())));
			return b.toString();
		} else {
			return null;
		}
	}

	public EPGNModelWriter(Writer writer) throws IOException {
		super(writer );
		init();
	}

	public EPGNModelWriter(OutputStream os) throws IOException {
		// Stream output is encoded as UTF-8 here, unlike the base stream constructor's US-ASCII
		// default.
		super(os, StandardCharsets.UTF_8);
		init();
	}

	private void init() throws IOException {
		tag("ePGN", "0.1;DGT LiveChess/"+ServiceAccess.get(LiveChessRelease.class).getFullVersion());
	}

	@Override
	protected void clock(ChessClock clock) throws IOException {
		super.clock(clock);
		if (clock.isRunning()) {
			StringBuilder b = new StringBuilder();
			if (clock.isRunning()) {
				if (clock.isLeverLeft()) {
					b.append("W/");
				} else {
					b.append("B/");
				}
			}
			long timestamp = clock.getReferenceClock().getTimestamp();
			b.append(DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(Instant.ofEpochMilli(timestamp).atZone(ZoneId.systemDefault())));
			tag("ReferenceTime", b.toString());
		}
	}

	/**
	 * Title, FIDE id and rating go through otag, so a tag is left out entirely when its player or
	 * value is null. eBoard is written only when a serial number is set.
	 */
	@Override
	protected void tags(PGNModel model) throws IOException {
		super.tags(model);
		otag("WhiteTitle", title(model.getWhite()));
		otag("BlackTitle", title(model.getBlack()));
		otag("WhiteFideId", fideId(model.getWhite()));
		otag("BlackFideId", fideId(model.getBlack()));
		otag("WhiteElo", rating(model.getWhite()));
		otag("BlackElo", rating(model.getBlack()));
		if (model.getSerialNr() != null) {
			tag("eBoard", "DGT " + model.getSerialNr());
		}
	}

	private Object fideId(Player player) {
		if (player == null)
			return null;
		return player.getFideId();
	}

	private String rating(Player player) {
		if (player == null)
			return null;
		Integer rating = player.getRating();
		if (rating != null) {
			return rating.toString();
		} else {
			return null;
		}
	}

	private String title(Player player) {
		if (player == null)
			return null;
		FIDETitle title = player.getTitle();
		if (title == null)
			return null;
		return title.toString();
	}
}
