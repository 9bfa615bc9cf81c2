/*
 * Orders sources by name without regard to case and puts null names first, for example null, then
 * "alpha", then "Beta".
 */
package com.caldetor.livechess.core.ui.eboardsource;

import com.caldetor.livechess.common.domain.EBoardSource;

import java.util.Comparator;

public class EBoardSourceSorter implements Comparator<EBoardSource> {

    public static final Comparator<EBoardSource> DEFAULT = new EBoardSourceSorter();

    public int compare(EBoardSource o1, EBoardSource o2) {
        if (o1.getName() == null) {
            if (o2.getName() == null)
                return 0;
            return -1;
        } else if (o2.getName() == null)
            return 1;
        // Two null names compare as equal, so their relative order depends on the sort's
        // stability.
        return o1.getName().compareToIgnoreCase(o2.getName());
    }

}
