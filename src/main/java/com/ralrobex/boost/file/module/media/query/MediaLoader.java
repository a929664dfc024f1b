package com.ralrobex.boost.file.module.media.query;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.ralrobex.boost.file.module.filebrowser.model.FileItem;
import com.ralrobex.boost.file.module.filecategory.FileCategory;
import com.ralrobex.boost.file.module.filecategory.FileGroup;
import com.ralrobex.boost.file.module.filecategory.SelectableItem;
import com.ralrobex.boost.file.timerange.TimeRange;
import com.ralrobex.boost.file.util.DateUtils;
import com.common.clean.widget.model.ItemNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Image queries on the media store: folders (buckets), screenshots, old photos; the image twin of
 * VideoScanner2.
 */
public class MediaLoader {

    private static final String SCREENSHOTS = "Pictures" + File.separator + "Screenshots";

    /** One month in milliseconds (30 days). */
    private static final long ONE_MONTH = 30L * 24 * 60 * 60 * 1000;

    /** Images whose path lies in Pictures/Screenshots, newest first. */
    public static ArrayList<FileItem> getScreenshots(Context context) {
        return queryImages(context, MediaStore.Images.Media.DATA + " like ?",
                new String[]{"%" + SCREENSHOTS + "%"});
    }

    /** Images last modified more than a month ago (screenshots included), newest first. */
    public static ArrayList<FileItem> getOldImages(Context context) {
        long time = (System.currentTimeMillis() - ONE_MONTH) / 1000;
        return queryImages(context, MediaStore.Images.Media.DATE_MODIFIED + " <=?",
                new String[]{String.valueOf(time)});
    }

    /**
     * Images grouped by folder, in the order of each folder's newest image. Key = folder path,
     * path = folder name, label = path of the newest image.
     */
    public static List<FileGroup> getImageBuckets(Context context) {
        List<FileGroup> groups = new ArrayList<>();
        for (FileItem item : queryImages(context, null, null)) {
            File directory = new File(item.path).getParentFile();
            FileGroup group = new FileGroup<>();
            group.category = FileCategory.Photo;
            group.key = directory.getAbsolutePath();
            group.path = directory.getName();
            int index = groups.indexOf(group);
            if (index < 0) {
                group.label = item.path;
                group.addItem(item);
                groups.add(group);
            } else {
                groups.get(index).addItem(item);
            }
        }
        return groups;
    }

    /** Splits a group's images into today, week, month and earlier nodes. */
    public static ArrayList<ItemNode> groupByDate(FileGroup group) {
        ArrayList<ItemNode> result = new ArrayList<>();
        TimeRange[] ranges = {TimeRange.TODAY, TimeRange.WEEK, TimeRange.MONTH, TimeRange.EARLY};
        List<List<FileItem>> buckets = new ArrayList<>();
        for (int i = 0; i < ranges.length; i++) {
            buckets.add(new ArrayList<FileItem>());
        }
        if (group != null && group.items != null) {
            for (Object o : group.items) {
                FileItem item = (FileItem) o;
                TimeRange range = DateUtils.getDateGroup(item.dateModified);
                for (int i = 0; i < ranges.length; i++) {
                    if (ranges[i] == range) {
                        buckets.get(i).add(item);
                    }
                }
            }
        }
        for (int i = 0; i < ranges.length; i++) {
            if (!buckets.get(i).isEmpty()) {
                SelectableItem groupItem = new SelectableItem();
                groupItem.key = DateUtils.getDateGroupText(ranges[i]);
                result.add(new ItemNode(groupItem, buckets.get(i), true));
            }
        }
        return result;
    }

    private static ArrayList<FileItem> queryImages(Context context, String selection, String[] args) {
        ArrayList<FileItem> images = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return images;
        }
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_MODIFIED
        };
        Cursor cursor = null;
        try {
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, args,
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                if (path == null) {
                    continue;
                }
                File file = new File(path);
                if (file.isDirectory() || file.isHidden() || !file.exists()) {
                    continue;
                }
                FileItem item = new FileItem();
                item.id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                item.path = path;
                item.name = file.getName();
                item.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                item.dateModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)) * 1000;
                images.add(item);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return images;
    }
}
