/*
 * Decides which file names count as values inside a round directory: the index file plus game
 * files numbered 1 to 500. No name opens a nested store below a round.
 */
package com.caldetor.chesscloud.client.v1;

import com.caldetor.keyvalue.file.DirectoryStore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File-Profile for tournament rounds.
 */
public class RoundProfile implements DirectoryStore.StoreProfile {

    /** Default instance. */
    public static final DirectoryStore.StoreProfile DEFAULT = new RoundProfile();

    /** Pattern for all files. */
    private static Pattern PATTERN =
            Pattern.compile("index.json|game-(\\d+).json");

    /* (non-Javadoc)
     * @see com.caldetor.keyvalue.file.DirectoryStore.StoreProfile#isValue(java.lang.String)
     */
    @Override
    public boolean isValue(String name) {
        final Matcher matcher = PATTERN.matcher(name);
        if (matcher.matches()) {
            // Group 1 is only set when the game alternative matched, so index.json is null here
            // and is accepted without a range check. Example: game-7.json gives 7 and is accepted,
            // while game-0.json gives 0 and is rejected.
            if (matcher.group(1) != null) {
                final int nr = Integer.parseInt(matcher.group(1));
                return (nr >= 1 && nr <= 500);
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /* (non-Javadoc)
     * @see com.caldetor.keyvalue.file.DirectoryStore.StoreProfile#profile(java.lang.String)
     */
    @Override
    public DirectoryStore.StoreProfile profile(String name) {
        // Returning null means no name under a round is treated as a nested store.
        return null;
    }

}
