/*
 * Compresses a byte array into gzip format in memory and returns the compressed bytes.
 */
package com.ralrobex.boost.file.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipUtils {

    /**
     * 数据压缩
     *
     * @param srcData 原始数据
     * @return 压缩后的数据
     */
    public static byte[] compress(final byte[] srcData) {
        // Returned unchanged when compression throws. For example, null input fails inside write
        // and yields an empty array, never null.
        byte[] desData = {};
        try {
            ByteArrayOutputStream byteOutS = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutS = new GZIPOutputStream(byteOutS);

            gzipOutS.write(srcData);
            // finish writes the gzip trailer to byteOutS before its bytes are read. Closing a
            // ByteArrayOutputStream has no effect, so reading it afterwards still works.
            gzipOutS.finish();

            byteOutS.close();
            gzipOutS.close();

            desData = byteOutS.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return desData;
    }
}
