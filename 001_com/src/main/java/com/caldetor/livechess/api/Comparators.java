package com.caldetor.livechess.api;

import com.caldetor.chess.util.StringNumberComparator;
import com.caldetor.livechess.api.model.GameInfo;

import java.util.Comparator;

/**
 * Shared orderings of the model.
 */
public final class Comparators {

    public static final Comparator<String> STRINGNUMBER = StringNumberComparator.INSTANCE;

    /**
     * Null sorts first.
     */
    public static final Comparator<String> CASEINSENTIVE =
            Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER);

    /**
     * Oldest recording first, so games recorded later are appended at the end; then by board.
     */
    public static final Comparator<GameInfo> GAMEINFO = (a, b) -> {
        int cmp = GameInfo.TIMERECORDED.compare(a, b);
        return cmp != 0 ? cmp : GameInfo.SERIALNR.compare(a, b);
    };

    private Comparators() {
    }
}
