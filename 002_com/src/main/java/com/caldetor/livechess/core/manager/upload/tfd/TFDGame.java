/*
 * Wraps one Game for the flash display: it parses the game's move text into plies, renders its
 * PGN, and tracks when it should next be pushed. TFDTournament calls update when the game changes,
 * isDue on each push pass to decide whether to send it, and pgn to refresh the cached PGN text.
 * The due time starts at zero after every update, so the next isDue check with a later output time
 * reports the game as due.
 */
package com.caldetor.livechess.core.manager.upload.tfd;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Chess;
import com.teldador.chess.game.Ply;
import com.teldador.chess.notation.ESAN;
import com.teldador.chess.pgn.PGN;
import com.caldetor.livechess.common.domain.EClock;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.util.GameWrapper;
import com.caldetor.livechess.common.util.NameUtil;
import com.caldetor.livechess.dgt.tfd.TomaGame;

import java.io.IOException;

public class TFDGame implements TomaGame, Comparable<TFDGame> {
	private Game game;

	private int version;

	private String name;

	private long due;

	private Ply[] plies;

	private String pgn;

	public TFDGame(Game game) {
		this.game = game;
		name = Integer.toString(game.getNr());
		update();
	}

	/**
	 * Renders the PGN from the plies parsed at the last update and caches it; returns true when
	 * the text differs from the cached one, including the first call.
	 */
	public boolean pgn() {
		StringBuffer sb = new StringBuffer();

		try {
			PGN pgn = new PGN(sb);
			pgn.add(new GameWrapper(game.getRound().getTournament(), game,
					plies));
		} catch (IOException e) {
			// Dies in ein StringBuffer
		}

		String pgn = sb.toString();
		boolean changed = this.pgn == null || !this.pgn.equals(pgn);
		this.pgn = pgn;
		return changed;
	}

	/**
	 * Null move text yields an empty ply array; parsing always starts from the standard initial
	 * position. Resetting due forces the next push.
	 */
	public void update() {
		String moves = game.getMoves();

		if (moves == null) {
			plies = new Ply[0];
		} else {
			plies = ESAN.DEFAULT.parseMoves(Chess.STANDARD_RULES.getPosition(),
					moves);
		}

		due = 0;
	}

	public int getVersion() {
		return version;
	}

	public String getId() {
		return name;
	}

	public Board getBeginBoard() {
		return Chess.BOARD_DEFAULT;
	}

	public Ply[] getPlies() {
		return plies;
	}

	/**
	 * A game without a result reports "*".
	 */
	public String getResult() {
		String result = game.getResult();
		if (result == null) {
			return "*";
		} else {
			return result;
		}
	}

	public Integer getSecondsWhite() {
		EClock clock = game.getClock();
		return clock == null ? null : clock.getWhiteAdjusted();
	}

	public Integer getSecondsBlack() {
		EClock clock = game.getClock();
		return clock == null ? null : clock.getBlackAdjusted();
	}

	/**
	 * Seconds until the next poll for one side: 60 when its time is unknown or it is not on move;
	 * above 600 seconds, e.g. 725 gives 725 % 60 + 1 = 6; otherwise the configured interval.
	 */
	private int next(TFDConfig config, Integer time, boolean turn) {
		if (time == null || !turn) {
			return 60;
		} else if (time > 600) {
			return time % 60 + 1;
		} else {
			return config.getInterval();
		}
	}

	/**
	 * Due only when the output's update time is past the stored due time; it then records the
	 * output version and sets the next due time. With a stopped or missing clock that is one
	 * minute later. Example: white on move with 725 s gives 6, black gives 60, so due = time +
	 * 6000 ms.
	 */
	public boolean isDue(TFDOutput output) {
		long time = output.getUpdateTime();

		if (time > due) {
			version = output.getVersion();
			EClock clock = game.getClock();
			if (clock == null || !clock.isRunning()) {
				due = time + 60000L;
			} else {
				int wtime = next(output.getConfig(), clock.getWhiteAdjusted(),
						clock.isWhiteTurn());
				int btime = next(output.getConfig(), clock.getBlackAdjusted(),
						!clock.isWhiteTurn());
				due = time + 1000L * Math.min(wtime, btime);
			}
			return true;
		} else {
			return false;
		}
	}

	public String getWhite() {
		return NameUtil.getName(game.getWhite());
	}

	public String getBlack() {
		return NameUtil.getName(game.getBlack());
	}
	
	/**
	 * Orders games by game number, ascending.
	 */
	public int compareTo(TFDGame o) {
		return game.getNr()-o.game.getNr();
	}

	public Game getGame() {
		return game;
	}

	public String getName() {
		return name;
	}

	public long getDue() {
		return due;
	}

	public Object getPGN() {
		return pgn;
	}
}
