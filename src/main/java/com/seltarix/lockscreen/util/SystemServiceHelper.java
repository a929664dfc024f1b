/*
 * Fetches a named system service through the given context's application context rather than the
 * context itself.
 */
package com.seltarix.lockscreen.util;

import android.content.Context;

public class SystemServiceHelper {

    public static Object getSystemService(Context context, String name) {
        return context.getApplicationContext()
                .getSystemService(name);
    }

}
