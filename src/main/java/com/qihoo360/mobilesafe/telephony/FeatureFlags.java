/*
 * Holds mutable static settings and implements the empty FlagHolder marker interface.
 */
package com.qihoo360.mobilesafe.telephony;

import com.qihoo360.mobilesafe.listen.FlagHolder;

public class FeatureFlags implements FlagHolder{

    public static boolean autoStart;

    public static boolean strictMode = true;

    public static int maxLevel = 1;

    public static int retryCount = 0;
}
