package com.prirara.module.kit.tools;

import android.content.Intent;

import java.io.Serializable;

/**
 * Intent extra readers that answer the default for a null intent or a bad extra.
 */
public final class IntentExtra {

    private IntentExtra() {
    }

    public static int getIntExtra(Intent intent, String key, int def) {
        try {
            return intent != null ? intent.getIntExtra(key, def) : def;
        } catch (Throwable e) {
            return def;
        }
    }

    public static String getStringExtra(Intent intent, String key, String def) {
        try {
            String value = intent != null ? intent.getStringExtra(key) : null;
            return value != null ? value : def;
        } catch (Throwable e) {
            return def;
        }
    }

    public static Serializable getSerializableExtra(Intent intent, String key) {
        try {
            return intent != null ? intent.getSerializableExtra(key) : null;
        } catch (Throwable e) {
            return null;
        }
    }
}
