/*
 * Reads rows from the external MediaStore video table and shapes them three ways: a flat
 * newest-first list, a largest-first list of videos last modified at least two weeks ago, and one
 * FileGroup per containing directory. Each row goes through the same steps. A null path is
 * skipped, as are paths that are directories, hidden or missing on disk; the rest fill a
 * DownloadFileItem whose modification time is converted from seconds to milliseconds.
 * groupVideosByDate takes one FileGroup, such as one from loadVideoFolders, and splits its items
 * into today, week, month and early sections. All methods are static and share no state, and on a
 * query failure they return what was collected before it.
 */
package com.ralrobex.boost.file.module.media.query;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.ralrobex.boost.file.module.filebrowser.model.FileItem;
import com.ralrobex.boost.file.module.filecategory.DownloadFileItem;
import com.ralrobex.boost.file.module.filecategory.FileGroup;
import com.ralrobex.boost.file.module.filecategory.FileCategory;
import com.ralrobex.boost.file.module.filecategory.SelectableItem;
import com.ralrobex.boost.file.timerange.TimeRange;
import com.ralrobex.boost.file.util.DateUtils;
import com.common.clean.widget.model.ItemNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 功能说明: 视频查询类
 */

public class VideoScanner2 {

    private static final String TAG = "o";

    /**
     * Returns every indexed video that passes the file checks, with the most recently modified
     * first. A null ContentResolver yields an empty list without running a query.
     */
    public static List<FileItem> loadVideos(Context context) {
        final ContentResolver cr = context.getContentResolver();
        List<FileItem> videos = new ArrayList<>();
        if (cr == null) {
            return videos;
        }
        Cursor cursor = null;
        String[] projection = null;
        projection = new String[] {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_MODIFIED
        };
        String sortOrder = MediaStore.Video.Media.DATE_MODIFIED
                + " desc";
        try {
            // A null selection and null arguments ask for every row of the video table; filtering
            // happens afterwards against the file system.
            cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                    sortOrder);
            while (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                long size = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                long dateModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));

