/*
 * Describes a request to an external ad source: its config id, format and parameters. The configId
 * is what AdParser looks up the field map with, and format chooses the parser.
 */
package com.prirara.module.sdk.sdk.model;

import com.prirara.module.kit.ModuleKit;

import java.io.Serializable;
import java.util.HashMap;

public class AdRequest2 implements ModuleKit, Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    public int configId;
    public int version;

    public String source;
    public String key;

    public HashMap<String, String> params;
    public String format;                    //格式，xml，json

    public String label;

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Cloned field by field, then params gets its own HashMap so that changing one copy's
     * parameters leaves the other alone; null only if cloning throws.
     */
    public AdRequest2 copy() {
        AdRequest2 data = null;
        try {
            data = (AdRequest2) super.clone();
            if (null != params) {
                data.params = (HashMap<String, String>)params.clone();
            }
        } catch (Throwable ignored) {
        }
        return data;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
