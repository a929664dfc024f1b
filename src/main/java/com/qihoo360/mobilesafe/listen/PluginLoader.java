/*
 * Loads a named class from a jar or dex file on disk through a new DexClassLoader. That loader
 * writes its optimized output into the file's own directory and delegates to the given context's
 * class loader. It returns null when the file is missing or loading fails.
 */
package com.qihoo360.mobilesafe.listen;

import android.content.Context;
import android.util.Log;

import com.qihoo360.mobilesafe.telephony.DebugConfig;

import dalvik.system.DexClassLoader;

import java.io.File;

public class PluginLoader {
    /**
     * Copied once when the class initializes, so a later change to DebugConfig.enabled does not
     * change this.
     */
    public static final boolean debug = DebugConfig.enabled;

    public static synchronized Class<?> loadPluginClass(String jarFile, String clsName, Context context) {
        File dexFile = new File(jarFile);
        if (dexFile.exists()) {
            if (debug)
                Log.d("LoadingClass", "jarfile exist");
            DexClassLoader loader = new DexClassLoader(dexFile.getAbsolutePath(), dexFile.getParent(), null, context.getClassLoader());
            try {
                if (debug)
                    Log.d("LoadingClass", "begin load" + clsName + " class");
                return loader.loadClass(clsName);
            } catch (Exception e) {
                Log.e("LoadingClass", "Load error", e);
                return null;
            }
        }
        if (debug)
            Log.d("LoadingClass", "jarfile is not exist");
        return null;
    }
}
