/*
 * Wraps one split player row and reads typed fields from it through the column offsets a
 * PairTwoHeaders found in the heading line. Every getter goes through one of four helpers. These
 * helpers turn a missing heading, a row too short for the column, or unparsable text into null or
 * a caller-given default instead of an exception. getPosition differs: it needs a readable number.
 */
package com.teldador.pairing.pairtwo.parser;

public class PairTwoRecord {

    private PairTwoHeaders header;
    private String[] data;

    public PairTwoRecord(PairTwoHeaders header, String[] data) {
        this.header = header;
        this.data = data;
    }

    private String text(PairTwoLanguage.Header header) {
        int offset = this.header.offset(header);
        if (offset < 0) { return null; }
        if (offset >= data.length) { return null; }
        // Needed because an unset offset is 0, so without it a missing heading would read column
        // 0.
        if (!this.header.has(header)) { return null; }
        return data[offset]; 
    }

    /**
     * Parses the cell as a decimal Integer. A missing heading, short row or non-numeric text
     * returns def.
     */
    private Integer integer(PairTwoLanguage.Header header, Integer def) {
        int offset = this.header.offset(header);
        if (offset < 0) { return def; }
        if (offset >= data.length) { return def; }
        if (!this.header.has(header)) { return def; }
        String value = data[offset];
        try {
            if(value == "") {return def; }
            return new Integer(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Like integer, but only the text before the first space is parsed, so "7 x" gives 7. A cell
     * starting with a space is parsed whole and usually falls back to def.
     */
    private Integer integerC(PairTwoLanguage.Header header, Integer def) {
        int offset = this.header.offset(header);
        if (offset < 0) { return def; }
        if (offset >= data.length) { return def; }
        if (!this.header.has(header)) { return def; }
        String value = data[offset];
        try {
            if(value == "" || value == null) {return def; }
            int i = value.indexOf(' ');
            if (i > 0) {
                value = value.substring(0, i);
            }
            return new Integer(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Parses the cell with Float's string constructor, so "3.5" gives 3.5. A missing heading,
     * short row or unparsable text returns null.
     */
    private Float real(PairTwoLanguage.Header header) {
        int offset = this.header.offset(header);
        if (offset < 0) { return null; }
        if (offset >= data.length) { return null; }
        if (!this.header.has(header)) { return null; }
        try {
            return new Float(data[offset]);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Requires a numeric N cell: the null default cannot be unboxed to int and throws
     * NullPointerException.
     */
    public int getPosition() {
        return integerC(PairTwoLanguage.Header.N,null);
    }

    public String getName() {
        return text(PairTwoLanguage.Header.NAME);
    }

    public Integer getCategory() {
        return integer(PairTwoLanguage.Header.CATEGORY,null);
    }
    
    /**
     * A missing, unparsable or zero rating all come back as null, so 0 never reaches callers; 1850
     * returns 1850.
     */
    public Integer getELO() {
        int elo = integer(PairTwoLanguage.Header.RATING,0);
        if (elo == 0) {
            return null;
        }
        return elo;
    }
    
    public Integer getFideELO() {
        int elo = integer(PairTwoLanguage.Header.FIDE_RATING,0);
        if (elo == 0) {
            return null;
        }
        return elo;
    }

    /**
     * Null when the gender column is absent or the cell matches neither code.
     */
    public PairTwoGender getGender() {
        return header.gender(text(PairTwoLanguage.Header.GENDER));
    }

    public Integer getClubNr() {
        return integer(PairTwoLanguage.Header.CLUBNR,null);
    }
    
    public String getClub() {
        return text(PairTwoLanguage.Header.CLUB);
    }
    
    public Integer getKBSB() {
        return integer(PairTwoLanguage.Header.NR,null);
    }
    
    public Float getPoints() {
        return real(PairTwoLanguage.Header.POINTS);
    }
    
    public Integer getPrest() {
        return integer(PairTwoLanguage.Header.PERF,null);
    }
    
    public String getResult() {
        return text(PairTwoLanguage.Header.RESULT);
    }
    
    public Float getProgress() {
        return real(PairTwoLanguage.Header.PROGRESS);
    }
    
    public Float getSB() {
        return real(PairTwoLanguage.Header.SB);
    }
    
    public Integer getWins() {
        return integer(PairTwoLanguage.Header.WINS,null);
    }
    
    public Integer getRank() {
        return integer(PairTwoLanguage.Header.RANK,null);
    }

    public Float getAr() {
        return real(PairTwoLanguage.Header.AR);
    }

    public String getBirthDay() {
        return text(PairTwoLanguage.Header.BIRTHDAY);
    }
    
    public String getCountry() {
        return text(PairTwoLanguage.Header.COUNTRY);
    }
    
    public Float getGain() {
        return real(PairTwoLanguage.Header.GAIN);
    }

    /**
     * Defaults to 0 rather than null when the column is absent or unreadable.
     */
    public Integer getPlayed() {
        return integer(PairTwoLanguage.Header.PLAYED,0);
    }
    
    public Float getBucholz() {
        return real(PairTwoLanguage.Header.BUCHOLZ);
    }
    
    public Integer getFide() {
        return integer(PairTwoLanguage.Header.FIDEID,null);
    }
    
    public Integer getBlack() {
        return integer(PairTwoLanguage.Header.BLACK,null);
    }
    
    public Float getKoya() {
        return real(PairTwoLanguage.Header.KOYA);
    }
}
