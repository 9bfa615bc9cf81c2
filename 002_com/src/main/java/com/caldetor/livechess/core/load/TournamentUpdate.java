/*
 * Collects players, rounds and games for one tournament, merging each addition into the entry
 * already held under the same key, and then writes the result back. The constructor indexes the
 * tournament's current players, rounds and games, so later addPlayer, addRound and addGame calls
 * merge into those same objects through the TournamentMerge. commit comes last: it walks the games
 * in round and board order, rebuilds each round's game list with empty filler games on unused
 * boards, and keeps only players who sit at some board.
 */
package com.caldetor.livechess.core.load;

import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.Player;
import com.caldetor.livechess.common.domain.Round;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.common.domain.data.GameImpl;
import com.caldetor.livechess.common.domain.data.RoundImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Hulpobject voor het mergen van spelers, rondes en partijen in een toernooi.
 */
public class TournamentUpdate {
	/**
	 * Keyed through PlayerKey so that a player read again resolves to the instance already held.
	 */
	private Map<PlayerKey,Player> players = new HashMap<PlayerKey,Player>();
	/**
	 * A TreeMap keeps rounds sorted by number, so rounds.values() in commit yields them in rising
	 * order.
	 */
	private Map<Integer,Round> rounds = new TreeMap<Integer,Round>();
	/**
	 * Sorted by GameKey.compareTo, round first and then board; commit relies on this order to fill
	 * each round's list in one pass.
	 */
	private Map<GameKey,Game> games = new TreeMap<GameKey, Game>();

	private Tournament tournament;
	private TournamentMerge op;
	/**
	 * Filled only during commit, where it becomes the tournament's complete player list.
	 */
	private Set<Player> retain = new HashSet<Player>();

  public TournamentUpdate(Tournament tournament, TournamentMerge merge) {
    this.tournament = tournament;
    this.op = merge;
    for(Player p: tournament.getPlayers())
      players.put(new PlayerKey(p), p);
    for(Round r: tournament.getRounds()) {
      rounds.put(r.getNr(), r);
      for(Game g: r.getGames())
        games.put(new GameKey(r.getNr(), g.getNr()), g);
    }
  }

  public void commit() {
    // rondes toevoegen
    Iterator<Map.Entry<GameKey,Game>> gamesi = games.entrySet().iterator();
    // rnr is the round whose list is being built; 0 means none yet, so round numbers are taken to
    // start at 1.
    int rnr = 0;
    Round round = null;
    List<Game> games = new ArrayList<Game>();
    while(gamesi.hasNext()) {
      Map.Entry<GameKey,Game> e = gamesi.next();
      GameKey k = e.getKey();
      Game g = e.getValue();
      int needround = k.round;
      // Steps one round at a time, so a skipped number still gets a round: with games only in
      // rounds 1 and 3, round 2 is looked up or created and given an empty list.
      while(needround != rnr) {
        if(round != null && round instanceof Round)
          round.setGames(games);
        games = new ArrayList<Game>();
        rnr++;
        round = rounds.get(rnr);
        if(round == null) {
          // ronde kon niet aangetroffen worden
          round = new RoundImpl();
          rounds.put(rnr, round);
        }
      }
      // check of er voldoende plaats is
      while(games.size() + 1< k.board) {
        Game eg = new GameImpl();
        games.add(eg);
      }
      games.add(g);
      // alleen spelers die in een partij voorkomen blijven behouden
      retain(g.getWhite());
      retain(g.getBlack());
    }
    // laatste ronde afmaken
    if(round != null)
      round.setGames(games); 
    // het hele toernooi in orde maken
    tournament.setRounds(new ArrayList<Round>(rounds.values()));
    tournament.setPlayers(new ArrayList<Player>(retain));
  }

	private void retain(Player p) {
	  if(p!=null)
      retain.add(p);
	}

	/**
	 * When a matching player is held, the new data is merged into it and the held instance is
	 * returned, so callers should go on with the returned player rather than the argument.
	 */
	public Player addPlayer(Player player) {
		Player retv = players.get(new PlayerKey(player));
		if(retv==null) {
			retv = player;
			players.put(new PlayerKey(player), player);
		} else {
			op.merge(retv, player);
		}
		return retv;
	}

	/**
	 * A second game for the same round and board is merged into the first rather than replacing
	 * it.
	 */
	public void addGame(int round, int board, Game game) {
		GameKey key = new GameKey(round, board);
		Game current = games.get(key);
		if(current==null) {
			games.put(key, game);
		} else {
			op.merge(current, game);
		}
	}

	public void addRound(int nr, Round round) {
		Round current = rounds.get(nr);
		if(current==null) {
			rounds.put(nr, round);
		} else {
			op.merge(current, round);
		}
	}

	/**
	 * Orders games by round, then board; the TreeMap uses only compareTo, while hashCode places
	 * the round above the low 16 bits.
	 */
	private static class GameKey implements Comparable<GameKey> {
		private int round;
		private int board;
		
		public GameKey(int round, int board) {
			this.round = round;
			this.board = board;
		}

		public int hashCode() {
			return (round << 16) + board;
		}
		
		public boolean equals(Object obj) {
			if(obj instanceof GameKey) {
				GameKey g = (GameKey) obj;
				return g.board==board && g.round == round;
			} else {
				return false;
			}
		}

		public int compareTo(GameKey o) {
			int r = round - o.round;
			if(r!=0) return r;
			return board - o.board;
		}
	}
}
