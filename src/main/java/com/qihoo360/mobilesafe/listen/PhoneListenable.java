/*
 * Registers a PhoneStateListener for a flag mask; TelephonyHelper forwards this to
 * TelephonyManager.
 */
package com.qihoo360.mobilesafe.listen;

import android.telephony.PhoneStateListener;

/**
 * 添加一个listen的抽象层
 */
public interface PhoneListenable {
    void listen(PhoneStateListener listener, int flags);
}
