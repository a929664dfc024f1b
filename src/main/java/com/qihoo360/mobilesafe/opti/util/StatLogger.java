/*
 * Sends statistics events by reflection to a static dbLog(int, String, String) method of
 * com.qihoo.security.util.StatHelper, resolving it under the class lock and caching it. Any lookup
 * or call failure is swallowed, and a failed lookup is retried on the next call.
 */
package com.qihoo360.mobilesafe.opti.util;

import java.lang.reflect.Method;

public class StatLogger {
    private static Method statMethod = null;
    public static void logStat(int eventId, String arg1, String arg2){
        try {
            synchronized (StatLogger.class) {
                if (statMethod == null) {
                    Class<?> clazz = Class.forName("com.qihoo.security.util.StatHelper");
                    statMethod = clazz.getDeclaredMethod("dbLog", new Class[] { int.class, String.class, String.class });
                }
            }
            if (statMethod != null) {
                statMethod.invoke(null, new Object[] { eventId , arg1, arg2});
            }
        } catch (Exception e) {
        }
    }
}
