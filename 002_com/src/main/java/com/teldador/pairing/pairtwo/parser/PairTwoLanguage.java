/*
 * Holds, for each supported export language, the regular expressions that recognise the standings
 * title, round titles and the absent, forfait and bye status cells, plus that language's heading
 * texts and two gender codes. Instances live in a static list filled by the static initializer.
 * isStandings picks the language from the standings title line, and the parser then uses that same
 * instance for all later line tests and to build the PairTwoHeaders for the heading row.
 */
package com.teldador.pairing.pairtwo.parser;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PairTwoLanguage {

    private Pattern standingPattern;
    private Pattern roundPattern;
    private Pattern absentPattern;
    private Pattern forfaitPattern;
    private Pattern byePattern;

    /**
     * The order of these constants must match the order of heading texts passed to add. The header
     * map stores each text's array position, and PairTwoHeaders indexes its arrays by ordinal.
     */
    public enum Header {
        N, NAME, RANK, CATEGORY, RATING, FIDE_RATING, TITEL, GENDER, BIRTHDAY, CLUB, CLUBNR, COUNTRY, 
        NR, FIDEID, POINTS, AR, PLAYED, PERF, GAIN, RESULT, PROGRESS, BUCHOLZ, SB, WINS, BLACK, KOYA};

    private Map<String,Integer> header = new HashMap<String,Integer>();
    private String[] gender;
    /**
     * isStandings tries the registered languages in the order they were added.
     */
    private static List<PairTwoLanguage> languages = new LinkedList<PairTwoLanguage>();

    static {
        // The round pattern's group 1 is the round number and the optional group 2 is a
        // day-month-year date, so "Ronde 3, 12-3-2011" gives 3 and "12-3-2011". Gender codes are
        // listed as male first, then female.
        add("(?:Eindklassement|Klassement na ronde \\d+|Spelerslijst)",
                "Ronde (\\d+)\\s*(?:,?\\s*(\\d+-\\d+-\\d+))?",
                "\\s*Afwezig\\s*",
                "\\s*Forfait\\s*",
                "\\s*1 bye\\s*",
                new String[] { "M", "V"},
                new String[] {
                        "N", "Naam", "Rnk", "Cat", "ELO", "Fide", "Titel", "V/M", "Geboorte", "Club", "ClNr", "Land",
                        "Nr", "FIDE ID Nr", "Ptn", "AR", "P", "Prest", "Winst", "Res", "Vsch", "Buch", "S B", "Win", "Zwa", "Koy"
                });
    }

    private PairTwoLanguage(String standings, 
            String round, 
            String absent,
            String forfait, 
            String bye, 
            String[] gender, 
            String[] headers) {
        standingPattern = Pattern.compile(standings);
        roundPattern = Pattern.compile(round);
        absentPattern = Pattern.compile(absent);
        forfaitPattern = Pattern.compile(forfait);
        byePattern = Pattern.compile(bye);
        this.gender = gender;
        // Maps each heading text to its index; if a text repeated, the later index would win.
        for (int i = 0; i < headers.length; i++) {
            header.put(headers[i], i);
        }
    }

    private static void add(String standings, 
            String round, 
            String absent,
            String forfait, 
            String bye, 
            String[] gender, 
            String[] headers) {
        PairTwoLanguage language = new PairTwoLanguage(standings, 
                round,
                absent,
                forfait,
                bye,
                gender, 
                headers);
        languages.add(language);
    }

    private boolean matchStanding(String line) {
        return standingPattern.matcher(line).matches();
    }

    /**
     * Returns the first language whose title pattern matches the whole line, or null, which the
     * parser treats as "not yet in the standings".
     */
    public static PairTwoLanguage isStandings(String line) {
        for (PairTwoLanguage language : languages) {
            if (language.matchStanding(line)) { return language; }
        }
        return null;
    }

    /**
     * Returns the matcher itself so the caller can read the round number and date groups. Returns
     * null unless the whole line matches.
     */
    public Matcher isRound(String line) {
        Matcher matcher = roundPattern.matcher(line);
        if (matcher.matches()) { return matcher; }
        return null;
    }
    
    public boolean isAbsent(String line) {
        return absentPattern.matcher(line).matches();
    }
    
    public boolean isForfait(String line) {
        return forfaitPattern.matcher(line).matches();
    }

    public boolean isBye(String line) {
        return byePattern.matcher(line).matches();
    }

    /**
     * A fresh PairTwoHeaders is built for each heading line, sharing this language's map and
     * gender codes.
     */
    public PairTwoHeaders header(String[] headers) {
        return new PairTwoHeaders(header, headers, gender);
    }

}
