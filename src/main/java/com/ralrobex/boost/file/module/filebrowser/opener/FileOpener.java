package com.ralrobex.boost.file.module.filebrowser.opener;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.ralrobex.boost.file.module.filebrowser.provider.FileBrowserProvider;
import com.ralrobex.boost.file.module.filebrowser.util.DocumentTypes;

import java.io.File;

/**
 * Opens a file in another app that can view it.
 */
public class FileOpener {

    public static String getMimeType(String path) {
        String ext = DocumentTypes.getExtension(path);
        if ("apk".equals(ext)) {
            return "application/vnd.android.package-archive";
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return TextUtils.isEmpty(mime) ? "*/*" : mime;
    }

    /** Returns false when the file is missing or no app can open it. */
    public static boolean openFile(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        try {
            Uri uri = FileBrowserProvider.getUri(context, file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, getMimeType(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            return false;
        }
    }
}
