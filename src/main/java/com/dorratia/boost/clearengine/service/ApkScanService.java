/*
 * Bound service that reads APK archive metadata for clients and ends its own process when they are
 * done. getApkInfo passes a path to parseApkInfo, which takes file facts from disk, package data
 * from PackageManager, and the label either from PackageManager or from the archive's own
 * resources loaded through loadApkResources. The binder's counter and killSelf tie the process
 * lifetime to client calls, and onDestroy kills it too. onCreate must run before getApkInfo,
 * because parseApkInfo uses the context stored there.
 */
package com.dorratia.boost.clearengine.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.opti.i.plugins.ApkInfo;

import java.io.File;
import java.lang.reflect.Method;

public class ApkScanService extends Service {

    private Context context;

    /**
     * getScanProgress() counts a client in and getInstalledCount() counts one out. The process is killed when the count reaches
     * zero. Both updates take the lock, so concurrent calls cannot lose a change.
     */
    private final com.qihoo360.mobilesafe.opti.i.plugins.ApkScanService.Stub binder =
            new com.qihoo360.mobilesafe.opti.i.plugins.ApkScanService.Stub() {

        private final Object lock = new Object();
        // Starts at zero; two getScanProgress calls raise it to 2, and only the second matching
        // getInstalledCount brings it back to 0 and triggers killSelf.
        private int count = 0;

        @Override
        public ApkInfo getApkInfo(String path) {
            return ApkScanService.parseApkInfo(context, path);
        }

        @Override
        public int getScanProgress() {
            synchronized (lock) {
                count++;
            }
            return 0;
        }

        @Override
        public int getInstalledCount() {
            synchronized (lock) {
                --count;
                if (count == 0) {
                    killSelf();
                }
            }
            return 0;
        }
    };

    /**
     * The file name is set as the label first, so a result always has one. If the archive can't be
     * parsed or the label lookup throws, d is set to 2, while path, size, name and modification
     * time stay filled.
     */
    public static ApkInfo parseApkInfo(Context ctx, String path) {
        ApkInfo ai = new ApkInfo();
        ai.b = path;
        File f = new File(ai.b);
        ai.c = f.length();
        ai.a = f.getName();
        ai.j = f.lastModified();
        PackageInfo pi = null;
        PackageManager pm = ctx.getPackageManager();
        try {
            pi = pm.getPackageArchiveInfo(ai.b, PackageManager.GET_PERMISSIONS);
        } catch (Throwable ee) {
            // ignore
        }
        boolean success = false;
        if (pi != null) {
            ai.f = pi.versionName;
            ai.g = pi.versionCode;
            ai.i = pi.packageName;
            ai.h = pi.applicationInfo.icon;
            try {
                // A zero labelRes leaves no label resource to resolve, so the label comes from
                // PackageManager.getApplicationLabel instead of from the archive's resources.
                if (pi.applicationInfo.labelRes == 0) {
                    ai.a = String.valueOf(pm.getApplicationLabel(pi.applicationInfo));
                } else {
                    Resources res = loadApkResources(ctx, ai.b);
                    if (res != null) {
                        try {
                            ai.a = res.getString(pi.applicationInfo.labelRes);
                        } finally {
                            // The AssetManager made for this archive is closed here even when
                            // getString throws, because nothing else holds it.
                            res.getAssets().close();
                        }
                    }
                    // Trimming happens only on this path; a null res keeps the file name as the
                    // label and still counts as success.
                    if (!TextUtils.isEmpty(ai.a)) {
                        ai.a = ai.a.trim();
                    }
                }
                success = true;
            } catch (Throwable e) {
                // ignore
            }
        }
        if (!success) {
            ai.d = 2;
        }
        return ai;
    }

    private void killSelf() {
        Handler handler = new Handler(Looper.getMainLooper());
        // The kill is posted to the main looper with a 100 ms delay, so killSelf returns at once
        // and the process ends a little later.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Process.killProcess(Process.myPid());
            }
        }, 100);
    }

    /**
     * Creates a new AssetManager through reflection and adds the archive path to it. It wraps that
     * with the host's display metrics and configuration, so resources resolve as they would for
     * the running app. Any failure gives null, and the caller must close the returned assets.
     */
    public static Resources loadApkResources(Context ctx, String apkPath) {
        try {
            Class<?> assetCls = Class.forName("android.content.res.AssetManager");
            Object assetMgr = assetCls.newInstance();
            Method addAssetPath = assetCls.getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetMgr, apkPath);
            Resources superRes = ctx.getResources();
            return new Resources((AssetManager) assetMgr, superRes.getDisplayMetrics(),
                    superRes.getConfiguration());
        } catch (Throwable e) {
            // resources of the archive cannot be loaded
        }
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this.getApplicationContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        killSelf();
    }
}
