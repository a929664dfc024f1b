/*
 * File and directory copy, move and delete helpers, plus filename checks. copyDirectory and
 * copyFile call internal routines that recurse through the source tree, consulting an
 * OverwritePolicy for each destination that already exists. Moves delete the source only after its
 * contents have been copied. Copying goes through FileIoUtils.writeStream. Each method returns
 * false on the first failure, and any changes already made are kept.
 */
package com.ralrobex.boost.file.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileUtils2 {

    private static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s*|\t|\r|\n", Pattern.CASE_INSENSITIVE);
    /**
     * Matches backslash, slash, colon, asterisk, question mark, double quote, angle brackets,
     * pipe, and control characters 0x01-0x1F and 0x7F.
     */
    private static final Pattern ILLEGAL_CHARS_PATTERN = Pattern.compile("[\\\\\\/:\\*\\?\"<>\\|\\x01-\\x1F\\x7F]",
            Pattern.CASE_INSENSITIVE);

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * 查看文件是否存在
     *
     * @param file 文件对象
     * @return 文件或目录存在返回true；否则false
     */
    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * 保证指定路径是一个目录，如果路径不存在将创建
     *
     * @param dir 目录路径
     * @return 指定路径最终是目录返回true；否则false
     */
    public static boolean ensureDirectoryExists(File dir) {
        // An existing file at the path returns false rather than being replaced by a directory.
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    /**
     * Consulted once for each destination that already exists; true means replace it, false means
     * leave it as it is.
     */
    public interface OverwritePolicy {
        boolean shouldOverwrite();
    }

    /**
     * @param srcDir  源目录
     * @param dstDir  目标目录
     * @param policy  覆盖策略
     * @return 执行成功返回true；否则false
     */
    public static boolean copyDirectory(File srcDir, File dstDir, OverwritePolicy policy) {
        return copyDirectoryInternal(srcDir, dstDir, policy, false);
    }

    /**
     * @param srcFile 源文件
     * @param dstFile 目标文件
     * @param policy  覆盖策略
     * @return 执行成功或未覆盖则返回true；否则false
     */
    public static boolean copyFile(File srcFile, File dstFile, OverwritePolicy policy) {
        return copyFileInternal(srcFile, dstFile, policy, false);
    }

    /**
     * @param src       源目录
     * @param dst       目标目录
     * @param policy    覆盖策略
     * @param _isMove 是否移动或复制(true移动，false复制)
     * @return 执行成功或未覆盖返回true；否则false
     */
    private static boolean copyDirectoryInternal(File src, File dst, OverwritePolicy policy, final boolean _isMove) {
        if (src == null || dst == null) {
            return false;
        }

        // 避免自套自
        String src_prefix = src.getPath() + File.separator;
        String dst_prefix = dst.getPath() + File.separator;
        if (dst_prefix.startsWith(src_prefix)) {
            return false;
        }

        // 本次函数的保证是如果src不存在或不是目录，则不操作src也不移动到目标
        if (!src.exists() || !src.isDirectory()) {
            return false;
        }

        // An existing destination is either emptied in place or left alone. When left alone, the
        // method returns true without copying anything into it.
        if (dst.exists()) {
            if (policy.shouldOverwrite()) {
                if (!clearDirectory(dst)) {
                    return false;
                }
            } else {
                return true;
            }
        }
        if (!ensureDirectoryExists(dst)) {
            return false;
        }

        // listFiles returns null on an I/O error, which is treated as a failure.
        File[] srcChildren = src.listFiles();
        if (srcChildren == null) {
            return false;
        }
        // The same policy is passed down to every child. If dst was just cleared, no child exists
        // yet, so the policy is not consulted again. The loop stops at the first failing child,
        // leaving a partial copy behind.
        for (File srcChild : srcChildren) {
            File dstChild = new File(dst_prefix + srcChild.getName());
            if (srcChild.isFile() && !copyFileInternal(srcChild, dstChild, policy, _isMove)) {
                return false;
            } else if (srcChild.isDirectory() && !copyDirectoryInternal(srcChild, dstChild, policy, _isMove)) {
                return false;
            }
        }

        // 如果是移动，则必须将原目录删除
        if (_isMove) {
            // During a move, copyFileInternal has already deleted the source files, so this step
            // removes the remaining empty directories.
            return deleteRecursively(src);
        }
        return true;
    }

    /**
     * @param src       源文件
     * @param dst       目标文件
     * @param policy    覆盖策略
     * @param _isMove 如果执行成功是否删除原文件
     * @return 执行成功或未覆盖则返回true；否则false
     */
    private static boolean copyFileInternal(File src, File dst, OverwritePolicy policy, final boolean _isMove) {
        if (src == null || dst == null) {
            return false;
        }
        // File.equals compares paths, so two different paths to the same file are not caught here.
        if (src.equals(dst)) {
            return false;
        }

        if (!src.exists() || !src.isFile()) {
            return false;
        }

        // A declined overwrite counts as success and leaves both files untouched.
        if (dst.exists()) {
            if (policy.shouldOverwrite()) {
                if (!dst.delete()) {
                    return false;
                }
            } else {
                return true;
            }
        }

        if (!ensureDirectoryExists(dst.getParentFile())) {
            return false;
        }

        try {
            // writeStream closes the FileInputStream. If the source cannot be opened, the
            // exception is caught below and the method returns false.
            if (FileIoUtils.writeStream(dst, new FileInputStream(src), false)) {
                // A move removes the source only after the copy succeeded, so a failed write never
                // loses the original.
                return !_isMove || deleteFileIfExists(src);
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 递归删除
     *
     * @param obj 指定的文件的目录
     * @return 执行删除结果，如果删除过程中出现错误或文件/目录无法删除返回false
     */
    public static boolean deleteRecursively(File obj) {
        if (obj == null) {
            return false;
        }
        // 如果目标不存在，则认为删除成功
        if (!obj.exists()) {
            return true;
        }
        // Only directories are accepted; a plain file returns false and is not deleted.
        if (!obj.isDirectory()) {
            return false;
        }

        File[] children = obj.listFiles();
        // A null or empty listing skips straight to deleting the directory itself.
        if (children != null && children.length != 0) {
            for (File f : children) {
                if (f.isFile()) {
                    if (!f.delete()) {
                        return false;
                    }
                } else if (f.isDirectory()) {
                    if (!deleteRecursively(f)) {
                        return false;
                    }
                }
            }
        }
        return obj.delete();
    }

    /**
     * 删除目标文件，如果目标文件不存在，也会返回true
     *
     * @param file 目标文件 指定的文件
     * @return 执行操作结果 删除的成功与否，如果指定文件不存在将会返回true
     */
    public static boolean deleteFileIfExists(File file) {
        // A path that exists as a directory returns false, because only regular files are deleted.
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }

    /**
     * 如果该对象是一个目录，将递归清空内部所有内容
     * 这个函数的操作保证目录依然存在
     *
     * @param object 欲清空的目标目录
     * @return 目录形式正确清空成功或者不存在，或者做了递归清空操作 返回true
     */
    public static boolean clearDirectory(File object) {
        // Accepts every child, so all contents are removed while the directory itself stays.
        return clearDirectoryFiltered(object, new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return true;
            }
        });
    }

    /**
     * 删除指定路径下的符合过滤条件的文件和目录
     *
     * @param object 指定路径
     * @param filter 指定的过滤条件
     * @return 操作的成功与否
     */
    public static boolean clearDirectoryFiltered(File object, FileFilter filter) {
        if (object == null) {
            return false;
        }
        if (!object.exists()) {
            return true;
        }
        if (!object.isDirectory()) {
            return false;
        }
        // Only entries accepted by the filter are removed. Subdirectories that match are deleted
        // whole, and the directory itself is always kept.
        File[] children = object.listFiles();
        if (children != null && children.length != 0) {
            for (File f : children) {
                if (filter.accept(f)) {
                    if (f.isFile() && !f.delete()) {
                        return false;
                    } else if (f.isDirectory() && !deleteRecursively(f)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 合法文件名判断
     *
     * @param fn 欲判断的文件名字符串
     * @return 文件名的合法性
     */
    public static boolean isValidFileName(String fn) {
        // LOWER 文件名是否存在非法字符
        Matcher matcher = ILLEGAL_CHARS_PATTERN.matcher(fn);
        // fn must not be null, since creating the matcher would throw.
        if (matcher.find()) {
            return false;
        }

        // LOWER 文件名是否为 "." 或 ".."
        if (TextUtils.equals(".", fn) || TextUtils.equals("..", fn)) {
            return false;
        }

        // LOWER 去除空白符后文件名是否为 "." 或 ".."
        final String withoutWhitespace = removeWhitespace(fn);
        // Catches names such as " . " or ". ." that become "." or ".." once whitespace is removed.
        return !TextUtils.equals(".", withoutWhitespace) && !TextUtils.equals("..", withoutWhitespace);
    }

    /**
     * 清除字符串中的空白符
     *
     * @param src 欲去除空白符的字符串
     * @return 去除空白符以后的字符串
     */
    public static String removeWhitespace(String src) {
        if (!TextUtils.isEmpty(src)) {
            // Because \s* also matches empty strings, replaceAll removes every whitespace run; the
            // \t, \r and \n alternatives are already covered by \s.
            Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
            Matcher matcher = pattern.matcher(src);
            return matcher.replaceAll("");
        }
        return src;
    }

    /**
     * 判断一个字符串是否空白字符串
     *
     * @param src 待判断的字符串
     * @return 是否空白字符串
     */
    public static boolean isBlankString(String src) {
        // Null and empty strings count as blank, and so does a string made only of whitespace.
        boolean valid = TextUtils.isEmpty(src);
        if (valid) {
            return valid;
        }
        return TextUtils.isEmpty(removeWhitespace(src));
    }

}
