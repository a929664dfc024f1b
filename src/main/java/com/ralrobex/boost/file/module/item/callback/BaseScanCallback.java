package com.ralrobex.boost.file.module.item.callback;

import android.text.SpannableString;

import com.common.glide.decoder.PackageInfoModel;
import com.ralrobex.boost.file.module.filebrowser.model.FileItem;

import java.util.List;

/**
 * StorageCallback for the space cleaner: usage goes to onStorageUsage, the scan report to onScanResult.
 */
public abstract class BaseScanCallback extends StorageCallback {

    @Override
    public final void onUsageChanged(SpannableString usedOfTotal, int percent) {
        onStorageUsage(usedOfTotal, percent);
    }

    @Override
    public final void onStorageReport(List<FileItem> screenshots, List<FileItem> oldPhotos, List<PackageInfoModel> bigDataApps,
                                      String junk, String screenshotSize, String oldPhotoSize, String oldVideoSize,
                                      String userAppsSize, String largeFileSize, String apkSize, String appResetSize) {
        onScanResult(screenshots, oldPhotos, bigDataApps, junk, screenshotSize, oldPhotoSize, oldVideoSize,
                userAppsSize, largeFileSize, apkSize, appResetSize);
    }

    public abstract void onStorageUsage(SpannableString usedOfTotal, int percent);

    public abstract void onScanResult(List<FileItem> screenshots, List<FileItem> oldPhotos, List<PackageInfoModel> bigDataApps,
                                      String junk, String screenshotSize, String oldPhotoSize, String oldVideoSize,
                                      String userAppsSize, String largeFileSize, String apkSize, String appResetSize);
}
