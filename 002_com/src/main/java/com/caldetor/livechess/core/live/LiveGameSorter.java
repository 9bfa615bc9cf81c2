/*
 * Orders live boards by ascending board number, the order DefaultLiveTournament keeps its list in.
 */
package com.caldetor.livechess.core.live;

import java.util.Comparator;

public class LiveGameSorter implements Comparator<DefaultLiveBoard> {
    public static final LiveGameSorter DEFAULT = new LiveGameSorter();

    public int compare(DefaultLiveBoard a, DefaultLiveBoard b) {
        return a.getNr() - b.getNr();
    }
}
