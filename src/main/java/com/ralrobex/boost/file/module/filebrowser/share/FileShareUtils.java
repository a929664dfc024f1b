package com.ralrobex.boost.file.module.filebrowser.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralrobex.boost.file.module.filebrowser.opener.FileOpener;
import com.ralrobex.boost.file.module.filebrowser.provider.FileBrowserProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sends files to other apps through the system share sheet.
 */
public class FileShareUtils {

    public static void shareFile(Context context, String path, String chooserTitle) {
        share(context, Collections.singletonList(path), chooserTitle);
    }

    public static void share(Context context, List<String> paths, String chooserTitle) {
        if (context == null || paths == null || paths.isEmpty()) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        String mime = null;
        for (String path : paths) {
            File file = new File(path);
            if (!file.exists()) {
                continue;
            }
            uris.add(FileBrowserProvider.getUri(context, file));
            String type = FileOpener.getMimeType(path);
            mime = mime == null || mime.equals(type) ? type : "*/*";
        }
        if (uris.isEmpty()) {
            return;
        }
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
