/*
 * Reports whether a click follows the last accepted one by under 800 ms; one static timestamp,
 * guarded by the class lock, is shared by every caller.
 */
package com.prirara.module.ads.tools;

public class ClickUtils {
    private static long lastClickTime;

    public synchronized static boolean isFastDoubleClick () {
        //获取当前系统毫秒数,从1970年堆积出来的
        long time = System.currentTimeMillis ();
        long timeD = time - lastClickTime;
        //判断点击时间间隔是否在设定的间隔范围之内
        if ( 0 < timeD && timeD < 800 ) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
