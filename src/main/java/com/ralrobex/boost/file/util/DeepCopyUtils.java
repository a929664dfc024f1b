/*
 * Makes an independent copy of an ArrayList and everything it reaches by serializing it to an
 * in-memory byte array and reading it back. Changes to the copy's elements do not affect the
 * source list.
 */
package com.ralrobex.boost.file.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class DeepCopyUtils {

    /**
     * 深拷贝ArrayList，修改后的对象不对原先的修改产生影响
     *
     * @param src 源list
     * @param <T> 泛型
     * @return 新的list
     */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> deepCopy(ArrayList<T> src) {
        ArrayList<T> newListObj = null;
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            // The list and every element must be Serializable. Otherwise writing throws, the
            // exception is caught, and the method returns null.
            out.writeObject(src);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);

            // The cast is unchecked; the element type is not verified at runtime.
            newListObj = (ArrayList<T>) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newListObj;
    }
}
