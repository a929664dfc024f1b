/*
 * Keeps a singleton list of package names loaded from an encrypted bundled resource holding JSON.
 * Each getPackageNames call queues a reload on a dedicated handler thread and immediately returns
 * a copy of the current list, so the copy can predate that reload. The worker decrypts the stream
 * and parses the "package_" array. Under the instance lock it then replaces the list with the
 * names whose category and flag match fixed values.
 */
package com.seltarix.lockscreen.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.seltarix.lockscreen.lists.ConfigKeys;
import com.seltarix.lockscreen.controller.AppContext;
import com.qihoo360.resource.crypto.EncryptedResourceReader;
import com.qihoo360.mobilesafe.opti.model.ScanItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProtectedPackageList {
    /**
     * Created lazily by the synchronized getInstance, using the context from AppContext.
     */
    private static ProtectedPackageList sInstance;
    private Context mContext;
    private List<String> mPackageNames;
    private Handler mHandler;

    private ProtectedPackageList(Context context) {
        mContext = context;
        // A copy-on-write list. The loader and the copy in getPackageNames both also hold the
        // instance lock.
        mPackageNames = new CopyOnWriteArrayList<String>();
        // Started once per instance, and its looper runs queued reloads one after another in
        // posting order.
        HandlerThread thread = new HandlerThread("clockthread");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public static synchronized ProtectedPackageList getInstance() {
        if (sInstance == null) {
            sInstance = new ProtectedPackageList(AppContext.getInstance().getContext());
        }
        return sInstance;
    }

    private long lastLoadTime = 0L;

    public List<String> getPackageNames() {
        // The reload runs asynchronously, so the first call after startup can return an empty
        // list.
        reloadPackages();

        synchronized (this) {
            // A new ArrayList is returned, so changes by callers do not reach the shared list.
            return new ArrayList<String>(mPackageNames);
        }
    }

    public void reloadPackages() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                InputStream input = EncryptedResourceReader.openStream(AppContext.getInstance()
                        .getContext(), "o_c_spb.dat");
                // A missing resource leaves the current list unchanged.
                if (input != null) {
                    InputStream newInput = EncryptedResourceReader.decrypt(input,
                            ConfigKeys.getDefaultKey());
                    try {
                        // Any exception or OutOfMemoryError below is swallowed. A failure partway
                        // through loadPackages leaves the names added up to that point.
                        byte[] buffer = readFully(newInput);
                        String json = new String(buffer, "UTF-8");
                        JSONObject object = new JSONObject(json);
                        synchronized (ProtectedPackageList.this) {
                            // Holding the lock means a concurrent getPackageNames copy sees the
                            // list either before the clear or after the loop, never in between.
                            loadPackages(object.optJSONArray(CLOUD_KEY_PACKAGE));
                        }
                    } catch (Exception e) {

                    } catch (OutOfMemoryError e) {
                    }

                    if (newInput != null) {
                        try {
                            newInput.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
    }

    private static final String CONFIG_KEY_PACKAGE_NAME = "name";
    private static final String CLOUD_KEY_PACKAGE = "package_";
    private static final String CONFIG_KEY_PACKAGE_CATEGORY = "category";
    private static final String CONFIG_KEY_PACKAGE_FLAG = "flag";

    private void loadPackages(JSONArray jsonArray) throws JSONException {
        // A missing or empty array keeps the previous list rather than clearing it.
        if (jsonArray == null || jsonArray.length() < 1) {
            return;
        }

        if (mPackageNames != null && mPackageNames.size() != 0) {
            mPackageNames.clear();
        }
        ScanItem item;
        String name;
        int category, flag, length = jsonArray.length() ;
        for (int i = 0; i < length; i++) {
            item = parseItem(jsonArray.optJSONObject(i));
            name = item.getName();
            category = item.getCategory();
            flag = item.getFlag();
            // Only entries with category 100 and flag 4 are kept. Fields that fail to parse become
            // 0 and are skipped. Example: {"name":"a.b","category":"100","flag":"4"} adds "a.b".
            if (category == 100 && flag == 4) {
                mPackageNames.add(name);
            }
        }
    }

    private ScanItem parseItem(JSONObject jsonObject) {
        try {
            ScanItem item = new ScanItem();
            item.setName(jsonObject.optString(CONFIG_KEY_PACKAGE_NAME));
            // Values are read with optString, so numeric JSON values are accepted through their
            // text form.
            item.setCategory(parseInt(jsonObject.optString(CONFIG_KEY_PACKAGE_CATEGORY)));
            item.setFlag(parseInt(jsonObject.optString(CONFIG_KEY_PACKAGE_FLAG)));
            return item;
        } catch (Exception e) {
        }
        return null;
    }

    private int parseInt(String intString) {
        try {
            // An empty or unparsable string maps to 0.
            return Integer.valueOf(intString);
        } catch (Exception e) {
            return 0;
        }
    }

    private byte[] readFully(InputStream inputStream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int count;

            // Reads 1024-byte chunks until end of stream. A read error is swallowed, and the bytes
            // gathered so far are returned.
            while ((count = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }

            output.close();
        } catch (Exception e) {
        }
        return output.toByteArray();
    }
}
