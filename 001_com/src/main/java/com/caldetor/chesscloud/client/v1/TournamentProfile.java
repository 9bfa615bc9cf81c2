/*
 * Sorts the names in a tournament directory into two kinds. The rounds and tournament JSON files
 * are values. Directories round-1 through round-100 open nested stores, and these are handled by
 * the shared RoundProfile instance, which in turn accepts the game files.
 */
package com.caldetor.chesscloud.client.v1;

import com.caldetor.keyvalue.file.DirectoryStore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File-Profile for tournaments.
 */
public class TournamentProfile implements DirectoryStore.StoreProfile {

    /** Pattern for tournament values. */
    private static Pattern VALUEPATTERN =
            Pattern.compile("rounds\\.json|tournament.json");

    /** Store pattern for tournament rounds. */
    private static Pattern STOREPATTERN =
            Pattern.compile("round-(\\d+)");

    /** Default instance. */
    public static final TournamentProfile DEFAULT = new TournamentProfile();

    /* (non-Javadoc)
     * @see com.caldetor.keyvalue.file.DirectoryStore.StoreProfile#isValue(java.lang.String)
     */
    @Override
    public boolean isValue(String name) {
        return VALUEPATTERN.matcher(name).matches();
    }

    /* (non-Javadoc)
     * @see com.caldetor.keyvalue.file.DirectoryStore.StoreProfile#profile(java.lang.String)
     */
    @Override
    public DirectoryStore.StoreProfile profile(String name) {
        final Matcher matcher = STOREPATTERN.matcher(name);
        if (matcher.matches()) {
            // Example: round-12 yields 12 and gets RoundProfile.DEFAULT, while round-0 or
            // round-101 fall through to null.
            final int nr = Integer.parseInt(matcher.group(1));
            if (nr >= 1 && nr <= 100) {
                return RoundProfile.DEFAULT;
            }
        }
        // Null means the name is not a nested store, both for names that do not match and for
        // round numbers out of range.
        return null;
    }

}
