/*
 * Holds one tournament's TFDGame wrappers by game number and pushes the changed ones to a
 * TFDOutput. The due field holds the earliest next-due time over all games, is recomputed on each
 * push, and drops to 0 whenever a game is updated or all games are removed.
 */
package com.caldetor.livechess.core.manager.upload.tfd;

import com.teldador.chess.pgn.PGN;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.dgt.tfd.TomaFlashDisplay;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TFDTournament {
	private Map<Integer, TFDGame> games;

	private UUID uuid;

	private long due;

	public TFDTournament(UUID uuid) {
		games = new ConcurrentHashMap<Integer, TFDGame>();
		this.uuid = uuid;
	}

	public UUID getUUID() {
		return uuid;
	}

	public void removeAll() {
		games.clear();
		due = 0;
	}

	/**
	 * An existing wrapper is reused only for the same Game instance; a different Game under the
	 * same number gets a new wrapper.
	 */
	public synchronized void update(Game game) {
		int id = game.getNr();
		TFDGame data = games.get(id);
		if (data != null && data.getGame() == game) {
			data.update();
		} else {
			games.put(id, data = new TFDGame(game));
		}
		due = 0;
	}

	public long getDue() {
		return due;
	}
	
	/**
	 * Works on a snapshot of the games. Each game's isDue runs even when forced, so due times stay
	 * current, and with no games due stays Long.MAX_VALUE. Returns false without writing index
	 * files when no game was pushed.
	 */
	public boolean push(TFDOutput output, TFDDirectory directory, boolean force) throws IOException {
	        TFDGame[] prepare = games.values().toArray(new TFDGame[games.size()]);
		due = Long.MAX_VALUE;
                boolean pgnChanged = false;
		boolean changed = force;

		for (TFDGame any : prepare) {
			boolean updated = any.isDue(output);
			if (force || updated) {
				boolean p = any.pgn();
				output.pushGame(directory, any);
				pgnChanged |= p;
				changed = true;
			}
			due = Math.min(due, any.getDue());
		}
		
		if (!changed) {
		  // Keine Spiele wurden verändert
		  return false;
		}

		// Sorting by game number fixes the order of games.pgn and of the tocks list.
		Arrays.sort(prepare);
		
		if (pgnChanged && output.uploadPGN()) {
		  // Upload regenerated PGN.
		  StringBuffer sb = new StringBuffer();
		  for (TFDGame p : prepare) {
		    sb.append(p.getPGN());
		  }
		  
		  output.pushString(directory, "games.pgn", sb.toString(), PGN.CHARSET);
		}

		StringBuffer sb = new StringBuffer();
		try {
			TomaFlashDisplay.tocks(sb, Arrays.asList(prepare), Integer.toString(output.getVersion()));
		} catch (IOException e) {
			// Dies kann nicht sein
		}
		output.pushString(directory, "tocks.txt", sb.toString(), TomaFlashDisplay.CHARSET);

		// For version 4 this writes "<4>"; it is written after tocks.txt, once all game files are
		// out.
		String tock = "<" + output.getVersion() + ">";
		output.pushString(directory, "tock.txt", tock, TomaFlashDisplay.CHARSET);
		
		return true;
	}
}
