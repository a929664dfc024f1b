/*
 * Bound service that hands out the clear engine's binder, but only for intents whose action is
 * RecentGamesStore.ACTION_CLEAR_ENGINE; any other action gets null.
 */
package com.dorratia.boost.clearengine.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dorratia.boost.clearengine.EngineEnvironment;
import com.dorratia.boost.clearengine.RecentGamesStore;
import com.qihoo360.mobilesafe.opti.h.a.d_2;

public class ClearEngineService extends Service {

    private Context context;
    private ClearEngineBinder engine = null;

    @Override
    public IBinder onBind(Intent intent) {
        String action = intent.getAction();
        if (RecentGamesStore.ACTION_CLEAR_ENGINE.equals(action)) {
            try {
                // The engine is built and attached once and then reused by later binds. It is
                // stored only after attach succeeds, so a failed build leaves it null and the next
                // bind tries again. Any Exception or LinkageError ends in a null binder.
                if (engine == null) {
                    ClearEngineBinder built = new ClearEngineBinder(
                            new com.qihoo360.mobilesafe.opti.j.e.a_2(context, new EngineEnvironment(context)),
                            new com.qihoo360.mobilesafe.opti.j.f.a_2(context));
                    built.attach(d_2.a(this));
                    engine = built;
                }
                return engine.getBinder();
            } catch (Exception e) {

            } catch (LinkageError linkageError) {

            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
    }
}
