/*
 * Records, for one standings heading line, the column where each known heading appears, and turns
 * a gender cell into a PairTwoGender. PairTwoRecord reads cells through offset and has, both
 * indexed by a PairTwoLanguage.Header ordinal. The gender pair comes from the language that built
 * this object.
 */
package com.teldador.pairing.pairtwo.parser;

import java.util.Map;

public class PairTwoHeaders {

    public static final int POSITION = 0;
    public static final int NAME = 1;

    private String[] gender;
    private int[] offset;
    private boolean[] found;

    public PairTwoHeaders(Map<String,Integer> header, String[] headers, String[] gender) {
        this.gender = gender;
        offset = new int[header.size()];
        found = new boolean[header.size()];
        for (int column = 0; column < headers.length; column++) {
            Integer index = header.get(headers[column]);
            // When a heading repeats, only its first column is kept. Headings the language does
            // not know are ignored.
            if (index != null && !found[index])  {
                offset[index] = column;
                found[index] = true;
            }
        }
    }

    public int offset(PairTwoLanguage.Header header) {
        return offset[header.ordinal()];
    }

    public boolean has(PairTwoLanguage.Header header) {
        return found[header.ordinal()];
    }

    /**
     * Entry 0 maps to MALE and entry 1 to FEMALE. Any other text, including null, returns null.
     */
    public PairTwoGender gender(String g) {
        if (gender[0].equals(g)) {
            return PairTwoGender.MALE;
        } else if (gender[1].equals(g)) {
            return PairTwoGender.FEMALE;
        }
        return null;
    }
}
