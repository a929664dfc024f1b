// Stand-in for the Unity Ads SDK, which no public registry serves: it never gets ready, shows nothing and
// answers each placement with its not-ready error callback.
package com.unity3d.ads.metadata;

import android.content.Context;

public class MetaData {
    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        return true;
    }

    public void commit() {
    }
}
