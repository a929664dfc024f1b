/*
 * Passes p2 before p1 to compareValues, which reverses ascending Long order: a Source2 with click
 * time 2000 sorts ahead of one with 1000.
 */
package com.ralrobex.boost.file.quickgame;

import java.util.Comparator;

/**
 * Orders games by click time, newest first.
 */
@SuppressWarnings(value = {"unchecked", "rawtypes"})
public final class PlayTimeComparator<T> implements Comparator<T> {

    @Override
    public final int compare(T p1, T p2) {
        return kotlin.comparisons.ComparisonsKt.compareValues((Comparable) Long.valueOf(((Source2) p2).getClickTime()),
                (Comparable) Long.valueOf(((Source2) p1).getClickTime()));
    }
}
