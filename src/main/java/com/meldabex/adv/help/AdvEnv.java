package com.meldabex.adv.help;

/**
 * Shared constants. The ADV_SID values are compared with source ids from getSid and stored as sort
 * order, so changing a number changes which sources it matches. ADV_SID_API (2) marks items filled
 * from a primary channel. ADV_TP_ICON_ONLY (11) is the layout forced on items whose channel has no
 * image.
 */
public class AdvEnv {

    /*= === Click List Status Start === ===*/

    // 隐藏点击列表状态
    public static final int ADV_STATE_HIDE = 0;
    // 显示点击列表状态
    public static final int ADV_STATE_SHOW = 1;

    /*= === Click List Status End === ===*/

    /*= === Advertising Type Start === ===*/
    // api
    public static final int ADV_SID_API = 2;
    // 默认备用
    public static final int ADV_SID_SPARE = 0;
    // facebook
    public static final int ADV_SID_FACEBOOK = 1;
    public static final String PKG_FACE_BOOK = "com.facebook.katana";
    // google
    public static final int ADV_SID_GOOGLE = 3;
    // google play
    public static final String PKG_GOOGLE_PLAY = "com.android.vending";
    /**
     * Deprecated ids keep their numbers. Every id in this class is distinct, so a new id needs a
     * number not used anywhere here.
     */
    @Deprecated
    public static final int ADV_SID_APPLOVIN = 4;
    @Deprecated
    public static final int ADV_SID_VUNGLE = 5;
    @Deprecated
    public static final int ADV_SID_UC = 6;
    @Deprecated
    public static final int ADV_SID_VK = 7;
    @Deprecated
    public static final int ADV_SID_FLURRY = 8;

    // mobvista
    public static final int ADV_SID_MOBVISTA = 16;
    // unity video
    public static final int ADV_SID_UNITY_VIDEO = 15;

    @Deprecated
    public static final int ADV_SID_UNITY = 18;
    @Deprecated
    public static final int ADV_SID_ADCOLONY_FULL = 19;
    @Deprecated
    public static final int ADV_SID_ADCOLONY_INFO = 20;
    @Deprecated
    public static final int ADV_SID_INMOBI = 24;
    @Deprecated
    public static final int ADV_SID_NEND = 25;

    // mopub
    public static final int ADV_SID_MOPUB = 27;
    // mopub banner
    public static final int ADV_SID_MOPUB_BANNER = 28;
    // parbat
    public static final int ADV_SID_PARBAT = 29;
    // google banner
    public static final int ADV_SID_GOOGLE_BANNER = 30;
    // google 插屏
    public static final int ADV_SID_GOOGLE_INTER = 31;
    // facebook 插屏
    public static final int ADV_SID_FACEBOOK_INTER = 32;
    // google express
    public static final int ADV_SID_GOOGLE_EXPRESS = 33;

    public static final int ADV_SID_PARBAT_DATA = 34;
    public static final int ADV_SID_BAIDU = 40;

    public static final int ADV_SID_APPNEXT = 41;
    //batmobi
    public static final int ADV_SID_BATMOBI = 42;

    public static final int ADV_SID_MOBPOWER = 43;

    public static final int ADV_SID_INNERAVTIVE_INTER = 46;

    public static final int ADV_SID_MOPUB_BANNER_50 = 47;

    /**
     * Declaration order is not numeric order: 53 to 58 appear after 59 and 60.
     */
    public static final int ADV_SID_MOPUB_BANNER_MEDIUM = 59;

    //intowow
    public static final int ADV_SID_INTOWOW = 60;

    //mopub插屏
    public static final int ADV_SID_MOPUB_INTER = 56;
    //google Adsense
    public static final int ADV_SID_ADSENSE = 55;
    public static final int ADV_SID_TABOOLA = 54;
    public static final int ADV_SID_GOOGLE_REWARD = 53;
    public static final int ADV_SID_APPNEXT_INTER = 57;
    public static final int ADV_SID_APPLOVIN_INTER = 58;
    public static final int ADV_SID_FACEBOOK_BANNER = 62;
    //ADTIMING
    public static final int ADV_SID_ADTIMING_NATIVE=63;
    public static final int ADV_SID_ADTIMING_INTER=64;

    public static final int ADV_SID_ALTAMOB_NATIVE=66;
    public static final int ADV_SID_ALTAMOB_INTER=67;
    public static final int ADV_SID_ALTAMOB_BANNER=68;

    public static final int ADV_SID_DISPLAY_INTER=69;

    // 广点通
    public static final int ADV_SID_GDT=70;
    public static final int ADV_SID_MSSP=71;
    // TUIA
    public static final int ADV_SID_TA=72;
    // TTAD
    public static final int ADV_SID_TTAD=73;
    /**
     * Numbers 74 to 91 and 93 to 99 are not used in this class.
     */
    public static final int ADV_SID_ADX=92;

    //PR
    public static final int ADV_SID_PR = 100;

    /*= === Advertising Type End === ===*/

    // 广告类型 app
    public static final int ADV_TYPE_APP = 1;
    // 广告类型 link
    public static final int ADV_TYPE_LINK = 2;

    /*= === Layout Type Start === ===*/

    // 仅 icon
    public static final int ADV_TP_ICON_ONLY = 11;
    // icon + 大图
    public static final int ADV_TP_ICON_AND_BIGIMG = 12;
    // icon + banner
    public static final int ADV_TP_ICON_AND_BIGIMG_MIX = 13;

    /*= === Layout Type End === ===*/


    /*= === Request Status Start === ===*/

    // 请求成功
    public static final int SUCCESS = 1;
    // 请求失败
    public static final int FAILED = 0;

    /*= === Request Status End === ===*/
}
