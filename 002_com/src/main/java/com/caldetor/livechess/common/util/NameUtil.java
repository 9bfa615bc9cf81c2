/*
 * Converts between a Player's first and last name and one display string. getName joins the
 * trimmed first and last name with a separator, and setName splits a string at its last separator,
 * taking the part after it as first name and the part before as last name.
 */
package com.caldetor.livechess.common.util;

import com.caldetor.livechess.common.domain.Player;

public class NameUtil {

    public static String getName(Player player) {
        return getName(' ', player);
    }

    public static String getName(char sep, Player player) {
        if (player == null)
            return null;
        StringBuffer b = new StringBuffer();
        String firstName = player.getFirstName();
        if (firstName != null)
            b.append(firstName.trim());
        String lastName = player.getLastName();
        if (lastName != null) {
            lastName = lastName.trim();
            if (lastName.length() > 0) {
                // The separator goes in only when both parts are present; with both names null the
                // result is an empty string, not null.
                if (b.length() > 0)
                    b.append(sep);
                b.append(lastName);
            }
        }
        return b.toString();
    }

    public static void setName(Player player, String name, char sep, boolean underscore) {
        name = name.trim();
        // Splitting at the last separator keeps multi-word surnames: "van Dijk Jan" with ' ' gives
        // last name "van Dijk" and first name "Jan".
        int index = name.lastIndexOf(sep);
        if (index >= 0) {
            player.setFirstName(c(name.substring(index + 1), underscore));
            player.setLastName(c(name.substring(0, index), underscore));
        } else {
            // Without a separator the whole string becomes the last name.
            player.setFirstName(null);
            player.setLastName(name);
        }

    }

    private static String c(String value, boolean underscore) {
        value = value.trim();
        if (underscore)
            value = value.replace('_', ' ');
        return value;
    }

}
