package com.qihoo360.mobilesafe.opti.h.a;

import android.os.Binder;
import android.util.Log;

/**
 * Binder-call trace: logs which process called a service method.
 */
public class h {

    public static void a(String tag) {
        Log.d(tag, "call from pid " + Binder.getCallingPid() + " uid " + Binder.getCallingUid());
    }
}
