package com.prirara.module.kit.tools;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Settings read from an asset of {@code key=value} lines ('#' starts a comment). A missing asset
 * leaves every key unset.
 */
public class AssetsConfig {

    private final Map<String, String> values = new HashMap<>();

    public AssetsConfig(Context context, String asset) {
        if (context == null || asset == null) {
            return;
        }
        try (InputStream in = context.getAssets().open(asset);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int eq = line.indexOf('=');
                if (line.isEmpty() || line.startsWith("#") || eq <= 0) continue;
                values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        } catch (Throwable ignored) {
        }
    }

    public String getHost(String key, String def) {
        String value = values.get(key);
        return value != null ? value : def;
    }
}
