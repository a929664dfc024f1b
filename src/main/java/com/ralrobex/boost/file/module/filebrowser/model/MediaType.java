package com.ralrobex.boost.file.module.filebrowser.model;

/**
 * Kind of a file, judged from its extension (see DocumentTypes.getMediaType).
 */
public enum MediaType {
    Image,
    Video,
    Audio,
    Document,
    Archive,
    Apk,
    Other
}
