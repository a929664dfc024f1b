/*
 * Zero-argument Kotlin function whose invoke returns the TrashScanManager singleton;
 * TrashScanLiveData hands it to LazyKt.lazy to get its scan helper.
 */
package com.ralrobex.boost.file.module.clean.util;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ScanHelperProvider extends Lambda implements Function0 {
    public static final ScanHelperProvider INSTANCE = new ScanHelperProvider();

    public final TrashScanManager getHelper() {
        return TrashScanManager.INSTANCE;
    }

    ScanHelperProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        return this.getHelper();
    }
}
