/*
 * Flattens a JSON reply into flat key/value records and saves them. parseConfig accepts the reply
 * only when "result" is 1 and a "config" object is present. It then walks that object depth-first
 * through parseObject and parseArray, which call each other, and adds one type-4 record to entries
 * for every scalar leaf. The full list goes to ReportStore.saveRecords, and the current time is
 * then stored under "sp_config_request_time". Each leaf key is the slash-joined path of the object
 * keys and array indices that lead to it.
 */
package com.prirara.module.sdk.report.storage;

import android.text.TextUtils;

import com.prirara.module.sdk.IBaseKit;
import com.prirara.module.sdk.tools.common.CacheRecord;
import com.prirara.module.sdk.tools.common.KeyValueStore;
import com.meldabex.adv.help.init.MagicSdk;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser implements IBaseKit.BaseKitExtensionTwo {

    /**
     * Set true in the static initializer, so the guards in parseObject and parseArray always pass
     * and their AssertionError branches are not reached.
     */
    private static final boolean assertionsOff;
    /**
     * Holds the records gathered by the walk. The list lives as long as this parser, so a second
     * parseConfig on the same instance appends to what the first call left.
     */
    private ArrayList<CacheRecord> entries = new ArrayList<>();

    public void parseConfig(String content) {
        try {
            // A malformed reply throws here and is dropped in the catch, before anything is stored
            // or timestamped.
            JSONObject object = new JSONObject(content);
            // optInt gives 0 when "result" is missing or not numeric, so such a reply is ignored.
            boolean success = object.optInt("result") == 1;
            if (!success) {
                return;
            }
            JSONObject config = object.optJSONObject("config");
            if (config == null) {
                return;
            }
            // An empty prefix makes each top-level key its own path; for example
            // {"a":{"b":[7,{"c":true}]}} yields "a/b/0"="7" and "a/b/1/c"="true".
            parseObject("", config);
            ReportStore.saveRecords(MagicSdk.getAppContext(), this.entries);
            KeyValueStore.putLong(MagicSdk.getAppContext(), "sp_config_request_time", System.currentTimeMillis());
        } catch (JSONException e) {
        }
    }

    private void parseObject(String name, JSONObject obj) {
        if (assertionsOff || obj != null) {
            Iterator it = obj.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                Object value = obj.opt(key);
                // opt returns null only for an absent key; an explicit JSON null is
                // JSONObject.NULL, which falls to the leaf branch and is stored as the text
                // "null".
                if (value != null) {
                    String path;
                    if (TextUtils.isEmpty(name)) {
                        path = key;
                    } else {
                        path = name + "/" + key;
                    }
                    if (value instanceof JSONObject) {
                        parseObject(path, (JSONObject) value);
                    } else if (value instanceof JSONArray) {
                        parseArray(path, (JSONArray) value);
                    } else {
                        CacheRecord info = new CacheRecord();
                        // Type 4 is the tag that ReportStore clears before saving and filters on
                        // when querying.
                        info.type = 4;
                        info.key = path;
                        info.value = String.valueOf(value);
                        this.entries.add(info);
                    }
                }
            }
            return;
        }
        throw new AssertionError();
    }

    private void parseArray(String name, JSONArray arr) {
        if (assertionsOff || arr != null) {
            int len = arr.length();
            for (int i = 0; i < len; i++) {
                Object value = arr.opt(i);
                if (value != null) {
                    String path;
                    if (TextUtils.isEmpty(name)) {
                        // At the top level an element's path is just its index, e.g. "0"; nested
                        // elements are appended to the parent path, e.g. "list/2".
                        path = String.valueOf(i);
                    } else {
                        path = name + "/" + i;
                    }
                    if (value instanceof JSONObject) {
                        parseObject(path, (JSONObject) value);
                    } else if (value instanceof JSONArray) {
                        parseArray(path, (JSONArray) value);
                    } else {
                        CacheRecord info = new CacheRecord();
                        info.type = 4;
                        info.key = path;
                        info.value = String.valueOf(value);
                        this.entries.add(info);
                    }
                }
            }
            return;
        }
        throw new AssertionError();
    }

    static {
        assertionsOff = true;
    }
}
