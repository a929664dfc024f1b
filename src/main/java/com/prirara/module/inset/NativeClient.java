/*
 * Abstract client API: connect to a service, query readiness, request and show ads by style, and
 * register listeners. Builder validates the Context and returns a DefaultNativeClient.
 */
package com.prirara.module.inset;

import android.content.Context;
import android.support.annotation.Keep;

@Keep
public abstract class NativeClient implements NativeClientContract {
    /**
     * MagicNativeService.onBind checks for this action. Changing it on one side alone leaves the
     * service returning a null binder.
     */
    public static final String ACTION_INSET = "com.prirara.module.inset.ACTION_INSET";

    public NativeClient() {
    }

    public abstract void startConnection(NativeClientStateListener listener);

    public abstract void startConnection(Class<?> serviceClass, String action, NativeClientStateListener listener);

    public abstract void endConnection();

    public abstract boolean isReady();

    public abstract void requestInterstitial(int adStyle);

    public abstract void showInterstitial(int adStyle);

    public abstract void registerListener(IAdListener listener);

    public abstract void unRegisterListener(IAdListener listener);

    @Keep
    public static final class Builder {
        private final Context mContext;

        public Builder(Context context) {
            this.mContext = context;
        }

        public NativeClient build() {
            // Only null is rejected, and only at build() rather than in the constructor, so new
            // Builder(null) succeeds until build() is called.
            if (this.mContext == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            } else {
                return new DefaultNativeClient(this.mContext);
            }
        }
    }
}
