package com.ralrobex.boost.file.module.filecategory;

import com.ralrobex.boost.file.module.filebrowser.model.FileItem;

/**
 * Marker subtype that tells large files apart from other FileItem kinds.
 */
public final class LargeFileItem extends FileItem {
}
