package com.ralrobex.boost.file.module.filebrowser.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Hands files on storage to other apps (open, share, install) as content URIs.
 * Declared in the manifest with the authority getAuthority gives; paths in res/xml/filebrowser_paths.xml.
 */
public class FileBrowserProvider extends FileProvider {

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    /** A content URI on API 24+, a file URI below. */
    public static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getUriForFile(context, getAuthority(context), file);
        }
        return Uri.fromFile(file);
    }
}
