/*
 * Copies an input stream into a file, first creating the file and any missing parent directories.
 * writeStream calls ensureFile, which calls ensureDirectory for the parent. The caller's stream is
 * always closed before the method returns.
 */
package com.ralrobex.boost.file.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileIoUtils {
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private static int BUFFER_SIZE = 8192;

    /**
     * 向文件写入数据
     *
     * @param f       目标文件
     * @param input   数据流
     * @param _append 是否在文件后追加
     * @return 写入成功与否
     */
    public static boolean writeStream(File f, InputStream input, final boolean _append) {
        // A false result means the path is an existing directory, the parent could not be created,
        // or the file could not be created.
        boolean ensured = ensureFile(f);
        if (!ensured || input == null) {
            // The input stream belongs to this method, so it is closed even when nothing is
            // written.
            CloseUtils.closeQuietly(input, null);
            return false;
        }

        boolean succ = false;
        BufferedOutputStream output = null;
        try {
            // _append chooses between adding to the end of the file and truncating it first.
            output = new BufferedOutputStream(new FileOutputStream(f, _append));
            final byte[] buf = new byte[BUFFER_SIZE];
            // Reads up to 8192 bytes at a time and writes only the number of bytes actually read,
            // stopping at end of stream.
            for (int len = input.read(buf, 0, BUFFER_SIZE); len != -1; len = input.read(buf, 0, BUFFER_SIZE)) {
                output.write(buf, 0, len);
            }
            succ = true;
        } catch (final IOException ioe) {
            ioe.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(input, output);
        }
        return succ;
    }

    /**
     * 确认文件的存在，如果文件不存在将创建文件以及必须的路径
     *
     * @param f 指定的文件
     * @return 文件的存在性
     */
    private static boolean ensureFile(File f) {
        if (f == null) {
            return false;
        }
        boolean succ = true;
        // An existing path counts only if it is a regular file, so a directory at that path makes
        // the write fail.
        if (f.exists()) {
            // 确认f是一个文件
            succ = f.isFile();
        } else {
            // 确认f的父目录存在
            File dir = f.getParentFile();
            succ = ensureDirectory(dir);
            if (succ) {
                // 确认文件存在
                try {
                    // If the file did not exist, creation must succeed here or the whole write
                    // fails.
                    succ = f.createNewFile();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    succ = false;
                }
            }
        }
        return succ;
    }

    /**
     * 确认目录路径的存在，如果目录不存在将自动创建所有需要的父目录
     *
     * @param d 指定目录
     * @return 目录的存在性
     */
    private static boolean ensureDirectory(File d) {
        boolean succ = true;
        if (d == null) {
            succ = false;
        } else if (d.exists()) {
            // 确认d是一个目录
            succ = d.isDirectory();
        } else {
            // Creates every missing ancestor. A path that already exists as a file makes the
            // result false.
            succ = d.mkdirs();
        }
        return succ;
    }
}
