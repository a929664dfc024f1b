/*
 * Looks up display labels for package names in the background, keeps them in a map of soft
 * references, and merges requests for the same package into one lookup. loadLabel answers at once
 * from a live cache entry. Otherwise it starts a LabelLoadTask for the package, or joins the one
 * already running. The task resolves the label off the main thread, caches it, and hands it to
 * every waiting callback through onProgressUpdate. It then drops itself from loadTasks. The
 * singleton is built lazily through a holder class and keeps the application context.
 */
package com.ralrobex.boost.file.module.clean.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.appinfo.PackageUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppLabelCache {
    private final Context context;
    // 防止重复加载
    private final HashMap<String, LabelLoadTask> loadTasks = new HashMap<>();

    /**
     * The garbage collector may clear a value under memory pressure. A cleared entry then reads as
     * null and triggers a new lookup.
     */
    private final Map<String, SoftReference<String>> labelCache = new ConcurrentHashMap<>();

    private static class Holder {
        public static final AppLabelCache INSTANCE = new AppLabelCache();
    }

    public static AppLabelCache getInstance() {
        return Holder.INSTANCE;
    }

    private AppLabelCache() {
        this.context = App.getAppContext();
    }

    /**
     * Does nothing, and calls no callback, when the package name is null or empty or the callback
     * is null.
     */
    public void loadLabel(LabelCallback callback, String inBoxTag, String packageName, String defaultAppName) {
        if (TextUtils.isEmpty(packageName) || callback == null) {
            return;
        }
        SoftReference<String> softName = labelCache.get(packageName);
        // A missing entry and a cleared soft reference both give null here, so both lead to a
        // load.
        String result = softName != null ? softName.get() : null;
        if (result != null) {
            callback.onLabelLoaded(result, packageName);
            return;
        }
        LabelLoadTask task = loadTasks.get(packageName);
        if (task == null) {
            task = new LabelLoadTask(callback, inBoxTag, packageName, defaultAppName);
            task.execute();
            loadTasks.put(packageName, task);
        } else {
            task.addCallback(callback, inBoxTag);
        }
    }


    private class LabelLoadTask extends AsyncTask<String, String, Void> {
        private final LabelCallback callback;
        private final String packageName;
        private final List<LabelCallback> callbacks = new ArrayList<>();
        private final String defaultAppName;

        public LabelLoadTask(LabelCallback callback, String inBoxTag, String packageName, String defaultAppName) {
            this.callback = callback;
            this.packageName = packageName;
            this.defaultAppName = defaultAppName;
            addCallback(callback, inBoxTag);
        }

        public void addCallback(LabelCallback callback, String inBoxTag) {
            // Adding the same callback again (by equals) is ignored, so it is notified only once.
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... voids) {
            String label;
            if (PackageUtils.isAppInstalled(context, packageName)) {
                label = PackageUtils.getAppLabel(context, packageName);
            } else {
                label = PackageUtils.getDefaultLabel(context, defaultAppName);
            }
            // The cache is filled before the label is published, so a request that arrives after
            // delivery gets a cache hit.
            labelCache.put(packageName, new SoftReference<>(label));
            publishProgress(label);
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Runs on the main thread; every collected callback gets the one label.
            for (LabelCallback callback : callbacks) {
                callback.onLabelLoaded(values[0], packageName);
            }
            callbacks.clear();
            // Removing the task lets the next cache miss for this package start a fresh lookup.
            removeTask(packageName);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    private void removeTask(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (loadTasks.containsKey(packageName)) {
            loadTasks.remove(packageName);
        }
    }

    public interface LabelCallback {
        void onLabelLoaded(String label, String packageName);
    }
}
