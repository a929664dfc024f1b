/*
 * Holds a labelled group of FileItems of one category and keeps a running total of their sizes as
 * items are added. Identity depends on both key and path, and equals and hashCode are written so
 * they agree, which keeps groups usable in hash-based collections.
 */
package com.ralrobex.boost.file.module.filecategory;

import android.text.TextUtils;

import com.ralrobex.boost.file.module.filebrowser.model.FileItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileGroup<T extends FileItem> implements Serializable {
	
	public String label;
	
	public String key;
	
	public String path;
	
	public FileCategory category;

	public long totalSize;
	
	public List<T> items = new ArrayList<T>();
	
	/**
	 * Two distinct groups are equal only when both keys are non-empty and equal and their paths
	 * match (two null paths count as a match). Groups without a key therefore equal only
	 * themselves.
	 */
	@Override  
    public boolean equals(Object o) {
		if (this == o) {

			return true;

		} else if (!(o instanceof FileGroup)) {

			return false;

		} else {
			
			FileGroup<T> other = (FileGroup<T>)o;
			boolean hasKey = !TextUtils.isEmpty(key);
			boolean hasOtherKey = !TextUtils.isEmpty(other.key);
			if(hasKey && hasOtherKey){
				if(!TextUtils.equals(key, other.key)){
					return false;
				}
			}else{
				return false;
			}
			return TextUtils.equals(path, other.path);
		}
    }  
  
    @Override  
    public int hashCode() {
    	// Hashes whichever of key and path are non-empty. Equal groups share both key and path, so
    	// they always get the same hash.
    	if(TextUtils.isEmpty(key)){
    		if(TextUtils.isEmpty(path)){
    			return 0;
    		}
    		return path.hashCode();
    	}
    	
    	int result = key.hashCode();  
    	if(TextUtils.isEmpty(path)){
    		return result;
    	}
    	return result * 31 + path.hashCode();
    }
    
    /**
     * Adds item.size to totalSize, so the total stays correct only if items are added through this
     * method.
     */
    public void addItem(T item){
		totalSize += item.size;
		items.add(item);
	}

	public int getItemCount() {
		if(items != null){
			return items.size();
		}
		return 0;
	}
}
