/*
 * Holds the debug switch that PluginLoader copies when it initializes.
 */
package com.qihoo360.mobilesafe.telephony;

/**
 * 调试开关
 */
public class DebugConfig {
    public static boolean enabled = false;
}
