/*
 * Groups timestamps into today, this week, this month or earlier, and formats dates and media
 * durations as display text. getDateGroup tests the groups from narrowest to widest and returns at
 * the first match. getDateGroupText then turns that group into a localized label. All comparisons
 * use the device's default time zone and locale.
 */
package com.ralrobex.boost.file.util;

import android.content.Context;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.timerange.TimeRange;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 获取时间分组标签
     */
    public static TimeRange getDateGroup(long time) {
        boolean isToday = false;
        boolean isThisWeek = false;
        Date _date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        // 是否是今天
        String strToday = format.format(new Date());
        String strDate = format.format(_date);
        // Comparing formatted day strings checks the calendar date, not a 24-hour window, so 23:59
        // yesterday does not count as today.
        isToday = strToday.equals(strDate);
        if (isToday) {
            return TimeRange.TODAY;
        }

        // 是否是本周
        Calendar calendar = Calendar.getInstance();
        // WEEK_OF_YEAR depends on the locale's first day of the week, so the same two timestamps
        // can fall into different weeks on different devices.
        int nowWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        calendar.setTime(new Date(time));
        int oldWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        // the same week number in another year is not this week
        isThisWeek = nowWeek == oldWeek && Math.abs(System.currentTimeMillis() - time) < 7L * 24 * 60 * 60 * 1000;
        if (isThisWeek) {
            return TimeRange.WEEK;
        }

        // 是否是本月
        boolean isMonth = false;
        // A day earlier this week that belongs to the previous month has already returned WEEK, so
        // it never reaches this month check.
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM");
        String strMonth = format2.format(new Date());
        String strDate2 = format2.format(_date);
        isMonth = strMonth.equals(strDate2);
        if (isMonth) {
            return TimeRange.MONTH;
        } else {
            return TimeRange.EARLY;
        }
    }

    /**
     * A null group gives an empty string. The context comes from the application, so no caller
     * context is needed.
     */
    public static String getDateGroupText(TimeRange group) {
        Context context = App.getAppContext();
        String groupText = "";
        if (group != null) {
            switch (group) {
                case TODAY:
                    groupText = context.getResources().getString(R.string.filemanager_time_today);
                    break;
                case WEEK:
                    groupText = context.getResources().getString(R.string.filemanager_time_week);
                    break;
                case MONTH:
                    groupText = context.getResources().getString(R.string.filemanager_time_month);
                    break;
                case EARLY:
                    groupText = context.getResources().getString(R.string.filemanager_time_early);
                    break;
            }
        }
        return groupText;
    }

    /**
     * 格式化音频、视频时长
     */
    public static String formatDuration(long duration) {
        String durationString;
        // Integer division truncates milliseconds to whole seconds, so inputs from -999 to -1
        // become 0 and print "00:00". Only values of -1000 ms or less produce an empty string.
        duration = duration / 1000;
        if (duration < 0) {
            durationString = "";
        } else {
            long min = duration / 60;
            long hour = min / 60;
            long second = duration % 60;
            String secondString = second < 10 ? "0" + second : String.valueOf(second);
            // Minutes are reduced modulo 60 only when hours are shown. For example, 3,725,000 ms
            // gives 3725 s: 62 min, 1 h and 5 s, which prints "01:02:05". 125,000 ms prints
            // "02:05".
            if (hour > 0) {
                min = min % 60;
            }
            String minString = min < 10 ? "0" + min : String.valueOf(min);
            if (hour > 0) {
                String hourString = hour < 10 ? "0" + hour : String.valueOf(hour);
                durationString = hourString + ":" + minString + ":" + secondString;
            } else {
                durationString = minString + ":" + secondString;
            }
        }
        return durationString;
    }

    /**
     * 格式化日期时间
     */
    public static String formatDateSlash(Long date) {
        // The Long is unboxed for the Date constructor, so a null argument throws
        // NullPointerException.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        return format.format(new Date(date));
    }

    /**
     * 获取两个毫秒值是否同一天
     */
    public static boolean isSameDay(long date1, long date2) {
        Date oldTime = new Date(date1);
        Date newTime = new Date(date2);
        // Each timestamp gets its own Calendar in the default time zone, and the two are compared
        // by year, month and day of month.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(oldTime);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(newTime);
        if (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
                && calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 格式化日期时间
     */
    public static String formatDateTime(long date) {
        Date currentTime = new Date(date);
        // Uses a 24-hour clock, for example "2000-01-31 13:05".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return formatter.format(currentTime);
    }
}
