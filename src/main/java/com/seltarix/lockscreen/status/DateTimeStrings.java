/*
 * Builds the time and date strings shown to TimeListener observers, using the device's 12/24-hour
 * setting and formats taken from app resources.
 */
package com.seltarix.lockscreen.status;

import android.content.Context;
import android.text.format.DateFormat;

import com.seltarix.lockscreen.R;
import com.seltarix.lockscreen.controller.AppContext;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateTimeStrings {
    public static String[] getDateTimeStrings(Context context) {
        // Both entries stay empty if any step below throws, because the catch discards the error.
        String[] result = new String[]{"", ""};
        try {
            Calendar cal = Calendar.getInstance();
            String time = DateFormat.is24HourFormat(context)
                    ? context.getResources().getString(R.string.date_hour_minute)
                    : context.getResources().getString(R.string.date_hour_minute_12);
            Date now = new Date(cal.getTimeInMillis());
            result[0] = new SimpleDateFormat(time).format(now);

            String date = context.getResources().getString(R.string.date_month_day);
            String monthDay = new SimpleDateFormat(date).format(now);
            int dayofweek = cal.get(Calendar.DAY_OF_WEEK);
            // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes positions 0
            // to 6 of the week array. The name and month-day are joined by a comma with no space.
            result[1] = String.format("%1$s,%2$s", new String[]{AppContext.getInstance().getStringArray2(R.array.week)[dayofweek-1], monthDay});

        } catch (Exception e) {

        }
        return result;
    }
}
