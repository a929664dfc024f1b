/*
 * Layout that shows a clock line and a weekday-plus-date line, styled with a thin typeface and a
 * soft drop shadow. onFinishInflate finds both text views, styles them and fills them through
 * refreshClock, which formats the current time with the 24-hour or 12-hour pattern matching the
 * system setting. setDateText lets a caller overwrite both lines with its own strings until the
 * next refresh.
 */
package com.ralrobex.boost.file.lockscreen;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltarix.lockscreen.controller.AppContext;
import com.seltarix.lockscreen.util.ScreenUtils;
import com.ralrobex.boost.file.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateView extends LinearLayout {

    private TextView hourMinuteView;
    private TextView dayInWeekView;

    private String timePattern;

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        hourMinuteView = (TextView) findViewById(R.id.hour_minute);
        dayInWeekView = (TextView) findViewById(R.id.day_in_weak);
        Typeface typeface = TypefaceCache.getInstance().getTypeface("sans-serif-thin", Typeface.NORMAL);

        hourMinuteView.setTypeface(typeface);

        // Only a display exactly 480 pixels wide gets the 24 sp clock; every other width gets 40
        // sp.
        if (metrics.widthPixels == 480) {
            hourMinuteView.setTextSize(24);
        } else {
            hourMinuteView.setTextSize(40);
        }

        refreshClock();

        //设置阴影
        float shadowRadius = ScreenUtils.dpToPx(getContext(), 2);
        // The shadow is offset straight down by its own 2 dp radius; 0x26000000 is black at alpha
        // 0x26, about 15% opacity.
        int shadowColor = 0x26000000;
        hourMinuteView.setShadowLayer(shadowRadius, 0, shadowRadius, shadowColor);
        dayInWeekView.setShadowLayer(shadowRadius, 0, shadowRadius, shadowColor);
    }

    /**
     * The text stays until the next refreshClock call replaces it.
     */
    public void setDateText(String dateText, String weakText) {
        hourMinuteView.setText(dateText);
        dayInWeekView.setText(weakText);
    }

    /**
     * 刷新时间显示
     */
    public void refreshClock() {
        // The pattern is re-read on each call, so a change to the system 24-hour setting shows at
        // the next refresh.
        Calendar calendar = Calendar.getInstance();

        boolean is24 = DateFormat.is24HourFormat(getContext());
        if (is24) {
            timePattern = getResources().getString(R.string.date_hour_minute);
        } else {
            timePattern = getResources().getString(R.string.date_hour_minute_12);
        }

        String dateTimePattern = getResources().getString(R.string.date_month_day);

        // DAY_OF_WEEK runs from 1 to 7, so subtracting 1 gives an index from 0 to 6 into the week
        // array.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        Date date = new Date(calendar.getTimeInMillis());

        SimpleDateFormat sdf = new SimpleDateFormat(timePattern);
        String formatStr = sdf.format(date);

        SimpleDateFormat simpleDateFormatDate = new SimpleDateFormat(dateTimePattern);
        String dateTime = simpleDateFormatDate.format(date);
        // The clock line is written first; if the weekday lookup or format throws, the exception
        // is swallowed and the weekday line keeps its old text.
        try {
            hourMinuteView.setText(formatStr);
            // Gives "<weekday>,<date>" with no space after the comma.
            String dayValue = String.format("%1$s,%2$s", AppContext.getInstance().getStringArray2(R.array.week)[dayOfWeek - 1], dateTime);
            dayInWeekView.setText(dayValue);
        } catch (Exception e) {

        }
    }
}
