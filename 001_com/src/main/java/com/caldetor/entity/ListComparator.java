package com.caldetor.entity;

import java.util.Comparator;
import java.util.List;

/**
 * Orders lists element by element with the element comparator; a list that is a prefix of the
 * other comes first.
 */
class ListComparator implements Comparator<List<?>> {
    private final Comparator<Object> element;

    ListComparator(Comparator<?> element) {
        this.element = (Comparator<Object>) element;
    }

    @Override
    public int compare(List<?> a, List<?> b) {
        int n = Math.min(a.size(), b.size());
        for (int i = 0; i < n; i++) {
            int c = element.compare(a.get(i), b.get(i));
            if (c != 0)
                return c;
        }
        return Integer.compare(a.size(), b.size());
    }
}
