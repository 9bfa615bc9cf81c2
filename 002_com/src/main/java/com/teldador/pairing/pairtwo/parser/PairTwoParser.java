/*
 * Reads a tab- or comma-separated tournament export decoded as cp1252 and reports it through
 * callbacks that a subclass implements with its own player, round and game types. The first line
 * becomes the tournament name. Lines are skipped until one matches a standings title; standing
 * then reads the heading and player rows, and each later round title hands control to round.
 * Rounds resolve players by name through the map filled by standing, so the player list must come
 * first. endTournament and endRound run in finally blocks.
 */
package com.teldador.pairing.pairtwo.parser;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class PairTwoParser<P,R,G> {
    
    private Pattern columnSeparator;
    /**
     * Keyed by player name in file order, so endPlayers sees rows in file order. A repeated name
     * replaces the earlier player but keeps its position.
     */
    private Map<String,P> players = new LinkedHashMap<String,P>();
    private String name;

    public PairTwoParser() {
        // Splits on a single tab or comma with any spaces around it.
        columnSeparator = Pattern.compile("[ ]*[\t,][ ]*");
    }
    
    public void parse(InputStream is) throws IOException {
        Reader r;
        try {
            // A missing charset is rethrown as an unchecked exception.
            r = new InputStreamReader(is, "cp1252");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        BufferedReader br = new BufferedReader(r);
        parseReader(br);
    }

    private void parseReader(BufferedReader reader) throws IOException {
        PairTwoLanguage lang = null;
        PairTwoHeaders header = null;
        List<R> rounds = new ArrayList<R>();
        try {
            for (;;) {
                String line = reader.readLine();
                if (line == null) { return; }
                // Whatever the first line holds becomes the name passed to newTournament.
                if (name == null) { name = line; }
                // Before the standings title, round lines are not looked for. Afterwards, any line
                // that is not a round title is skipped.
                if (lang == null) {
                    lang = PairTwoLanguage.isStandings(line);
                    if (lang != null) {
                        header = standing(lang, reader);
                    }
                } else {
                    Matcher matcher = lang.isRound(line);
                    if (matcher != null) {
                        // Group 2 is null when the title carries no date; round then leaves the
                        // date null.
                        rounds.add(round(lang, header, reader, Integer.parseInt(matcher.group(1)), matcher.group(2)));
                    }
                }
            }
        } finally {
            // Runs at end of input and also when an exception escapes, with the rounds read so
            // far.
            endTournament(rounds);
        }
    }

    private PairTwoHeaders standing(PairTwoLanguage lang, BufferedReader reader) throws IOException {
        String line = reader.readLine();
        if (line == null) { throw new EOFException("Premature end of file"); }
        // A heading line is trimmed before splitting, so leading spaces do not create an empty
        // first heading.
        String[] headers = columnSeparator.split(line.trim()); 
        PairTwoHeaders retv = lang.header(headers);
        // Called only once the heading line is read, and before any newPlayer.
        newTournament(this.name);
        for (;;) {
            line = reader.readLine();
            if (line == null) { break; }
            line = line.trim();
            // A blank line, or end of input, ends the player list.
            if (line.length() == 0) { break; }
            String[] data = columnSeparator.split(line);
            
            PairTwoRecord record = new PairTwoRecord(retv, data);
            String name = record.getName();
            players.put(name, newPlayer(record));
        }
        endPlayers(new ArrayList<P>(players.values()));
        return retv;
    }

    private static Pattern dateFormat = Pattern.compile("(\\d+)-(\\d+)-(\\d+)");
    private R round(PairTwoLanguage lang, PairTwoHeaders header, BufferedReader reader, int round, String date) throws IOException {
        Date d = null;
        if (date != null) {
            Matcher m = dateFormat.matcher(date);
            if (!m.matches()) { throw new IllegalArgumentException("Bad date format: " + date); }
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTimeInMillis(0);
            // Groups are day, month, year. "12-3-2011" sets 2011, month index 2 (Calendar months
            // start at 0) and day 12, which is midnight on 12 March in the default time zone. The
            // earlier setTimeInMillis(0) leaves milliseconds at zero.
            cal.set(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(2))-1, Integer.parseInt(m.group(1)), 0, 0, 0);
            d = cal.getTime();
        }
        List<G> games = new ArrayList<G>();
        List<P> byes = new ArrayList<P>();
        List<P> forfaits = new ArrayList<P>();
        List<P> absents = new ArrayList<P>();
        R r = newRound(round, d);
        try {
            int board = 1;
            for (;;) {
                String line = reader.readLine();
                // Only an untrimmed empty line or end of input ends the round.
                if (line == null || line.length() == 0) { return r; }
                String[] data = columnSeparator.split(line);
                // Rows of six columns or fewer are skipped but still advance the board number.
                if (data.length > 6) {
                    int index = data.length - 1;
                    // a 9-column line carries one extra column per player
                    int extra = 0;
                    // With 7 or 8 columns, white is at index 1 and black at 4. With 9, they move
                    // to 2 and 6. The last column always holds the result or status.
                    if (data.length == 9) {
                        extra = 1;
                    }
                    String status = data[index];
                    // A name not in the player list yields null.
                    P player = player(data[1+extra]);
                    if (lang.isAbsent(status)) {
                        absent(r, player);
                        absents.add(player);
                    } else if (lang.isForfait(status)) {
                        forfait(r, player);
                        forfaits.add(player);
                    } else if (lang.isBye(status)) {
                        bye(r, player);
                        byes.add(player);
                    } else {
                        // A result cell that PairTwoResult cannot parse throws
                        // IllegalArgumentException and aborts the round.
                        games.add(newPairing(r, board, player(data[1+extra]), player(data[4+2*extra]), result(status)));
                    }
                }
                // Every row, including status and skipped rows, advances the board count.
                board++;
            }
        } finally {
            // Receives the lists collected so far even when reading fails.
            endRound(r, games, absents, forfaits, byes);
        }
    }
    
    private PairTwoResult result(String result) {
        return PairTwoResult.parse(result.trim());
    }

    private P player(String key) {
        return players.get(key);
    }

    public abstract void newTournament(String name);
    public abstract void endTournament(List<R> rounds);
    public abstract P newPlayer(PairTwoRecord record);
    public abstract void endPlayers(List<P> players);
    public abstract R newRound(int round, Date date);
    public abstract void endRound(R round, List<G> games, List<P> absents, List<P> forfaits, List<P> byes);
    public abstract G newPairing(R round, int board, P white, P black, PairTwoResult result);
    /**
     * Default hooks do nothing. The same players still reach endRound through the byes, forfaits
     * and absents lists.
     */
    public void bye(R round, P player) {}
    public void forfait(R round, P player) {}
    public void absent(R round, P player) {}
}
