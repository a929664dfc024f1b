package com.ralrobex.boost.file.module.media.query;

import com.ralrobex.boost.file.module.filebrowser.model.FileItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * In-place sorts of file lists.
 */
public class FileSorter {

    /** Largest first. */
    public static void sortBySize(List<? extends FileItem> files) {
        if (files == null) return;
        Collections.sort(files, new Comparator<FileItem>() {
            @Override
            public int compare(FileItem a, FileItem b) {
                return Long.compare(b.size, a.size);
            }
        });
    }

    /** Folders first, then by name, ignoring case. */
    public static void sortByName(List<? extends FileItem> files) {
        if (files == null) return;
        Collections.sort(files, new Comparator<FileItem>() {
            @Override
            public int compare(FileItem a, FileItem b) {
                if (a.isDirectory != b.isDirectory) {
                    return a.isDirectory ? -1 : 1;
                }
                String na = a.name == null ? "" : a.name;
                String nb = b.name == null ? "" : b.name;
                return na.compareToIgnoreCase(nb);
            }
        });
    }
}
