/*
 * Finds child views by id, either directly or through a per-view cache kept in the view's plain
 * tag, and offers small cast helpers for tags and for clearing a view's parent. All members are
 * static and the private constructor keeps the class from being instantiated.
 */
package com.prirara.module.ads.tools;

import android.support.annotation.Keep;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Description: View类工具类
 */
@Keep
public class ViewHolder {

    private ViewHolder () {}

    /**
     * 通过ViewHolder 以及id获取到Id所对应的View
     *
     * @param view 目标View
     * @param id   目标id
     * @param <T>  实际返回类型
     * @return 对应ID的View
     */

    public static <T extends View> T get ( final View view , final int id ) {
        // 获取holder
        SparseArray<View> holder = ( SparseArray<View> ) view.getTag ();
        // The plain tag must be empty or already hold this SparseArray; any other object there
        // makes the cast on the tag throw ClassCastException.
        if ( null == holder ) {
            // 初始化
            holder = new SparseArray<View> ();
            // 设置tag
            view.setTag ( holder );
        }
        // 通过id获取子View
        View childView = holder.get ( id );
        // A missing id is stored as null, so a later call misses the cache again and repeats
        // findViewById.
        if ( null == childView ) {
            // 查找子View
            childView = view.findViewById ( id );
            // 保存
            holder.put ( id , childView );
        }
        // The cast to T is unchecked; asking for the wrong view type fails only where the caller
        // assigns the result.
        return ( T ) ( childView == null ? null : childView );
    }

    public static <T extends View> T findViewById ( final View view , final int id ) {
        // 通过id获取子View
        View findView = view.findViewById ( id );
        return ( T ) ( findView == null ? null : findView );
    }

    /**
     * 获取View的附加Tag
     *
     * @param <T> 泛型
     * @return 对应的Tag，没有则为null
     */
    public static <T> T getViewTag ( final View view , int tagId ) {
        // A null view yields null instead of throwing.
        Object object = view != null ? view.getTag ( tagId ) : null;
        return object == null ? null : ( T ) object;
    }

    /**
     * 移除父布局中的全部View
     *
     * @param convertView 目标View
     * @return 传入的View
     */

    public static <T extends View> T removeParentView ( final View convertView ) {
        // 获取ViewGroup
        ViewGroup parentView = convertView != null ? ( ViewGroup ) convertView.getParent () : null;
        // The parent must be a ViewGroup for the cast to succeed; all of its children are removed,
        // not only convertView, which ends up detached and is returned.
        if ( null != parentView ) {
            //  释放全部View
            parentView.removeAllViews ();
        }
        return convertView == null ? null : ( T ) convertView;
    }
}
