/*
 * Game results as found in a round's last column. parse matches the trimmed cell against one
 * pattern per result, and toString gives each result's canonical text. The result, text and
 * pattern arrays are parallel and follow declaration order.
 */
package com.teldador.pairing.pairtwo.parser;

import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlEnumValue;

public enum PairTwoResult {
    @XmlEnumValue("1-0") WHITEWIN,
    @XmlEnumValue("1/2-1/2") DRAW,
    @XmlEnumValue("0-1") BLACKWIN,
    @XmlEnumValue("1-0 ff") WHITEWIN_FORFAIT,
    @XmlEnumValue("0-1 ff") BLACKWIN_FORFAIT,
    @XmlEnumValue("0-0 ff") BOTH_FORFAIT;
    
    private static PairTwoResult result[] = { 
        WHITEWIN,
        DRAW,
        BLACKWIN,
        WHITEWIN_FORFAIT,
        BLACKWIN_FORFAIT,
        BOTH_FORFAIT 
    };

    private static String text[] = {
        "1-0",
        "1/2-1/2",
        "0-1",
        "1-0 ff",
        "0-1 ff",
        "0-0 ff"
    };

    private static Pattern pattern[] = {
        Pattern.compile("1-0"),
        Pattern.compile("(\u00bd-\u00bd|1/2-1/2)"),
        Pattern.compile("0-1"),
        Pattern.compile("1-0\\s*ff"),
        Pattern.compile("0-1\\s*ff"),
        Pattern.compile("0-0\\s*ff")
    };

    @Override
    public String toString() {
        return text[ordinal()];
    }

    public static PairTwoResult parse(String value) {
        if (value == null) { return null; }
        if (value.length() == 0) { return null; }
        // An empty cell or a lone dash means no result and gives null.
        if ("-".equals(value)) { return null; }
        // matches() needs the whole value, so "1-0 ff" fails the plain "1-0" pattern and reaches
        // its forfait pattern.
        for (int i = 0; i < text.length; i++) {
            if (pattern[i].matcher(value).matches()) { return result[i]; }
        }
        // Any other text aborts with an exception.
        throw new IllegalArgumentException(String.format("Value '%s' is not a valid Pair Two Result", value));
    }
}
