/*
 * Orders QuickGameGroup sections by ascending type. QuickGameActivity sorts with it after adding a
 * Recently Played section (type 3) so that section lands in order.
 */
package com.ralrobex.boost.file.quickgame;

import java.util.Comparator;

@SuppressWarnings(value = {"unchecked", "rawtypes"})
public final class RecentSectionComparator<T> implements Comparator<T> {

    @Override
    public final int compare(T p1, T p2) {
        return kotlin.comparisons.ComparisonsKt.compareValues((Comparable) Integer.valueOf(((QuickGameGroup) p1).getType()),
                (Comparable) Integer.valueOf(((QuickGameGroup) p2).getType()));
    }
}
