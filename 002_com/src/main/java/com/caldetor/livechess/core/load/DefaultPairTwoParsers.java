/*
 * Builds a Tournament from a PairTwo file by implementing the PairTwoParser callbacks.
 * newTournament creates the tournament, and newPlayer, newRound and newPairing build the domain
 * objects. The end callbacks attach the collected players, games, absentees, forfaits, byes and
 * rounds. parse(File) runs the inherited stream parse and returns whatever tournament the
 * callbacks built.
 */
package com.caldetor.livechess.core.load;

import com.teldador.pairing.pairtwo.parser.PairTwoParser;
import com.teldador.pairing.pairtwo.parser.PairTwoRecord;
import com.teldador.pairing.pairtwo.parser.PairTwoResult;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.Player;
import com.caldetor.livechess.common.domain.Round;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.common.domain.data.GameImpl;
import com.caldetor.livechess.common.domain.data.PlayerImpl;
import com.caldetor.livechess.common.domain.data.RoundImpl;
import com.caldetor.livechess.common.domain.data.TournamentImpl;
import com.caldetor.livechess.common.util.NameUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class DefaultPairTwoParsers extends PairTwoParser<Player, Round, Game> {

	/**
	 * Only newTournament sets this field. endPlayers and endTournament dereference it, so
	 * newTournament must run first within the same parse; a second parse replaces the field.
	 */
	private Tournament tournament;

	public Tournament parse(File file) throws IOException {
		FileInputStream fis = new FileInputStream(file);
		// The stream is closed in the finally block, so a parse failure still releases the file
		// before the IOException propagates.
		try {
			parse(fis);
		} finally {
			fis.close();
		}
		return tournament;
	}

	public Tournament parse(String name) throws IOException {
		return parse(new File(name));
	}

	public Tournament getTournament() {
		return tournament;
	}

	@Override
	public void endTournament(List<Round> rounds) {
		tournament.setRounds(rounds);
	}

	@Override
	public Player newPlayer(PairTwoRecord record) {
		// create a new player
		Player player = new PlayerImpl();
		// set the name
		NameUtil.setName(player, record.getName(), ' ', true);
		// prefer the FIDE elo, fall back to the national elo
		Integer elo = record.getFideELO();
		if (elo == null) {
			elo = record.getELO();
		}
		player.setRating(elo);
		return player;
	}

	@Override
	public void endPlayers(List<Player> players) {
		tournament.setPlayers(players);
	}

	@Override
	public Round newRound(int roundnr, Date date) {
		Round round = new RoundImpl();
		round.setDate(date);
		return round;
	}

	@Override public void endRound(
			    Round         round    ,
			    List<Game>    games    ,
			    List<Player>  absents  ,
			    List<Player>  forfaits ,
			    List<Player>  byes     ) {
		
		round.setGames(games);
		round.setAbsentees(absents);
		round.setByes(byes);
		round.setForfaits(forfaits);
	}

	@Override
	public Game newPairing(Round round, int board, Player white, Player black, PairTwoResult result) {
		Game game = new GameImpl();
		game.setWhite(white);
		game.setBlack(black);
		if (result != null) {
			game.setResult(result.toString());
		}
		return game;
	}

	@Override
	public void newTournament(String name) {
		tournament = new TournamentImpl();
	}
}
