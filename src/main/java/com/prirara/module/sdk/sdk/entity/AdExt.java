/*
 * Plain holder of the text, image and link fields shown with an ad, copied field by field through
 * clone or copy.
 */
package com.prirara.module.sdk.sdk.entity;

import com.prirara.module.kit.ModuleKit;

import java.io.Serializable;

public class AdExt implements ModuleKit, Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    public String title;        //标题
    public String description;  //描述
    public String iconUrl;      //图标
    public String landingUrl;
    public String btnName;
    public String creatives;

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Shallow copy made by Object.clone; every field is a String, so the copy and the original can
     * be changed independently; null is returned only if cloning throws.
     */
    public AdExt copy() {
        try {
            return (AdExt) super.clone();
        } catch (Throwable ignored) {
        }
        return null;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
