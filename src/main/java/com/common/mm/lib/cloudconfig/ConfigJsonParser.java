/*
 * Turns the response body into a map of module name to key/value strings. The body is a JSON
 * object whose top-level keys are module names. Each module holds an object whose "data" string is
 * Base64 of another JSON object of settings. parseModules walks the modules, getData pulls out
 * "data", and parseModule decodes it and flattens it. For example, {"m":{"data":base64 of
 * {"on":true}}} becomes {"m":{"on":"true"}}. Malformed input yields null instead of an exception.
 */
package com.common.mm.lib.cloudconfig;

import android.text.TextUtils;
import android.util.Base64;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

class ConfigJsonParser {

    /**
     * 解析Keys
     */
    public static Set<String> parseKeys(String dataStr) {
        // Returns an empty set for "{}" and null when the text is not a JSON object.
        Set<String> keys = new HashSet<>();
        try {
            JSONObject jsonObject = new JSONObject(dataStr);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = String.valueOf(iterator.next());
                keys.add(key);
            }
            return keys;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取子数据
     */
    public static String getData(String name, JSONObject obj) {
        // Gives "" when the module is missing or is not an object; parseModules skips such
        // modules.
        JSONObject dataObj = obj.optJSONObject(name);
        if (dataObj != null) {
            return dataObj.optString("data");
        }
        return "";
    }

    /**
     * 解析配置
     *
     * @return 返回null 异常
     */
    public static HashMap<String, Map<String, String>> parseModules(String dataStr) {
        try {
            JSONObject obj = new JSONObject(dataStr);
            if (TextUtils.isEmpty(dataStr)) {
                return null;
            }
            Set<String> keys = ConfigJsonParser.parseKeys(dataStr);
            // A body with no modules returns null, and saveConfig treats that as a failed save. If
            // modules exist but none parse, the result is an empty map, which saveConfig rejects
            // too.
            if (keys != null && !keys.isEmpty()) {
                HashMap<String, Map<String, String>> configs = new HashMap<>();
                for (String moduleName : keys) {
                    String data = getData(moduleName, obj);
                    if (!TextUtils.isEmpty(data)) {
                        Map<String, String> keyValues = parseModule(data);
                        if (keyValues != null) {
                            configs.put(moduleName, keyValues);
                        }
                    }
                }
                return configs;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 解析子模块
     *
     * @return null 异常
     */
    private static Map<String, String> parseModule(String dataStr) {
        // If Base64 decoding fails, the text comes back unchanged, so a plain JSON "data" string
        // is then parsed directly.
        String keyStr = ConfigJsonParser.decodeBase64(dataStr);
        if (TextUtils.isEmpty(keyStr)) {
            return null;
        }
        try {
            Set<String> keys = ConfigJsonParser.parseKeys(keyStr);
            if (keys != null && !keys.isEmpty()) {
                JSONObject obj = new JSONObject(keyStr);
                HashMap<String, String> keyValues = new HashMap<>();
                for (String key : keys) {
                    // optString gives the text form of numbers, booleans and nested JSON, so every
                    // value becomes a string.
                    String value = obj.optString(key);
                    keyValues.put(key, value);
                }
                return keyValues;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * base64解码
     *
     * @param text 需要解码的数据
     * @return 解码失败时返回原数据
     */
    private static String decodeBase64(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                byte[] bytes = Base64.decode(text.getBytes(), Base64.DEFAULT);
                return new String(bytes, "utf-8");
            } catch (Exception e) {
            }
        }
        return text;
    }
}
