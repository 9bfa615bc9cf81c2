/*
 * Lists every condition a live board can report, each with an icon name and a text. The
 * declaration order doubles as a priority, because LiveBoardFeedback keeps the lowest ordinal for
 * its icon. Each constant's mask is 1 << ordinal, so a set of messages fits in one int while there
 * are at most 32 constants. ordinalToMessage maps a bit index back to its constant, so reordering
 * the constants changes both priority and mask bits.
 */
package com.caldetor.livechess.core.ui.live;

import com.caldetor.livechess.ui.UICommon;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public enum LiveBoardMessage {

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
    CLOCK_RUNNING("exclamation", "Clock is running."),
    CLOCK_NOT_RUNNING("exclamation", "Clock is not running."),
    CLOCK_BATTERY_LOW("exclamation", "Clock battery low.");

    /**
     * Filled by the static block, which runs after all constants exist, so ordinalToMessage
     * accepts any ordinal from 0 up to the constant count minus one.
     */
    private static List<LiveBoardMessage> list;

    static {
        LiveBoardMessage[] values = LiveBoardMessage.values();
        list = new ArrayList<LiveBoardMessage>(values.length);
        for (LiveBoardMessage m : values) {
            list.add(m);
        }
    }
    private Icon icon;
    private String message;
    private int mask;

    private LiveBoardMessage(String icon, String message) {
        // For example, NO_BOARD has ordinal 2 and gets mask 4.
        this.mask = 1 << this.ordinal();
        if (icon != null) {
            this.icon = UICommon.icon(icon);
        }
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

    public static LiveBoardMessage ordinalToMessage(int i) {
        return list.get(i);
    }

}
