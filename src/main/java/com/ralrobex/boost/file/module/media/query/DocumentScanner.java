/*
 * Queries the MediaStore Files table for files whose path ends in one of the extensions in
 * DocumentTypes.archiveExtensions and turns each surviving row into a LargeFileItem.
 * loadDocumentGroups calls loadDocuments and reorders the result with FileSorter.sortBySize. It
 * then sorts each item into a today, week, month or early section, using DateUtils.getDateGroup on
 * the item's modification time in milliseconds. Both methods are static and share no state, so
 * each call runs a fresh query.
 */
package com.ralrobex.boost.file.module.media.query;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.ralrobex.boost.file.module.filecategory.LargeFileItem;
import com.ralrobex.boost.file.module.filecategory.SelectableItem;
import com.ralrobex.boost.file.module.filebrowser.util.DocumentTypes;
import com.ralrobex.boost.file.timerange.TimeRange;
import com.ralrobex.boost.file.util.DateUtils;
import com.common.clean.widget.model.ItemNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明: 文档查询类
 */

public class DocumentScanner {

    private static final String TAG = "p";

    /**
     * Finds files in the external Files table whose path ends in one of DocumentTypes.archiveExtensions,
     * newest first, as LargeFileItem entries. A failure while reading ends the scan and returns
     * what was read so far.
     */
    public static List<LargeFileItem> loadDocuments(Context context) {

        final ContentResolver cr = context.getContentResolver();
        List<LargeFileItem> items = new ArrayList<>();
        Cursor cursor = null;
        String[] projection = null;
        String sortOrder = null;
        String selection = null;
        String[] selectionArgs = null;

            projection = new String[]{
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.SIZE,
                    MediaStore.Files.FileColumns.DATE_MODIFIED,
                    MediaStore.Files.FileColumns.MIME_TYPE,
            };

            final String[] extensions = DocumentTypes.archiveExtensions;

            // One "_data like ?" clause per document extension, joined with "or"
            selectionArgs = new String[extensions.length];
            StringBuilder selectionBuilder = new StringBuilder();
            // The clause and its arguments are built in step, so the i-th placeholder binds the
            // i-th extension. With extensions a and b this gives two "_data like ?" terms joined
            // by "or", with arguments "%.a" and "%.b". The leading % lets any directory and file
            // name come before the dot.
            for (int i = 0; i < selectionArgs.length; i++) {
                selectionArgs[i] = "%." + extensions[i];
                if (i == 0) {
                    selectionBuilder.append(MediaStore.Files.FileColumns.DATA + " like ? ");
                } else {
                    selectionBuilder.append(" or ");
                    selectionBuilder.append(MediaStore.Files.FileColumns.DATA + " like ? ");
                }
            }
            selection = selectionBuilder.toString();
            sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";

        try {
                cursor = cr.query(MediaStore.Files.getContentUri("external"), projection, selection, selectionArgs, sortOrder);
                // ContentResolver.query can return null, so the cursor is checked each pass; when
                // it is null the loop never runs and an empty list is returned.
                while (cursor != null && cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                    long dateModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));
                    if (path == null)
                        continue;
                    File file = new File(path);
                    // Skip this if this is a directory or hidden file
                    if (file.isDirectory() || file.isHidden() || !file.exists()) {
                        continue;
                    }

                        LargeFileItem item = new LargeFileItem();
                        item.id = id;
                        item.path = path;
                        item.name = file.getName();
                        // DATE_MODIFIED is stored in seconds, and callers group by milliseconds,
                        // so for example 90 s becomes 90000 ms.
                        item.dateModified = dateModified * 1000;
                        item.size = size;
                        items.add(item);

                }
        } catch (Exception e) {
        } finally {
            // The cursor is closed whether the loop ends normally or throws. An error from close
            // itself is swallowed, so the list gathered so far is still returned.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }

        return items;
    }

    /**
     * Returns up to four ItemNode sections in the fixed order today, week, month, early. Each
     * section is headed by a SelectableItem whose key is the text from DateUtils.getDateGroupText.
     * Empty sections are left out, so no documents gives an empty list.
     */
    public static List<ItemNode> loadDocumentGroups(Context context) {
        List<ItemNode> result = new ArrayList<>();
        List<LargeFileItem> todayImages = new ArrayList<>();
        List<LargeFileItem> monthImages = new ArrayList<>();
        List<LargeFileItem> weekImages = new ArrayList<>();
        List<LargeFileItem> earlyImages = new ArrayList<>();
        List<LargeFileItem> largeFileItems = loadDocuments(context);
        // Items are appended to their sections in this sorted order, so each section keeps the
        // order set by FileSorter.sortBySize rather than the newest-first order of the query.
        FileSorter.sortBySize(largeFileItems);
        if (largeFileItems != null && !largeFileItems.isEmpty()) {
            for (LargeFileItem fileItem : largeFileItems) {
                // An item whose range matches none of the four cases below is placed in no section
                // and does not appear in the result.
                TimeRange group = DateUtils.getDateGroup(fileItem.dateModified);
                switch (group) {
                    case TODAY:
                        todayImages.add(fileItem);
                        break;
                    case WEEK:
                        weekImages.add(fileItem);
                        break;
                    case MONTH:
                        monthImages.add(fileItem);
                        break;
                    case EARLY:
                        earlyImages.add(fileItem);
                        break;
                }
            }
        }

        if (!todayImages.isEmpty()) {
            SelectableItem groupItem = new SelectableItem();
            groupItem.key = DateUtils.getDateGroupText(TimeRange.TODAY);
            result.add(new ItemNode(groupItem, todayImages, true));
        }
        if (!weekImages.isEmpty()) {
            SelectableItem groupItem = new SelectableItem();
            groupItem.key = DateUtils.getDateGroupText(TimeRange.WEEK);
            result.add(new ItemNode(groupItem, weekImages, true));
        }
        if (!monthImages.isEmpty()) {
            SelectableItem groupItem = new SelectableItem();
            groupItem.key = DateUtils.getDateGroupText(TimeRange.MONTH);
            result.add(new ItemNode(groupItem, monthImages, true));
        }
        if (!earlyImages.isEmpty()) {
            SelectableItem groupItem = new SelectableItem();
            groupItem.key = DateUtils.getDateGroupText(TimeRange.EARLY);
            result.add(new ItemNode(groupItem, earlyImages, true));
        }
        return result;
    }

}
