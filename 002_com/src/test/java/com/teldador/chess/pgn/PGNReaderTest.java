/*
 * Each test feeds PGN text through PGNReader into a DefaultPGNVisitor and checks the PGNGameInfo
 * array it collects: tags, ply counts that leave out comments and variations, refusal of illegal
 * moves, disambiguation when written back, the FEN start position and clock annotations.
 */
package com.teldador.chess.pgn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

import com.teldador.chess.game.ChessRules;
import com.teldador.chess.game.TimedPly;

class PGNReaderTest {

	/**
	 * Parses all of the text in one pass, and the visitor returns one entry per game.
	 */
	private static PGNGameInfo[] read(String pgn) throws Exception {
		DefaultPGNVisitor visitor = new DefaultPGNVisitor();
		new PGNReader(visitor).parse(new StringReader(pgn));
		return visitor.getGames();
	}

	@Test
	void readsTagsMovesAndResultOfEachGame() throws Exception {
		PGNGameInfo[] games = read("[Event \"Club\"]\n[White \"Anna\"]\n[Black \"Bert\"]\n[Result \"1-0\"]\n\n"
				+ "1. e4 e5 2. Nf3 Nc6 3. Bb5 {Spanish} a6 1-0\n\n"
				+ "[White \"Carl\"]\n[Black \"Dora\"]\n[Result \"*\"]\n\n1. d4 (1. c4) d5 *\n");
		assertEquals(2, games.length);
		assertEquals("Club", games[0].getEvent());
		assertEquals("Anna", games[0].getWhite());
		// Six plies (e4 e5 Nf3 Nc6 Bb5 a6), because the {Spanish} comment adds none.
		assertEquals(6, games[0].getPlies().length);
		assertEquals("Dora", games[1].getBlack());
		// Only d4 and d5 count, since the (1. c4) variation is not a ply of the main line.
		assertEquals(2, games[1].getPlies().length);
	}

	@Test
	void refusesAnIllegalMove() {
		// From the start position no pawn can go from e2 to e5.
		assertThrows(IllegalPGNException.class, () -> read("[White \"A\"]\n\n1. e5 *\n"));
	}

	@Test
	void refusesLongCastlingPastTheKnight() {
		// Bishop and queen have cleared c1 and d1, but the knight still stands on b1.
		assertThrows(IllegalPGNException.class, () -> read("[White \"A\"]\n\n1. d4 d5 2. Be3 Be6 3. Qd2 Qd7 4. O-O-O *\n"));
	}

	@Test
	void writesTheRankWhenAThirdQueenSharesTheFile() throws Exception {
		String pgn = PGN.toText(read("[SetUp \"1\"]\n[FEN \"4k3/8/8/8/8/Q1Q5/8/Q3K3 w - - 0 1\"]\n\n1. Qa1b2 *\n"));
		// Queens on a1, a3 and c3 all reach b2. The file letter a would still match a3, but rank 1
		// leaves only a1, so the rank is written.
		assertTrue(pgn.contains("1. Q1b2 "), pgn);
	}

	@Test
	void reportsTheSetUpPositionAsBeginPosition() throws Exception {
		PGNGameInfo[] games = read("[SetUp \"1\"]\n[FEN \"4k3/8/8/8/8/8/4P3/4K3 w - - 0 1\"]\n\n1. e4 Kd7 *\n");
		assertEquals(new ChessRules("4k3/8/8/8/8/8/4P3/4K3 w - - 0 1").getPosition(), games[0].getBeginPosition());
	}

	@Test
	void readsMarkedZeroCastlingMainLineClockAndResultAtEndOfInput() throws Exception {
		PGNGameInfo[] games = read("1. e4 e5 2. Nf3 Nc6 3. Bc4 Bc5 4. 0-0! {[%clk 0:00:30]} "
				+ "(4. d3 {[%clk 0:00:10]}) Nf6 0-1");
		assertEquals(8, games[0].getPlies().length);
		// Index 6 is the castling written with zeros and a mark. Its clock of 0:00:30 gives 30,
		// and the clock inside the variation is not used.
		assertEquals(30, ((TimedPly) games[0].getPlies()[6]).getTime());
	}
}
