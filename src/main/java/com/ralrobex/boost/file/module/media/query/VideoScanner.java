/*
 * Collects files from the external media store whose paths end in any extension listed in
 * DocumentTypes.extensions, and groups them by modification date. loadVideos builds one LIKE
 * clause per extension, joined with or, and queries the files table newest first. It drops rows
 * with no path and rows whose path is a directory, hidden or missing, and logs any failure.
 * groupVideosByDate reorders that list with FileSorter.sortBySize and splits it into TODAY, WEEK,
 * MONTH and EARLY buckets through DateUtils. It returns an ItemNode for each non-empty bucket.
 * Both methods are static and share no state.
 */
package com.ralrobex.boost.file.module.media.query;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.ralrobex.boost.file.module.filecategory.DocumentFileItem;
import com.ralrobex.boost.file.module.filecategory.SelectableItem;
import com.ralrobex.boost.file.module.filebrowser.util.DocumentTypes;
import com.ralrobex.boost.file.timerange.TimeRange;
import com.ralrobex.boost.file.util.DateUtils;
import com.common.clean.widget.model.ItemNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * video file manager
 */

public class VideoScanner {

    private static final String TAG = "e";


    public static List<DocumentFileItem> loadVideos(Context ctx) {
        List<DocumentFileItem> content = new ArrayList<>();
        ContentResolver cr = ctx.getContentResolver();
        Cursor cursor = null;
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.MediaColumns.MIME_TYPE};
        // 按扩展名查询
        String[] extensions = DocumentTypes.extensions;
        // One argument per extension: an entry abc becomes %.abc, which matches any path ending in
        // .abc.
        String[] namePatterns = new String[extensions.length];
        StringBuilder selection = new StringBuilder();
        // The placeholders and the arguments are built in the same loop, so their counts match.
        // With two extensions the clause reads _data like ?  or _data like ? .
        for (int i = 0; i < extensions.length; i++) {
            namePatterns[i] = "%." + extensions[i];
            if (i == 0) {
                selection.append(MediaStore.Files.FileColumns.DATA + " like ? ");
            } else {
                selection.append(" or ");
                selection.append(MediaStore.Files.FileColumns.DATA + " like ? ");
            }
        }
        // Newest first; groupVideosByDate later reorders the list by size.
        String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";

        try {
            Uri uri = MediaStore.Files.getContentUri("external");
            cursor = cr.query(uri, projection, selection.toString(), namePatterns, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                    long modified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED));

                    // Rows with a null DATA value are skipped before new File is built from the
                    // path.
                    if (path == null)
                        continue;
                    File file = new File(path);
                    if (file.isDirectory() || file.isHidden() || !file.exists())
                        continue;

                    DocumentFileItem item = new DocumentFileItem();
                    item.id = id;
                    item.path = path;
                    item.name = file.getName();
                    // Seconds to milliseconds: 45 becomes 45,000. groupVideosByDate passes this
                    // value to DateUtils.getDateGroup.
                    item.dateModified = modified * 1000;
                    item.size = size;

                    content.add(item);

                }
            }
        } catch (Exception ex) {
            // Unlike the other scanners, a failure here is logged under TAG. The items gathered
            // before it are still returned.
            Log.e(TAG, "video scan failed", ex);
        } finally {
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception ex) {
            }
        }


        return content;
    }

    /**
     * Returns zero to four nodes in the fixed order today, week, month, early, and leaves empty
     * buckets out.
     */
    public static List<ItemNode> groupVideosByDate(Context context) {
        List<ItemNode> gropList = new ArrayList<>();
        List<DocumentFileItem> mTodayFileList = new ArrayList<>();
        List<DocumentFileItem> mWeekFileList = new ArrayList<>();
        List<DocumentFileItem> mMonthFileList = new ArrayList<>();
        List<DocumentFileItem> mEarlyFileList = new ArrayList<>();
        List<DocumentFileItem> fileList = VideoScanner.loadVideos(context);
        // The buckets are filled in this sorted order, so each bucket keeps the order FileSorter
        // gave.
        FileSorter.sortBySize(fileList);
        // An empty scan leaves every bucket empty, so an empty list is returned.
        if (fileList != null && !fileList.isEmpty()) {
            for (DocumentFileItem item : fileList) {
                TimeRange group = DateUtils.getDateGroup(item.dateModified);
                // There is no default branch, so a group value outside these four leaves the item
                // out of every bucket.
                switch (group) {
                    case TODAY:
                        mTodayFileList.add(item);
                        break;
                    case WEEK:
                        mWeekFileList.add(item);
                        break;
                    case MONTH:
                        mMonthFileList.add(item);
                        break;
                    case EARLY:
                        mEarlyFileList.add(item);
                        break;
                }
            }
        }
        if (!mTodayFileList.isEmpty()) {
            SelectableItem selectableItem = new SelectableItem();
            // The header text comes from DateUtils.getDateGroupText for this range, and the bucket
            // list is passed to ItemNode together with it.
            selectableItem.key = DateUtils.getDateGroupText(TimeRange.TODAY);
            gropList.add(new ItemNode(selectableItem, mTodayFileList, true));
        }
        if (!mWeekFileList.isEmpty()) {
            SelectableItem selectableItem = new SelectableItem();
            selectableItem.key = DateUtils.getDateGroupText(TimeRange.WEEK);
            gropList.add(new ItemNode(selectableItem, mWeekFileList, true));
        }
        if (!mMonthFileList.isEmpty()) {
            SelectableItem selectableItem = new SelectableItem();
            selectableItem.key = DateUtils.getDateGroupText(TimeRange.MONTH);
            gropList.add(new ItemNode(selectableItem, mMonthFileList, true));
        }
        if (!mEarlyFileList.isEmpty()) {
            SelectableItem selectableItem = new SelectableItem();
            selectableItem.key = DateUtils.getDateGroupText(TimeRange.EARLY);
            gropList.add(new ItemNode(selectableItem, mEarlyFileList, true));
        }
        return gropList;
    }

}
