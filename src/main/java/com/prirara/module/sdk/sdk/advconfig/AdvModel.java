/*
 * One cap rule: the maximum request, impression and click counts allowed within a window of day,
 * which is passed to ConfigCounter. Instances order by day ascending and ignore the other fields.
 */
package com.prirara.module.sdk.sdk.advconfig;

/**
 * 广告属性配置类
 */

public class AdvModel implements Comparable {

    public int maxRequest;
    public int maxImpr;
    public int maxClick;
    public int day;

    @Override
    public int compareTo(Object b) {
        // Casts without checking, so comparing against any non-AdvModel throws ClassCastException.
        return compareDay((AdvModel) b);
    }

    public int compareDay(AdvModel b) {
        if (day != b.day) {
            return day < b.day ? -1 : 1;
        }
        return 0;
    }

    @Override
    public String toString() {
        return "AdvModel:" + "[maxRequest = " + this.maxRequest + ", maxImpr = " + this.maxImpr + ", maxClick = " + this.maxClick +", day = " + this.day + "]";
    }

}
