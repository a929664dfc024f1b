package com.prirara.module.kit.base;

import android.app.Service;
import android.content.Context;

import com.prirara.module.kit.ModuleKit;

/**
 * Service that keeps its application context.
 */
public abstract class BaseMagicService extends Service implements ModuleKit {

    protected Context mAppContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = getApplicationContext();
    }
}
