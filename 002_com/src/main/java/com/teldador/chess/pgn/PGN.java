package com.teldador.chess.pgn;

import com.teldador.chess.core.Chess;
import com.teldador.chess.game.ChessPosition;
import com.teldador.chess.game.DefaultClock;
import com.teldador.chess.game.DefaultGameModel;
import com.teldador.chess.game.Move;
import com.teldador.chess.game.Ply;
import com.teldador.chess.game.TimedPly;
import com.teldador.chess.notation.ASAN;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * This class contains various static and non-static methods to access PGN
 * files.
 */
public class PGN {

	/** The character set used for reading and writing streams. */
	public static final Charset CHARSET = Charset.forName("ISO-8859-1");

	/**
	 * Reads all games from a PGN file.
	 * @param file
	 * 		the input file
	 * @return
	 * 		a list with games
	 * @throws IOException
	 * 		if an I/O error occurs
	 * @throws IllegalPGNException
	 * 		if the input file contains illegal data
	 */
	public static PGNGameInfo[] read(File file) throws IOException, IllegalPGNException {
		// The stream is closed in the finally block even when parsing throws.
		InputStream is = new FileInputStream(file);
		try {
			return read(is);
		} finally {
			is.close();
		}
	}

	/**
	 * Reads all games from a PGN input stream.
	 * @param is
	 * 		the input stream to read the PGN information from
	 * @return
	 * 		a list with games
	 * @throws IOException
	 * 		if an I/O error occurs
	 * @throws IllegalPGNException
	 * 		if the input file contains illegal data
	 */
	public static PGNGameInfo[] read(InputStream is) throws IOException, IllegalPGNException {
		try {
			InputStreamReader reader = new InputStreamReader(is, CHARSET);
			return read(reader);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads all games from a PGN reader.
	 * @param reader
	 * 		the reader to read the PGN information from
	 * @return
	 * 		a list with games
	 * @throws IOException
	 * 		if an I/O error occurs
	 * @throws IllegalPGNException
	 * 		if the input file contains illegal data
	 */
	public static PGNGameInfo[] read(Reader reader) throws IOException, IllegalPGNException {
		DefaultPGNVisitor visitor = new DefaultPGNVisitor();
		PGNReader pgnReader = new PGNReader(visitor);
		pgnReader.parse(reader);
		return visitor.getGames();
	}

	/**
	 * Writes all games as a PGN output string.
	 * @param games
	 * 		the games to write
	 * @return
	 * 		the PGN output
	 */
	public static String toText(PGNGameInfo... games) {
		StringWriter writer = new StringWriter();
		try {
			// With an Appendable target no OutputStreamWriter is kept, so flush() below has
			// nothing to push for a StringWriter.
			PGN pgn = new PGN(writer);
			for (PGNGameInfo game : games) {
				pgn.add(game);
			}
			pgn.flush();
		} catch (IOException e) {
			// This method declares no checked exception, so any IOException is rethrown unchecked.
			throw new RuntimeException(e);
		}
		return writer.toString();
	}

	/**
	 * Writes a list of games into a PGN file.
	 * @param file
	 * 		the file to write
	 * @param games
	 * 		the games to write
	 * @throws IOException
	 * 		if an I/O error occurs
	 */
	public static void write(File file, PGNGameInfo... games) throws IOException {
		FileOutputStream fos = new FileOutputStream(file);
		try {
			PGN pgn = new PGN(fos);
			for (PGNGameInfo game : games) {
				pgn.add(game);
			}
			// The OutputStreamWriter buffers encoded text. It must be flushed before the file
			// stream is closed, or the tail of the output is lost.
			pgn.flush();
		} finally {
			fos.close();
		}
	}

	private PGNWriter w;
	private OutputStreamWriter sw;

	/**
	 * Starts a new stream to write games into.
	 * @param os
	 * 		the output stream
	 */
	public PGN(OutputStream os) {
		// The writer is kept in sw so that flush() can push the encoder's buffered bytes to the
		// stream.
		w = new PGNWriter(sw = new OutputStreamWriter(os, CHARSET));
	}

	/**
	 * Starts a new stream to write games into.
	 * @param writer
	 * 		the output target
	 */
	public PGN(Appendable writer) {
		w = new PGNWriter(writer);
	}

	/**
	 * Adds a game to this PGN output.
	 * @param game
	 *      the game to add
	 * @throws IOException
	 * 		if an I/O error occurs
	 */
	public void add(PGNGameInfo game) throws IOException {
		PGNResult pgnResult = game.getResult();
		// A game without a result is written with the unknown result "*".
		String result = pgnResult == null ? "*" : pgnResult.toString();

		w.beginGame();
		// The seven standard tags are always written in this order, with a placeholder for a
		// missing value.
		tag(w, "Event", game.getEvent(), "?");
		tag(w, "Site", game.getSite(), "?");
		tag(w, "Date", game.getDate(), "????.??.??");
		tag(w, "Round", game.getRound(), "?");
		tag(w, "White", game.getWhite(), "?");
		tag(w, "Black", game.getBlack(), "?");
		tag(w, "Result", result, "*");

		Map<String, String> map = game.getAttributes();
		if (map != null) {
			for (Map.Entry<String, String> attr : map.entrySet()) {
				// Extra tags follow the standard ones, in the map's iteration order.
				w.tag(attr.getKey(), attr.getValue());
			}
		}

		DefaultGameModel model = new DefaultGameModel(game.getBeginPosition(), game.getPlies());
		// An ECO code is looked up from the moves only when the attributes do not already supply
		// one.
		if ((map == null) || !map.containsKey("ECO")) {
			ECO eco = ECODatabase.eco(model);
			if (eco != null) {
				w.tag("ECO", eco.getEco());
			}
		}

		ChessPosition begin = game.getBeginPosition();
		int moveCount = game.getPlies().length;
		// Setup and FEN tags are added only when the game starts from a position other than the
		// standard one.
		if (!begin.equals(Chess.STANDARD_RULES.getPosition())) {
			w.tag("Setup", "1");
			w.tag("FEN", begin.toString());
		}

		w.movetext();
		// n counts half-moves from 2, so n / 2 is the move number. For example, with black to move
		// first, "1..." is written and n becomes 3, and white's next move gets number 4 / 2 = 2.
		int n = 2;
		int l = model.getPlyCount();
		if (l > 0) {
			if (moveCount == 0) {
				w.whitenumber(n / 2);
			} else if (!begin.isWhiteToPlay()) {
				w.blacknumber(n / 2);
				n++;
			}
			for (int i = 0; i < l; i++) {
				Ply ply = model.getPly(i);
				Move move = ply.getMove();
				// A move number is written only before white's moves; a black move following a
				// white move shares its number.
				if (move.getPiece().isWhite()) {
					w.whitenumber(n / 2);
				}
				w.move(move.toString(ply.getPosition().getBoard(), ASAN.DEFAULT));
				if (ply instanceof TimedPly) {
					TimedPly tply = (TimedPly) ply;
					Integer secs = tply.getTime();
					if (secs != null) {
						// A recorded clock time goes out as an embedded "clk" comment right after
						// its move.
						w.ecomment("clk " + DefaultClock.toClockString(secs));
					}
				}
				n++;
			}
		}
		String comment = game.getComment();
		// The game comment is placed after the last move, just before the result.
		if (comment != null) {
			w.comment(comment);
		}
		w.endGame(result);
	}

	private static void tag(PGNWriter w, String symbol, Object result, String defValue) throws IOException {
		// A null value is replaced by the default. Every caller passes a non-null default, so
		// these tags are always written.
		if (result == null) {
			result = defValue;
		}
		if (defValue == null) {
			return;
		}
		w.tag(symbol, result.toString());
	}

	/**
	 * Flushes the underlying output stream, if any.
	 * @throws IOException
	 * 		if an I/O error occurs
	 */
	public void flush() throws IOException {
		if (sw != null) {
			sw.flush();
		}
	}

	/**
	 * Returns a name from two strings by given last and first name.
	 * @param ln
	 * 		the last name
	 * @param fn
	 * 		the first name
	 * @return
	 * 		the name
	 */
	public static String name(String ln, String fn) {
		// Blank parts count as missing. For example, ("A", "B") gives "A, B", ("A", " ") gives
		// "A", and two blank parts give null.
		ln = trim(ln);
		fn = trim(fn);
		if (fn == null) {
			return ln;
		}
		if (ln == null) {
			return fn;
		}
		return ln + ", " + fn;
	}

	/**
	 * Returns the trimmed name, or null when the name is null or only whitespace.
	 */
	private static String trim(String name) {
		if (name == null) {
			return null;
		}
		name = name.trim();
		if (name.length() == 0) {
			return null;
		}
		return name;
	}
}
