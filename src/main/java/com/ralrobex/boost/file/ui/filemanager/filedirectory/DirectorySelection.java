/*
 * Holds one FileGroup in a process-wide singleton so one screen can hand a directory to the next:
 * a caller sets it before FileDirectoryDetailActivity opens, and that activity's initData reads it
 * once and then clears it.
 */
package com.ralrobex.boost.file.ui.filemanager.filedirectory;

import com.ralrobex.boost.file.module.filecategory.FileGroup;

public class DirectorySelection {
    private static final DirectorySelection INSTANCE = new DirectorySelection();
    private FileGroup directory;

    public static DirectorySelection getInstance() {
        return INSTANCE;
    }

    private DirectorySelection() {}

    public void setDirectory(FileGroup directory) {
        this.directory = directory;// 这个对象  FileGroup 被传递了过来
    }

    public FileGroup getDirectory() {
        return this.directory;
    }

    public void clear() {
        this.directory = null;
    }
}
