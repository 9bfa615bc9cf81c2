/*
 * Shows one live board as a white, grey-bordered label holding its board number and an icon.
 * update rereads both from the DefaultLiveBoard, and nothing here calls it again after
 * construction. Callers must invoke it whenever the board's number, feedback or state changes.
 */
package com.caldetor.livechess.core.ui.live;

import com.caldetor.livechess.core.live.DefaultLiveBoard;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class LiveBoardIcon extends JLabel {

    private static final long serialVersionUID = 1L;
    private DefaultLiveBoard game;

    public LiveBoardIcon(DefaultLiveBoard game) {
        this.game = game;
        // set properties
        setBackground(Color.WHITE);
        setOpaque(true);
        setBorder(new CompoundBorder(new LineBorder(Color.LIGHT_GRAY), new EmptyBorder(2, 2, 2, 2)));
        setHorizontalAlignment(JLabel.LEFT);
        // init
        update();
    }

    public DefaultLiveBoard getLiveGame() {
        return game;
    }

    public void update() {
        setText(Integer.toString(game.getNr()));
        // The feedback icon, which comes from its highest-priority message, wins; the state's icon
        // is used only when the feedback holds no message.
        Icon icon = this.game.getFeedback().getIcon();
        if (icon == null) {
            icon = this.game.getState().getIcon();
        }
        setIcon(icon);
    }
}
