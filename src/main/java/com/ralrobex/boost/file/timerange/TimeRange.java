package com.ralrobex.boost.file.timerange;

/**
 * 时间范围值
 */
public enum TimeRange {
    /**
     * Values run 1 to 4 from TODAY to EARLY.
     */
    TODAY(1), WEEK(2), MONTH(3), EARLY(4);

    private int value;

    private TimeRange(int value) {
        this.value = value;
    }
}