                // The DATA column can be null for a row, and new File(null) would throw, so such
                // rows are skipped first.
                if (path == null)
                    continue;
                File file = new File(path);
                // Skip this if this is a directory or hidden file
                if (file.isDirectory() || file.isHidden() || !file.exists()) {
                    continue;
                }
                DownloadFileItem item = new DownloadFileItem();
                item.id = id;
                item.path = path;
                item.name = file.getName();
                // The seconds-to-milliseconds conversion matches what DateUtils.getDateGroup
                // receives in groupVideosByDate, for example 90 s becomes 90000 ms.
                item.dateModified = dateModified * 1000;
                item.size = size;
                item.duration = duration;
                videos.add(item);
            }
        }catch(Exception e){
        } finally{
            // The close happens here so the cursor is released even after an exception. An error
            // while closing is swallowed, so the partial list is still returned.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }
        return videos;
    }


    /**
     * Returns only videos whose stored modification time is at or before the cutoff of two weeks
     * ago, ordered largest first; a null ContentResolver yields an empty list.
     */
    public static List<FileItem> loadOldVideos(Context context) {
        final ContentResolver cr = context.getContentResolver();
        List<FileItem> videos = new ArrayList<>();
        if (cr == null) {
            return videos;
        }
        Cursor cursor = null;
        String[] projection = null;
        projection = new String[] {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_MODIFIED
        };

        // "<=" keeps a video modified exactly at the cutoff second.
        String selection = MediaStore.Video.Media.DATE_MODIFIED + " <=?";
        // 1209600000 ms is 14 × 24 × 3600 × 1000. The result is divided by 1000 because the column
        // holds seconds, and integer division drops the remainder. With the clock at 2000000000 ms
        // the cutoff is 790400 s.
        long time = (System.currentTimeMillis() - 1209600000L)/1000;  //二週前
        String[] selectionArgs = new String[]{
                String.valueOf(time),
        };
        // Sorting by size rather than date puts the largest old videos first.
        String sortOrder = MediaStore.Video.Media.SIZE
                + " desc";
        try {
            cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
                    sortOrder);
            while (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                long size = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                long dateModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));


                if (path == null)
                    continue;
                File file = new File(path);
                // Skip this if this is a directory or hidden file
                if (file.isDirectory() || file.isHidden() || !file.exists()) {
                    continue;
                }
                DownloadFileItem item = new DownloadFileItem();
                item.id = id;
                item.path = path;
                item.name = file.getName();
                item.dateModified = dateModified * 1000;
                item.size = size;
                item.duration = duration;
                videos.add(item);
            }
        } catch (Exception e){
        }finally {
            try{
                if (cursor != null){
                    cursor.close();
                }
            } catch (Exception e){
            }
        }

        return videos;
    }

    /**
     * 视频文件归类
     */
    public static List<FileGroup> loadVideoFolders(Context context) {

        // Groups stay in the order their directory is first seen. Rows arrive newest first, so the
        // directory holding the most recently modified video comes first.
        List<FileGroup> videoGroupList = new ArrayList<>();
        final ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;

        String[] mediaColumns = null;

        mediaColumns = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_MODIFIED,
        };

        String order = MediaStore.Video.Media.DATE_MODIFIED + " desc";
        try {
            cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    mediaColumns, null,  null, order);
            while (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                long dateModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));

                if (path == null)
                    continue;
                File file = new File(path);
                if (file.isDirectory() || file.isHidden() || !file.exists()) {
                    continue;
                }

                // key holds the directory's absolute path and path holds only the directory's own
                // name, for example "/a/b" and "b".
                File directory = file.getParentFile();
                // A fresh FileGroup is built for every row and already holds that row's item
                // before the lookup below.
                FileGroup videoGroup = new FileGroup<>();
                videoGroup.category = FileCategory.Video;
                videoGroup.key = directory.getAbsolutePath();
                videoGroup.path = directory.getName();

                DownloadFileItem item = new DownloadFileItem();
                item.id = id;
                item.path = path;
                item.name = file.getName();
                item.dateModified = dateModified * 1000;
                item.size = size;
                item.duration = duration;
                videoGroup.addItem(item);

                // contains and indexOf use FileGroup.equals. If an equal group is already listed,
                // the item is added to that group and this new group is discarded. Otherwise the
                // new group is added, with its label set to the path of its first video, which is
                // the newest in that directory.
                if (!videoGroupList.contains(videoGroup)) {
                    videoGroup.label = path;
                    videoGroupList.add(videoGroup);
                } else {
                    int index = videoGroupList.indexOf(videoGroup);
                    videoGroupList.get(index).addItem(item);
                }
            }
        } catch (Exception e) {
        } finally{
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }
        return  videoGroupList;
    }

    /**
     * Splits the items of one FileGroup into sections in the fixed order today, week, month,
     * early, leaving out empty ones. A null group or a null item list gives an empty result.
     */
    public static List<ItemNode> groupVideosByDate(FileGroup videoGroup) {
        List<ItemNode> result = new ArrayList<>();
        List<FileItem> todayImages = new ArrayList<>();
        List<FileItem> monthImages = new ArrayList<>();
        List<FileItem> weekImages = new ArrayList<>();
        List<FileItem> earlyImages = new ArrayList<>();
        if (videoGroup != null && videoGroup.items != null) {
            for (Iterator iterator = videoGroup.items.iterator(); iterator.hasNext(); ) {
                // Every item is cast to DownloadFileItem, so a group holding another item type
                // throws ClassCastException here. Groups built by loadVideoFolders hold only
                // DownloadFileItem.
                DownloadFileItem fileItem = (DownloadFileItem) iterator.next();
                // dateModified is already in milliseconds, because the loaders multiplied the
                // seconds column by 1000.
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

        // Each non-empty section gets a SelectableItem header whose key is the display text
        // DateUtils.getDateGroupText returns for that range.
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
