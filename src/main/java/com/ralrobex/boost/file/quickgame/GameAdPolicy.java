/*
 * Decides whether interstitial ads may be shown before a game, after a game, or at all. The before
 * and after checks each read a show count and a last-shown timestamp from PrefsHelper under the
 * keys below. Absent values default to 0.
 */
package com.ralrobex.boost.file.quickgame;

import android.content.Context;

import com.ralrobex.boost.file.base.prefs.PrefsHelper;

public class GameAdPolicy {

    // 游戏前置插屏广告已显示的次数
    private static final String BEFORE_GAME_INSERT_ADV_SHOW_TIMES = "before_game_insert_adv_show_times";
    // 游戏前置插屏广告最后显示的时间
    private static final String BEFORE_GAME_INSERT_ADV_SHOW_TIME = "before_game_insert_adv_show_time";
    // 游戏后插屏广告已显示的次数
    private static final String AFTER_GAME_INSERT_ADV_SHOW_TIMES = "after_game_insert_adv_show_times ";
    // 游戏后插屏广告最后显示的时间
    private static final String AFTER_GAME_INSERT_ADV_SHOW_TIME = "after_game_insert_adv_show_time ";

    /**
     * 是否可以显示游戏前置插屏广告
     */
    public static boolean isBeforeGameAdDue(Context context) {
        // 已显示次数
        int gameShowCount = PrefsHelper.getInt(BEFORE_GAME_INSERT_ADV_SHOW_TIMES, 0);
        //判断与当前相差的时间；
        long lastGameTime = PrefsHelper.getLong(BEFORE_GAME_INSERT_ADV_SHOW_TIME, 0);
        // Math.abs keeps the gap non-negative if the stored time is ahead of the clock. With no
        // stored time, the default 0 makes this the whole current epoch time in milliseconds.
        long curtTime = Math.abs(System.currentTimeMillis() - lastGameTime);
        return false;
    }

    /**
     * 游戏后插屏广告
     * */
    public static boolean isAfterGameAdDue(Context context){
        // 游戏后插屏广告已显示次数
        int times = PrefsHelper.getInt(AFTER_GAME_INSERT_ADV_SHOW_TIMES, 0);
        // 游戏后插屏广告最后显示的时间
        long showTime = PrefsHelper.getLong(AFTER_GAME_INSERT_ADV_SHOW_TIME,0);
        long time = Math.abs(System.currentTimeMillis()-showTime);
        return false;
    }
    //能否显示游戏广告
    public static boolean canShowGameAd(Context context){
        return true;
    }
}
