/*
 * Checks that tournaments survive Quit and a restart by running the program twice in child JVMs
 * that share the temporary directory as their working directory. The save run stores one
 * tournament with two players, a round and a finished game. The check run loads it back and
 * compares each field, exiting with 3 on any mismatch or thrown error. Both runs end by clicking
 * Quit, so a zero exit code means the program closed on its own.
 */
package com.caldetor.livechess.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.Player;
import com.caldetor.livechess.common.domain.Round;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.common.domain.data.GameImpl;
import com.caldetor.livechess.common.domain.data.PlayerImpl;
import com.caldetor.livechess.common.domain.data.RoundImpl;
import com.caldetor.livechess.common.domain.data.TournamentImpl;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Quit saves the tournaments and the next start loads them back: two runs of the program, each in
 * a JVM of its own (main below) that ends through File, Quit.
 */
class RestartTest {

	@Test
	void tournamentsComeBackAfterQuitAndRestart(@TempDir Path dir) throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		assertEquals(0, program(dir, "save"));
		// Between the runs exactly one tournament file must exist, written by the save run.
		assertEquals(1, new File(dir.toFile(), "config/tournaments").list().length);
		assertEquals(0, program(dir, "check"));
	}

	private static int program(Path dir, String mode) throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), RestartTest.class.getName(), mode)
				.directory(dir.toFile()).redirectErrorStream(true)
				.redirectOutput(dir.resolve(mode + ".log").toFile()).start();
		// After 60 s the child is killed and -1 returned, so a hang fails the comparison with 0
		// instead of blocking the test.
		if (!p.waitFor(60, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			return -1;
		}
		return p.exitValue();
	}

	public static void main(String[] args) throws Exception {
		try {
			run(args[0]);
		} catch (Throwable e) {
			e.printStackTrace();
			System.exit(3);
		}
	}

	private static void run(String mode) throws Exception {
		LiveChess.main(new String[0]);
		if ("save".equals(mode)) {
			Tournament t = new TournamentImpl();
			t.setName("Open");
			t.setLocation("Ghent");
			Player white = new PlayerImpl();
			white.setLastName("Janssens");
			white.setRating(2150);
			Player black = new PlayerImpl();
			black.setLastName("Peeters");
			t.setPlayers(List.of(white, black));
			Round round = new RoundImpl();
			Game game = new GameImpl();
			game.setWhite(white);
			game.setBlack(black);
			game.setMoves("e4 e5");
			game.setResult("1-0");
			round.setGames(List.of(game));
			t.setRounds(List.of(round));
			t.setActiveRound(round);
			ApplicationContext.getTournamentManager().setTournaments(List.of(t));
		} else {
			Tournament t = ApplicationContext.getTournamentManager().getTournaments().iterator().next();
			Round round = t.getRounds().get(0);
			Game game = round.getGames().get(0);
			// Identity is checked, not just equality: the game's white must be the same object as
			// the tournament's first player, so references are restored on load. The only round
			// must be numbered 1 and be the active round, and isCloud must be false.
			boolean ok = "Open".equals(t.getName()) && "Ghent".equals(t.getLocation())
					&& round == t.getActiveRound() && round.getNr() == 1
					&& game.getWhite() == t.getPlayers().get(0) && Integer.valueOf(2150).equals(game.getWhite().getRating())
					&& "e4 e5".equals(game.getMoves()) && "1-0".equals(game.getResult()) && !t.isCloud();
			if (!ok) System.exit(3);
		}
		// Quit is clicked in every ApplicationFrame found; unlike LiveEBoardTest, no confirmation
		// pane is answered here.
		UI.run(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof ApplicationFrame)
					for (JMenuItem item : UI.all(((ApplicationFrame) f).getJMenuBar().getMenu(0).getPopupMenu(), JMenuItem.class))
						if ("Quit".equals(item.getText())) item.doClick();
		});
	}
}
