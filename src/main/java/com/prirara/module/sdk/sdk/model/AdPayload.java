/*
 * Serializable holder of a result code and string maps keyed by integer.
 */
package com.prirara.module.sdk.sdk.model;

import java.io.Serializable;
import java.util.Map;

public class AdPayload implements Serializable {
    private static final long serialVersionUID = 1L;

    public int code;
    public Map<Integer, Map<String, String>> data;
}
