package com.ralrobex.boost.file.module.item.callback;

import android.text.SpannableString;

import com.common.glide.decoder.PackageInfoModel;
import com.ralrobex.boost.file.module.filebrowser.model.FileItem;
import com.ralrobex.boost.file.module.item.model.CategoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Results of StorageUsagePresenter; override the ones a screen needs.
 */
public abstract class StorageCallback {

    /** Used / total text and the used percent. */
    public void onUsageChanged(SpannableString usedOfTotal, int percent) {
    }

    /**
     * Screenshots, old photos (screenshots removed), apps with large data, junk size text and the
     * size texts of screenshots, old photos, old videos, user apps, large files, APK files and apps
     * with large data.
     */
    public void onStorageReport(List<FileItem> screenshots, List<FileItem> oldPhotos, List<PackageInfoModel> bigDataApps,
                                String junk, String screenshotSize, String oldPhotoSize, String oldVideoSize,
                                String userAppsSize, String largeFileSize, String apkSize, String appResetSize) {
    }

    /** Slices of the storage analysis. */
    public void onCategoriesLoaded(ArrayList<CategoryInfo> categories) {
    }
}
