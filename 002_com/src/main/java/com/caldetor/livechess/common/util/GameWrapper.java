/*
 * Adapts a tournament game to the PGN library's game-info interface: event, site, round, date,
 * players and result come from the tournament, round and game, and extra tags go into an attribute
 * map. One constructor parses the game's stored moves as ESAN from the standard start position and
 * uses the round date or today; the other takes plies already parsed and always dates the game
 * today. Both add Elo and Team tags per player and a LiveChessVersion tag.
 */
package com.caldetor.livechess.common.util;

import com.teldador.chess.core.Chess;
import com.teldador.chess.game.ChessPosition;
import com.teldador.chess.game.Ply;
import com.teldador.chess.notation.ESAN;
import com.teldador.chess.pgn.PGN;
import com.teldador.chess.pgn.PGNDate;
import com.teldador.chess.pgn.PGNGameInfo;
import com.teldador.chess.pgn.PGNResult;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.Player;
import com.caldetor.livechess.common.domain.Round;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.common.release.Release;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GameWrapper implements PGNGameInfo {

	private Tournament tournament;

	/**
	 * Boxed so getRound can report a missing round number as null.
	 */
	private Integer round;

	private Player white;

	private Player black;

	private Ply[] plies;

	private int nr;

	private String result;

	private PGNDate date;

	private String comment;

	private Map<String, String> map = new HashMap<>();

	public GameWrapper(Tournament tournament, Round round, Game game) {
		this.tournament = tournament;
		this.round = round.getNr();
		this.white = game.getWhite();
		this.black = game.getBlack();
		this.nr = game.getNr();
		this.result = game.getResult();
		// Moves are parsed from the standard start position, matching what getBeginPosition
		// reports.
		this.plies = ESAN.DEFAULT.parseMoves(Chess.STANDARD_RULES.getPosition(), game.getMoves());
		Date roundDate = round.getDate();
		if (roundDate == null)
			roundDate = new Date();
		this.date = new PGNDate(roundDate);
		player("White", white);
		player("Black", black);
		this.comment = game.getComment();

		map.put("LiveChessVersion", Release.version);

	}

	public GameWrapper(Tournament tournament, Game game, Ply[] plies) {
		this.tournament = tournament;
		// The round number is read through the game, so the game must have its round set.
		this.round = game.getRound().getNr();
		this.white = game.getWhite();
		this.black = game.getBlack();
		this.plies = plies;
		this.result = game.getResult();
		this.nr = game.getNr();
		this.date = new PGNDate(new Date());
		player("White", white);
		player("Black", black);
		this.comment = game.getComment();

		map.put("LiveChessVersion", Release.version);

	}

	/**
	 * For a White player rated 2450 this adds WhiteElo "2450"; a missing player, rating or team
	 * just leaves that tag out.
	 */
	private void player(String label, Player player) {
		if (player != null) {
			Integer rating = player.getRating();
			if (rating != null)
				map.put(label + "Elo", rating.toString());
			if (player.getTeam() != null)
				map.put(label + "Team", player.getTeam());
		}
	}

	public String getWhite() {
		return pgn(white);
	}

	private String pgn(Player player) {
		if (player == null)
			return null;
		return PGN.name(player.getLastName(), player.getFirstName());
	}

	public String getSite() {
		return tournament.getLocation();
	}

	public String getRound() {
		if (round != null)
			return String.format("%d.%d", round, nr);
		return null;
	}

	public PGNResult getResult() {
		try {
			return PGNResult.parse(result);
		} catch (IllegalArgumentException ex) {
			return null;
		}
	}

	public Ply[] getPlies() {
		return plies;
	}

	public String getEvent() {
		String retv = tournament.getDescription();
		// A blank or whitespace-only description falls back to the tournament name.
		if (retv == null || retv.trim().length() == 0)
			retv = tournament.getName();
		return retv;
	}

	public PGNDate getDate() {
		return date;
	}

	public String getBlack() {
		return pgn(black);
	}

	@Override
	public ChessPosition getBeginPosition() {
		return Chess.STANDARD_RULES.getPosition();
	}

	@Override
	public Map<String, String> getAttributes() {
		// Returns the map itself, so changes made by the caller show in later calls.
		return map;
	}

	@Override
	public String getComment() {
		return comment;
	}

}
