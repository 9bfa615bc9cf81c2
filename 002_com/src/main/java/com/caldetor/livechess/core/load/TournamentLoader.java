/*
 * Lets the user pick a PairTwo or PGN file and merges its players, rounds and games into an
 * existing tournament. The merge goes through a TournamentUpdate with the ALL strategy and is
 * committed once at the end. PGN import is limited to a single round. Games with a board number in
 * their Round tag keep that number, and the rest fill the gaps from board 1 upward. A complete
 * date shared by all dated games becomes the round date.
 */
package com.caldetor.livechess.core.load;

import com.teldador.chess.game.Ply;
import com.teldador.chess.notation.ESAN;
import com.teldador.chess.pgn.IllegalPGNException;
import com.teldador.chess.pgn.PGN;
import com.teldador.chess.pgn.PGNDate;
import com.teldador.chess.pgn.PGNGameInfo;
import com.teldador.chess.pgn.PGNResult;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.Player;
import com.caldetor.livechess.common.domain.Round;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.common.domain.data.GameImpl;
import com.caldetor.livechess.common.domain.data.PlayerImpl;
import com.caldetor.livechess.common.util.NameUtil;
import com.caldetor.livechess.ui.UICommon;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class TournamentLoader {

	/**
	 * Splits a PGN Round tag into a round, an optional board after a dot, and any further dot
	 * suffix. For example, "3" gives round 3 with no board, while "3.12" and "3.12.1" both give
	 * round 3, board 12. A tag that does not start with digits does not match.
	 */
	private static Pattern roundPattern = Pattern.compile("(\\d+)(?:\\.(\\d+))?(?:\\..*)?");

	/**
	 * The default filter accepts every game, and it is the one that load passes to the PGN import.
	 */
	private static TournamentLoadFilter filter = new TournamentLoadFilter() {
		
		public boolean accept(Integer round, Integer board) {
			return true;
		}
	};
	
	public boolean load(Tournament tournament) throws IOException {
		JFileChooser chooser = new JFileChooser();
		chooser.addChoosableFileFilter(new FileFilter() {
			
			@Override
			public String getDescription() {
				return "PairTwo file (*.txt)";
			}
			
			@Override
			public boolean accept(File f) {
				String name = f.getName();
				return f.isDirectory() || name.matches(".*\\.txt");
			}
		});
		chooser.addChoosableFileFilter(new FileFilter() {
			
			@Override
			public String getDescription() {
				return "PGN (*.pgn)";
			}
			
			@Override
			public boolean accept(File f) {
				String name = f.getName();
				return f.isDirectory() || name.matches(".*\\.pgn");
			}
		});
		chooser.setMultiSelectionEnabled(false);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (chooser.showOpenDialog(UICommon.findActiveFrame()) != JFileChooser.APPROVE_OPTION) {
			return false;
		}
		File file = chooser.getSelectedFile();
		// Dispatch uses the lower-cased name, so any other extension returns false without loading
		// anything.
		String name = file.getName().toLowerCase();
		if (name.endsWith(".pgn")) {
			return pgn(file, filter, tournament);
		} else if (name.endsWith(".txt")) {
			return p2(file, tournament);
		}
		return false;
	}
	
	private boolean p2(File file, Tournament tournament) throws IOException {
		DefaultPairTwoParsers p2 = new DefaultPairTwoParsers();
		Tournament retv = p2.parse(file);
		// The ALL strategy keeps the existing value wherever the parsed value is null.
		TournamentUpdate updt = new TournamentUpdate(tournament, TournamentMerge.ALL);
		for (Player player : retv.getPlayers()) {
			updt.addPlayer(player);
		}
		for (Round round : retv.getRounds()) {
			updt.addRound(round.getNr(), round);
			for (Game game : round.getGames()) {
				updt.addGame(round.getNr(), game.getNr(), game);
			}
		}
		updt.commit();
		return true;
	}

	private boolean pgn(File file, TournamentLoadFilter filter, Tournament tournament) throws IOException {
		PGNGameInfo[] games;
		try {
			games = PGN.read(file);
		} catch (IllegalPGNException e) {
			throw new IOException(e);
		}

		Set<Integer> rounds = new TreeSet<Integer>();
		Set<PGNDate> date = new HashSet<PGNDate>();
		Map<Integer, PGNGameInfo> ordered = new TreeMap<Integer, PGNGameInfo>();
		List<PGNGameInfo> unordered = new ArrayList<PGNGameInfo>();
		for (PGNGameInfo game : games) {
			// can't use this game without round number
			String text = game.getRound();
			if (text == null) {
				continue;
			}
			Matcher match = roundPattern.matcher(text);
			if (match.matches()) {
				// Every matched round is recorded, even for games the filter rejects, so those
				// games still count in the one-round check below.
				Integer round = new Integer(match.group(1));
				Integer board = match.group(2) == null ? null : new Integer(match.group(2));
				rounds.add(round);
				if (filter.accept(round, board)) {
					// If an earlier game already took this board number, the later game goes to
					// the unordered list.
					if (round != null && board != null && !ordered.containsKey(board)) {
						ordered.put(board, game);
					} else {
						unordered.add(game);
					}
				}
			} else {
				unordered.add(game);
			}
			PGNDate d = game.getDate();
			if (d != null) {
				date.add(d);
			}
		}
		// games of more than one round?
		if (rounds.size() > 1) {
			UICommon.popup(String.format("Games found that belong to different rounds: %s", rounds), UICommon.findActiveFrame());
			return false;
		}

		// update tournament from games
		TournamentUpdate updt = new TournamentUpdate(tournament, TournamentMerge.ALL);
		int round;
		if (rounds.size() == 1) {
			round = rounds.iterator().next().intValue();
		} else {
			// When no game had a parsable round, the games form a new round after the existing
			// ones.
			round = tournament.getRounds().size() + 1;
		}
		int nr = 1;
		// Each unordered game takes the lowest free board number. Numbered games are placed first
		// at their own number as the count reaches it. For example, numbered boards {1,3} and
		// unordered games A and B end up as 1, A at 2, 3, and B at 4.
		for (PGNGameInfo info : unordered) {
			while (true) {
				PGNGameInfo i = ordered.remove(nr);
				if (i == null) {
					add(updt, round, nr++, info);
					break;
				} else {
					add(updt, round, nr, i);
					nr++;
				}
			}
		}
		// Numbered games whose board the count never reached are added at their own number, in
		// ascending order.
		for (Map.Entry<Integer, PGNGameInfo> e : ordered.entrySet()) {
			add(updt, round, e.getKey(), e.getValue());
		}
		updt.commit();
		
		// The round date is only set when all dated games share one date and that date is
		// complete.
		if (date.size() == 1) {
			PGNDate pgnDate = date.iterator().next();
			if (pgnDate.isComplete()) {
				tournament.getRounds().get(round - 1).setDate(pgnDate.getDate());
			}
		}
		return true;
	}

	/**
	 * Builds both players and the game from one PGN entry; the game references the player
	 * instances that addPlayer returns.
	 */
	private void add(TournamentUpdate updt, int round, int board, PGNGameInfo info) {
		// create the white player
		Player w = new PlayerImpl();
		NameUtil.setName(w, info.getWhite(), ',', false);
		w.setRating(elo("WhiteElo", info.getAttributes()));
		w = updt.addPlayer(w);

		// create the black player
		Player b = new PlayerImpl();
		NameUtil.setName(b, info.getBlack(), ',', false);
		b.setRating(elo("BlackElo", info.getAttributes()));
		b = updt.addPlayer(b);

		// create the game
		Game g = new GameImpl();
		g.setWhite(w);
		g.setBlack(b);

		// set the score
		PGNResult result = info.getResult();
		if (result != null) {
			g.setResult(result.toString());
		}

		// set the moves
		Ply[] plies = info.getPlies();
		if (plies != null && plies.length > 0) {
			g.setMoves(ESAN.DEFAULT.toString(plies));
		}

		// add the game
		updt.addGame(round, board, g);
	}

	/**
	 * Returns null for a missing attribute or for text that is not a number. For example, " 2400 "
	 * gives 2400 after trimming.
	 */
	private Integer elo(String key, Map<String, String> attributes) {
		String value = attributes.get(key);
		if (value == null) {
			return null;
		}
		try {
			return new Integer(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
