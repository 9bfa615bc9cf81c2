/*
 * Accumulates the messages reported for one live board. Every added message ORs its bit into mask,
 * and only the message with the lowest ordinal is kept to supply the icon. getText lists the text
 * of every collected message in ordinal order, separated by spaces. Equality and hashing depend on
 * mask alone.
 */
package com.caldetor.livechess.core.ui.live;

import javax.swing.Icon;

public class LiveBoardFeedback {

    private int mask;
    private LiveBoardMessage message;

    public void addMessage(LiveBoardMessage message) {
        mask |= message.getMask();
        if (this.message == null) {
            this.message = message;
        } else if (message.ordinal() < this.message.ordinal()) {
            this.message = message;
        }

    }

    public Icon getIcon() {
        if (message == null) {
            return null;
        } else {
            return message.getIcon();
        }
    }

    /**
     * Walks mask from bit 0 upward; for mask 0b101, ordinals 0 and 2 give "Unknown result. No
     * board present.". The unsigned shift ensures the loop ends even when bit 31 is set.
     */
    public String getText() {
        if (mask == 0) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        int m = mask;
        for (int i = 0; m != 0; i++) {
            if ((m & 0x1) != 0) {
                if (b.length() > 0) {
                    b.append(" ");
                }
                b.append(LiveBoardMessage.ordinalToMessage(i).getMessage());
            }
            m = m >>> 1;
        }
        return b.toString();
    }

    @Override
    public int hashCode() {
        return mask;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof LiveBoardFeedback) {
            LiveBoardFeedback that = (LiveBoardFeedback) obj;
            return that.mask == mask;
        } else {
            return false;
        }
    }
}
