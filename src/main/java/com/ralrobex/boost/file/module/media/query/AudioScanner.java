/*
 * Reads audio files from the media store and groups them into date buckets for display. loadAudios
 * queries the external audio table with no filter, newest modification first. It drops rows with
 * no path and rows whose path is a directory, hidden or missing, and fills AudioFileItem objects
 * with times in milliseconds. groupAudiosByDate reorders that list with FileSorter.sortBySize and
 * puts each item into TODAY, WEEK, MONTH or EARLY using DateUtils.getDateGroup. It then wraps each
 * non-empty bucket in an ItemNode headed by a SelectableItem. Both methods are static and keep no
 * state between calls.
 */
package com.ralrobex.boost.file.module.media.query;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralrobex.boost.file.module.filecategory.AudioFileItem;
import com.ralrobex.boost.file.module.filecategory.SelectableItem;
import com.ralrobex.boost.file.timerange.TimeRange;
import com.ralrobex.boost.file.util.DateUtils;
import com.common.clean.widget.model.ItemNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * audio scanner
 */

public class AudioScanner {

    private static final String TAG = VideoScanner2.class.getSimpleName();

    /*
      * 查询手机内的音频
      */
    public static List<AudioFileItem> loadAudios(Context ctx) {
        List<AudioFileItem> content = new ArrayList<AudioFileItem>();
        ContentResolver cr = ctx.getContentResolver();
        Cursor cursor = null;
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
                MediaStore.Audio.Media.DURATION, MediaStore.MediaColumns.DATE_MODIFIED};
        // Only callers of loadAudios itself see this date order; groupAudiosByDate replaces it
        // with the order FileSorter gives.
        String sortOrder = MediaStore.MediaColumns.DATE_MODIFIED + " desc";

        try {
            // Every row the platform indexes as external audio is returned; no selection narrows
            // it further.
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            cursor = cr.query(uri, projection, null, null, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                    long modified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED));

                    // Rows with a null DATA value are skipped here, before new File is built from
                    // the path.
                    if (path == null)
                        continue;
                    File file = new File(path);
                    if (file.isDirectory() || file.isHidden() || !file.exists())
                        continue;

                    AudioFileItem item = new AudioFileItem();
                    item.id = id;
                    item.path = path;
                    item.name = file.getName();
                    // Seconds to milliseconds: 2,000 becomes 2,000,000. groupAudiosByDate passes
                    // this value to DateUtils.getDateGroup.
                    item.dateModified = modified * 1000;
                    item.size = size;

                    content.add(item);
                }
            }
        } catch (Exception ex) {
        } finally {
            // A failure while closing is swallowed, so the list gathered so far is still returned.
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception ex) {
            }
        }

        return content;
    }

    /**
     * Returns zero to four nodes, always in the order today, week, month, early, with empty
     * buckets left out.
     */
    public static List<ItemNode> groupAudiosByDate(Context context) {
        List<ItemNode> gropList = new ArrayList<>();
        List<AudioFileItem> mTodayFileList = new ArrayList<>();
        List<AudioFileItem> mWeekFileList = new ArrayList<>();
        List<AudioFileItem> mMonthFileList = new ArrayList<>();
        List<AudioFileItem> mEarlyFileList = new ArrayList<>();
        List<AudioFileItem> fileList = AudioScanner.loadAudios(context);
        // The buckets are filled by walking this sorted list, so inside each bucket the items keep
        // the order FileSorter.sortBySize gave them.
        FileSorter.sortBySize(fileList);
        // An empty scan leaves all four buckets empty, so no nodes are built and an empty list is
        // returned.
        if (fileList != null && !fileList.isEmpty()) {
            for (AudioFileItem item : fileList) {
                TimeRange group = DateUtils.getDateGroup(item.dateModified);
                // There is no default branch, so a group value other than these four leaves the
                // item out of every bucket.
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
            // The header text comes from DateUtils.getDateGroupText for the bucket's range, and
            // the bucket list is handed to ItemNode together with it.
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
