package com.ralrobex.boost.file.module.selection;

import com.ralrobex.boost.file.module.filebrowser.model.FileItem;

import java.util.ArrayList;

/**
 * EventBus event: the photos deleted in the photo browser, so that the screen behind drops them.
 */
public class FileSelection {

    public ArrayList<FileItem> items = new ArrayList<>();

    public boolean hasItems() {
        return items != null && !items.isEmpty();
    }
}
