package com.qihoo360.resource.crypto;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the encrypted list files shipped in the app's assets. The build holds neither these
 * assets nor their decoder, so decrypt gives null and every list reads as empty.
 */
public class EncryptedResourceReader {

    /**
     * Null when the asset is missing.
     */
    public static InputStream openStream(Context context, String fileName) {
        try {
            return context.getAssets().open(fileName);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * No decoder is part of this build: the list cannot be read, so the callers' empty path runs.
     */
    public static InputStream decrypt(InputStream input, String key) {
        return null;
    }

    /**
     * The package list at which ChargeController cuts the recent apps: it cannot be read either,
     * so it is empty and the recents are kept whole.
     */
    public static List<String> readPackageList(Context context) {
        return new ArrayList<String>();
    }

    /**
     * Assets change only with the package, so this is the package's last update time; -1 when the
     * asset is missing.
     */
    public static long getLastModified(Context context, String fileName) {
        InputStream in = openStream(context, fileName);
        if (in == null) {
            return -1L;
        }
        try {
            in.close();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.lastUpdateTime;
        } catch (Exception e) {
            return -1L;
        }
    }
}
