/*
 * Collects LiveGameMessage flags for one board into a bit mask, keeping the earliest-declared
 * message for the icon and joining all texts in declaration order.
 */
package com.caldetor.livechess.core.live;

import javax.swing.Icon;

public class LiveGameFeedback {
    private int mask;
    private LiveGameMessage message;

    /**
     * The lower ordinal wins, so DEAD_BOARD is kept over NO_GAME whatever the order of the calls.
     */
    public void addMessage(LiveGameMessage message) {
        mask |= message.getMask();
        if (this.message == null)
            this.message = message;
        else if (message.ordinal() < this.message.ordinal())
            this.message = message;
    }

    public Icon getIcon() {
        if (message == null)
            return null;
        return message.getIcon();
    }

    /**
     * Null when nothing was added.
     */
    public String getText() {
        if (mask == 0)
            return null;
        StringBuilder b = new StringBuilder();
        int m = mask;
        int i = 0;
        // Each set bit is the ordinal of a message
        while (m != 0) {
            if ((m & 1) != 0) {
                if (b.length() > 0)
                    b.append(" ");
                b.append(LiveGameMessage.ordinalToMessage(i).getMessage());
            }
            m >>>= 1;
            i++;
        }
        return b.toString();
    }

    /**
     * Comparing the mask alone is enough, since the kept message is always the one for its lowest
     * set bit.
     */
    public int hashCode() {
        return mask;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj instanceof LiveGameFeedback) {
            LiveGameFeedback that = (LiveGameFeedback)obj;
            return that.mask == this.mask;
        } else
            return false;
    }
}
