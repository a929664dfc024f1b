/*
 * Abstract activity base that stores the application context and creates a handler, with the
 * activity as its callback, in onCreate, then asks that handler to drop all queued callbacks and
 * messages in onDestroy.
 */
package com.prirara.module.sdk.component;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.prirara.module.kit.ModuleKit;
import com.prirara.module.kit.base.WeakHandler;

/**
 * Activity的基类
 *
 */

abstract class BaseActivity2 extends FragmentActivity implements ModuleKit, WeakHandler.Callback {
    protected Context appContext;
    protected WeakHandler<BaseActivity2> handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        // Created only in onCreate, so subclasses must call super.onCreate before posting anything
        // to the handler.
        handler = new WeakHandler<>(this);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
