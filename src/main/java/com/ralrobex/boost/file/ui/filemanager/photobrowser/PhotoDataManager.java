/*
 * Process-wide singleton that passes a photo list to PhotoBrowserActivity: setPhotos stores a deep
 * copy, getPhotos returns it or a new empty list when unset, and clearPhotos drops it.
 */
package com.ralrobex.boost.file.ui.filemanager.photobrowser;

import com.ralrobex.boost.file.module.filebrowser.model.FileItem;
import com.ralrobex.boost.file.util.DeepCopyUtils;

import java.util.ArrayList;

/**
 * 数据管理类
 */
public class PhotoDataManager {

    private static final PhotoDataManager instance = new PhotoDataManager();

    public static PhotoDataManager getInstance(){
        return instance;
    }

    private PhotoDataManager(){
    }

    private ArrayList<FileItem> photos;

    public void setPhotos(ArrayList<FileItem> photos){
        // Stores the result of DeepCopyUtils.deepCopy, not the caller's list, so removals made in
        // the pager work on the stored list.
        this.photos = DeepCopyUtils.deepCopy(photos);
    }

    public ArrayList<FileItem> getPhotos(){
        if(this.photos == null){
            this.photos = new ArrayList<>();
        }
        return this.photos;
    }

    public void clearPhotos(){
        this.photos = null;
    }
}
