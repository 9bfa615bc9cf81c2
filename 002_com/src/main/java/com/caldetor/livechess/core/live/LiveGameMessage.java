/*
 * Fixed set of board status messages, each with an icon and a text, whose ordinal gives a single
 * bit for LiveGameFeedback masks. Declaration order is the priority LiveGameFeedback uses for its
 * icon and the order of its joined text.
 */
package com.caldetor.livechess.core.live;

import com.caldetor.livechess.ui.UICommon;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public enum LiveGameMessage {
    DEAD_BOARD("exclamation-red", "Board is not responding."),
    RESULT_UNKNOWN("exclamation", "Unknown result."),
    GAME_PLAYED("tick", "Game is played."),
    NO_BOARD("cross", "No board present."),
    NO_GAME("status-away", "No game in tournament."),
    NO_ACTIVE_ROUND("status-away", "No active round."),
    BAD_BOARD("exclamation-red", "Board not setup correctly."),
    NO_CLOCK("exclamation-red", "Clock not present."),
    BAD_CLOCK("exclamation-red", "Clock not setup correctly."),
    BAD_LEVER_POSITION("exclamation-red", "Wrong Clock lever position."),
    RECONSTRUCTION_ISSUE("exclamation-red", "Problem reconstructing game."),
    WRONG_SIDE("exclamation", "Pieces on wrong side of board."),
    CLOCK_RUNNING("exclamation", "Clock is running."),
    CLOCK_NOT_RUNNING("exclamation", "Clock is not running."),
    CLOCK_BATTERY_LOW("exclamation", "Clock battery low.");

    /**
     * Maps ordinals back to constants for LiveGameFeedback.getText.
     */
    private static List<LiveGameMessage> list;
    static {
        LiveGameMessage[] values = values();
        list = new ArrayList<LiveGameMessage>(values.length);
        for (LiveGameMessage m : values)
            list.add(m);
    }
    private Icon icon;
    private String message;
    /**
     * One bit per constant, so ordinals must stay below 32 to keep the bits distinct in an int.
     */
    private int mask = 1 << ordinal();

    private LiveGameMessage(String icon, String message) {
        if (icon != null)
            this.icon = UICommon.icon(icon);
        this.message = message;
    }

    public int getMask() {
        return mask;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Throws IndexOutOfBoundsException for an ordinal with no constant.
     */
    public static LiveGameMessage ordinalToMessage(int i) {
        return list.get(i);
    }
}
