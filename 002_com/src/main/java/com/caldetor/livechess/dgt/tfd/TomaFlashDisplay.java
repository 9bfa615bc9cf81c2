/*
 * Turns a TomaGame into bracket-delimited text datasets. The game dataset holds the licensee and
 * its key, the id, the result, both clocks and the player names, then the last two moves and the
 * final position. The position dataset holds the begin board and then, for each ply, its SAN text
 * and its TomaNotation encoding. Boards and moves are written by TomaNotation.DEFAULT and move
 * text by SAN.DEFAULT. tocks writes one id/version pair per game.
 */
package com.caldetor.livechess.dgt.tfd;

import com.teldador.chess.core.Board;
import com.teldador.chess.game.Ply;
import com.teldador.chess.notation.SAN;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Formatter;

public class TomaFlashDisplay {

	public static Charset CHARSET = Charset.forName("UTF-8");
	
	/**
	 * Maps each byte value to its remainder mod 11, so every entry is 0..10; key() sums these per
	 * byte of the licensee.
	 */
	private static int[] codes = new int[256];
	
	static {
		for(int i = 0; i < codes.length; i++) {
			codes[i] = i % 11;
		}
	}
	
	private static void time(Appendable output, Integer seconds) throws IOException {
		if(seconds == null) {
			output.append("--:--");
		}
		else {
			Formatter f = new Formatter(output);
			// Under 20 minutes (1200 s) the clock shows minutes and seconds: 125 gives "2min:05s".
			// Otherwise it shows hours and minutes: 4800 gives "1h:20min". A null clock gives
			// "--:--".
			int h = seconds / 3600, m = (seconds % 3600) / 60, s = (seconds % 60);
			boolean showSeconds = seconds < 20 * 60;
			if(showSeconds) {
				//2min:20s
				f.format("%dmin:%02ds", m, s);
			}
			else {
				// 2h:20min
				f.format("%dh:%02dmin", h, m);
			}
		}
	}
	
	/**
	 * Toma Flash Display Game & Position dataset
	 * @param g Appendable for game dataset or null
	 * @param p Appendable for position dataset or null
	 * @param game TomaGame (observable chess game)
	 * @param licensee licensee name, also used to compute the key
	 */
	public static void gameAndPosition(
			Appendable g, Appendable p, TomaGame game, String licensee
	) throws IOException {
		if(g != null) {
			// A missing or empty licensee becomes one space, so the key is computed over one byte
			// rather than none.
			if(licensee == null || licensee.length() == 0) {
				licensee = " ";
			}
			g.append("<u>").append(licensee).append('<').append(Integer.toString(key(licensee))).append("><").append(game.getId()).append("><");
			g.append(convertResult(game.getResult()));
			g.append("><");
			time(g, game.getSecondsWhite());
			g.append("><");
			time(g, game.getSecondsBlack());
			g.append("><w>");
			if(game.getWhite() != null) {
				g.append(game.getWhite());
			}
			else
				g.append(' ');
			g.append("<b>");
			if(game.getBlack() != null) {
				g.append(game.getBlack());
			}
			else
				g.append(' ');

		}
		Board board = game.getBeginBoard();
		Ply[] plies = game.getPlies();
		if(p != null) {
			p.append('<').append(game.getId()).append("><");
			TomaNotation.DEFAULT.board(p, board);
			p.append('>');
		}
		// Index of the first ply printed in the move text, so that only the last two plies appear.
		// With 5 plies, show is 3 and plies 3 and 4 are printed; with 0 or 1 plies it is 0.
		int show = plies.length - 2;
		if(show < 0)
			show = 0;
		// These start as "..." and the begin board so that a game without plies still has values
		// for the trailer; otherwise they end holding the last ply's values.
		String san = "...", ffen = TomaNotation.DEFAULT.ffen(board);
		if(g != null) {
			g.append("<m>");
		}
		for(int i = 0; i < plies.length; i++) {
			Ply ply = plies[i];
			san = SAN.DEFAULT.toString(ply);
			ffen = TomaNotation.DEFAULT.toString(ply);
			if(g != null) {
				if(i > show)
					g.append(' ');
				if(i >= show) {
					// A white move gets its number, i/2+1, so ply 2 prints "2. ". A black move
					// gets "... " only when it is the first ply shown, so the number context is
					// kept.
					if(ply.getPosition().isWhiteToPlay()) {
						g.append(Integer.toString(i / 2 + 1)).append(". ");
					}
					else
					if(i == show)
						g.append("... ");
					g.append(san);
				}
			}
			if(p != null) {
				p.append('<').append(san).append("><").append(ffen).append('>');
			}
		}
		if(g != null) {
			// With no plies the move text is just "...".
			if(plies.length == 0)
				g.append(san);
			// The trailer carries a fixed "85" field, the final position, the last SAN, a "."
			// field and the game version.
			g.append('<').append("85").append("><").append(ffen).append("><").append(san).append("><.><").append(Integer.toString(game.getVersion())).append(">");
		}
		if(p != null) {
			p.append("<.><").append(Integer.toString(plies.length)).append('>');
		}
	}

	/**
	 * Keeps only the text before the first space, and passes null through unchanged.
	 */
	private static CharSequence convertResult(String result) {
		if(result == null)
			return result;
		int i = result.indexOf(' ');
		if(i < 0)
			return result;
		return result.subSequence(0, i);
	}

	/**
	 * Sums the table value of each UTF-8 byte plus 12 times its index. "ab" gives 97%11=9, then
	 * 98%11=10 plus 12, for a key of 31; the single-space licensee gives 10.
	 */
	private static int key(String licensee) {
		byte[] bytes = licensee.getBytes(CHARSET);
		int code = 0;
		for(int i = 0; i < bytes.length; i++) {
			code+= codes[bytes[i] & 0xFF];
			code+=i*12;
		}
		return code;
	}

	public static void game(Appendable g, TomaGame game, String licensee) throws IOException {
		gameAndPosition(g, null, game, licensee);
	}

	public static void position(Appendable p, TomaGame game, String licensee) throws IOException {
		gameAndPosition(null, p, game, licensee);
	}
	
	/**
	 * Writes "<id><version>" for each game, then "<.><nr>" as the terminator.
	 */
	public static void tocks(Appendable output, Iterable<? extends TomaGame> games, String nr) throws IOException {
		for(TomaGame game : games) {
			output.append('<').append(game.getId()).append("><").append(Integer.toString(game.getVersion())).append('>');
		}
		output.append("<.><").append(nr).append('>');
	}
	
}
