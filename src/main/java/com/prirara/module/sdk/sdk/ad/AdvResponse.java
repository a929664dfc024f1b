package com.prirara.module.sdk.sdk.ad;

import com.prirara.module.sdk.sdk.entity.AdGroup;

/**
 * The answer of one ad-group request. advGroup and group hold the same group (the two names the
 * listeners read); source tells where it came from (1 server, 2 cache); responseType 1 means the
 * group must not be saved again.
 */
public class AdvResponse {

    public AdGroup advGroup;
    public AdGroup group;
    public int source;
    public int responseType;

    public AdvResponse(AdGroup group, int source, int responseType) {
        this.advGroup = group;
        this.group = group;
        this.source = source;
        this.responseType = responseType;
    }
}
