/*
 * Orders board labels by the live boards behind them, delegating to LiveGameSorter.DEFAULT so that
 * labels sort exactly as their boards do.
 */
package com.caldetor.livechess.core.ui.live;

import com.caldetor.livechess.core.live.LiveGameSorter;

import java.util.Comparator;

public class LiveBoardIconSorter implements Comparator<LiveBoardIcon> {

    public static final LiveBoardIconSorter DEFAULT = new LiveBoardIconSorter();

    @Override
    public int compare(LiveBoardIcon a, LiveBoardIcon b) {
        return LiveGameSorter.DEFAULT.compare(a.getLiveGame(), b.getLiveGame());
    }
}
