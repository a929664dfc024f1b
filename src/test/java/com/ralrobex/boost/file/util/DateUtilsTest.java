package com.ralrobex.boost.file.util;

import static org.junit.Assert.assertEquals;

import com.ralrobex.boost.file.timerange.TimeRange;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void theSameWeekOfLastYearIsEarlierNotThisWeek() {
        // 52 weeks back: the same weekday, so the same week number in the previous year
        long yearAgo = System.currentTimeMillis() - 364L * 24 * 3600 * 1000;
        assertEquals(TimeRange.EARLY, DateUtils.getDateGroup(yearAgo));
    }
}
