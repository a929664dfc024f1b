package com.ralrobex.boost.file.module.filebrowser.util;

import com.ralrobex.boost.file.module.filebrowser.model.MediaType;

import java.util.Locale;

/**
 * File extensions of the file categories, and the kind of a file judged from its extension.
 */
public class DocumentTypes {

    /** Document extensions (the Doc category). */
    public static String[] extensions = {"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "rtf", "odt", "ods", "odp", "csv", "epub"};

    /** Archive extensions (the Zip category). */
    public static String[] archiveExtensions = {"zip", "rar", "7z", "tar", "gz", "tgz", "bz2", "xz"};

    private static final String[] IMAGE = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"};
    private static final String[] VIDEO = {"mp4", "3gp", "mkv", "avi", "mov", "wmv", "flv", "webm", "m4v", "ts"};
    private static final String[] AUDIO = {"mp3", "wav", "ogg", "m4a", "aac", "flac", "amr", "wma", "mid", "opus"};

    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot <= slash || dot == path.length() - 1) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static MediaType getMediaType(String path) {
        String ext = getExtension(path);
        if (contains(IMAGE, ext)) return MediaType.Image;
        if (contains(VIDEO, ext)) return MediaType.Video;
        if (contains(AUDIO, ext)) return MediaType.Audio;
        if (contains(extensions, ext)) return MediaType.Document;
        if (contains(archiveExtensions, ext)) return MediaType.Archive;
        if ("apk".equals(ext)) return MediaType.Apk;
        return MediaType.Other;
    }

    private static boolean contains(String[] list, String ext) {
        for (String s : list) {
            if (s.equals(ext)) return true;
        }
        return false;
    }
}
