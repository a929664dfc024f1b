package com.common.mm.lib.cachedb;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModuleCacheTest {
    @Test
    public void valuesGoThroughTheManifestProvider() {
        ModuleCache cache = new ModuleCache(RuntimeEnvironment.getApplication(), "cloud_manager_config");
        cache.putString("ads", "mid_1389", "7");
        assertEquals(7, cache.getInt("ads", "mid_1389", 0));
        assertEquals("x", cache.getString("ads", "absent", "x"));
    }
}
