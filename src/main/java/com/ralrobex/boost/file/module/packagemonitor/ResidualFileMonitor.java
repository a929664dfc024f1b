package com.ralrobex.boost.file.module.packagemonitor;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.dorratia.boost.clearengine.filter.NativeEngine;
import com.ralrobex.boost.file.appinfo.PackageUtils;
import com.ralrobex.boost.file.ui.Navigator;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds what a removed app left on storage (the junk engine's leftover rule), holds it and offers
 * it in the leftover dialog; the dialog cleans or keeps it through the binder.
 */
public class ResidualFileMonitor {
    private final Context context;
    private final HandlerThread thread;
    private final Handler handler;
    /** leftovers offered after an uninstall, by package */
    private final Map<String, ResidualFileInfo> uninstalled = new HashMap<>();

    private final ResidualService.Stub binder = new ResidualService.Stub() {
        @Override
        public void cleanUninstalled(List<ResidualFileInfo> list) {
            clean(list);
        }

        @Override
        public void cancelUninstalled() {
            synchronized (uninstalled) {
                uninstalled.clear();
            }
        }

        // nothing is offered after an install, so there is nothing to clean or keep
        @Override
        public void cleanInstalled(List<ResidualFileInfo> list) {
        }

        @Override
        public void cancelInstalled() {
        }
    };

    public ResidualFileMonitor(Context context) {
        this.context = context.getApplicationContext();
        thread = new HandlerThread("ResidualFileMonitor");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Looks for the removed package's leftovers off the main thread, and opens the dialog when
     * there are any.
     */
    public void scan(final String packageName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ResidualFileInfo info = findLeftovers(packageName);
                if (info == null) {
                    return;
                }
                synchronized (uninstalled) {
                    uninstalled.put(packageName, info);
                }
                Navigator.openResidualFileDialog(context, info, 1);
            }
        });
    }

    /**
     * The package is back: what was held for it no longer applies.
     */
    public void reset(String packageName) {
        synchronized (uninstalled) {
            uninstalled.remove(packageName);
        }
    }

    public IBinder getBinder() {
        return binder;
    }

    public void release() {
        synchronized (uninstalled) {
            uninstalled.clear();
        }
        thread.quit();
    }

    private ResidualFileInfo findLeftovers(String packageName) {
        if (packageName == null || PackageUtils.isInstalled(context, packageName)) {
            return null;
        }
        ResidualFileInfo info = new ResidualFileInfo();
        info.packageName = packageName;
        for (File dir : NativeEngine.findLeftovers(NativeEngine.getStorageRoot(), packageName)) {
            info.paths.add(dir.getAbsolutePath());
            info.size += NativeEngine.sizeOf(dir);
        }
        return info.paths.isEmpty() ? null : info;
    }

    /**
     * Deletes what was offered for each package of the list.
     */
    private void clean(List<ResidualFileInfo> list) {
        if (list == null) {
            return;
        }
        for (ResidualFileInfo info : list) {
            ResidualFileInfo offered;
            synchronized (uninstalled) {
                offered = uninstalled.remove(info.packageName);
            }
            if (offered == null) {
                continue;
            }
            for (String path : offered.paths) {
                NativeEngine.deleteFile(new File(path));
            }
        }
    }
}
