package com.ralrobex.boost.file.module.filebrowser.model;

import java.io.Serializable;

/**
 * One file or folder on storage as the file screens show it. Serializable so that lists can be
 * deep-copied (PhotoDataManager) and handed over in FileGroup.
 */
public class FileItem implements Serializable {

    /** MediaStore row id, 0 when the item did not come from the media store. */
    public int id;

    public String path;

    public String name;

    public long size;

    /** Last modification time in milliseconds. */
    public long dateModified;

    /** Play length in milliseconds, for audio and video. */
    public long duration;

    public boolean isDirectory;

    /** Number of entries, for folders. */
    public int childCount;

    public boolean isSystem;

    public boolean selected;
}
