/*
 * Wraps the telephony services for one slot: ITelephony from the "phone" service, the default
 * SmsManager and the TelephonyManager, all fetched in the constructor. It forwards listen requests
 * to TelephonyManager. The context comes from the PhoneStateManager passed in, which must already
 * have it set.
 */
package com.qihoo360.mobilesafe.telephony;

import android.content.Context;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.seltarix.lockscreen.util.SystemServiceHelper;
import com.qihoo360.mobilesafe.listen.PhoneListenable;

/**
 * 持有 TelephonyManager、SmsManager 及 ITelephony 服务, 并通过 TelephonyManager 注册监听
 */
public class TelephonyHelper implements PhoneListenable {

    protected int slotIndex;
    PhoneStateManager manager;
    protected ITelephony telephony;
    protected SmsManager smsManager;
    protected TelephonyManager telephonyManager;

    public TelephonyHelper(int slotIndex, PhoneStateManager manager) {
        this.slotIndex = slotIndex;
        this.manager = manager;

        telephony = getTelephonyService();
        smsManager = SmsManager.getDefault();
        telephonyManager = (TelephonyManager) SystemServiceHelper.getSystemService(manager.context, Context.TELEPHONY_SERVICE);
    }

    /**
     * 给 TelephonyManager 设置监听
     */
    @Override
    public void listen(PhoneStateListener listener, int flags) {
        // TelephonyManager replaces any earlier mask registered for the same listener, so passing
        // the full combined mask each time keeps a single registration; LISTEN_NONE removes it.
        telephonyManager.listen(listener, flags);
    }

    public ITelephony getTelephonyService() {
        // If no "phone" service is registered, checkService returns null and asInterface passes
        // that null on.
        return ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
    }


}
