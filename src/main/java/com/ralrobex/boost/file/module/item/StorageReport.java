package com.ralrobex.boost.file.module.item;

import com.common.glide.decoder.PackageInfoModel;
import com.ralrobex.boost.file.module.filebrowser.model.FileItem;

import java.util.List;

/**
 * What one storage scan found, handed from the background scan to StorageCallback.onStorageReport.
 * Size texts are null when the card's rule is not met.
 */
class StorageReport {
    List<FileItem> duplicateFiles;
    List<FileItem> cachedFiles;
    List<PackageInfoModel> packages;
    String text;
    String duplicateSize;
    String cachedSize;
    String largeFileSize;
    String userAppsSize;
    String cacheSize;
    String apkSize;
    String packagesSize;
}
