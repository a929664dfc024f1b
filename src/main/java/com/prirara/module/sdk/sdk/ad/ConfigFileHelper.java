package com.prirara.module.sdk.sdk.ad;

import android.content.Context;

import com.prirara.module.kit.tools.FileUtils;
import com.prirara.module.sdk.request.CacheDirProvider;

import org.json.JSONObject;

import java.io.File;

/**
 * Files of the ad config under the SDK's files directory ("magic/...").
 */
public class ConfigFileHelper {

    public static File getFile(Context context, String name) {
        return CacheDirProvider.getFilesDirectory(context, name);
    }

    public static boolean write(Context context, String name, JSONObject object) {
        if (object == null) return false;
        try {
            return FileUtils.writeByteFile(object.toString().getBytes("UTF-8"), getFile(context, name));
        } catch (Exception e) {
            return false;
        }
    }
}
