/*
 * Marks a FileItem as an archive file in category lists.
 */
package com.ralrobex.boost.file.module.filecategory;

import com.ralrobex.boost.file.module.filebrowser.model.FileItem;

public final class ArchiveFileItem extends FileItem {
}
