package com.seltarix.lockscreen.view.lockscreenview;

import android.view.View;

/**
 * LockScreenController passes the date and time strings from each time change here.
 */
public interface ViewTextListener {

    /**
     * @param view       要处理是View
     * @param date_text  日期
     * @param time_Text1 时间字样
     */
    void onTextEvent(View view, String date_text, String time_Text1);
}
