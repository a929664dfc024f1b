package com.prirara.module.permission.request;

import com.prirara.module.permission.vendor.ContextHolder;

/**
 * Before API 23 permissions are granted at install, so nothing is asked for: granted or denied
 * (special permissions turned off) is told at once.
 */
public class LegacyRequest extends MarshmallowRequest {

    @Override
    public void request() {
        dispatch(ContextHolder.accessor.getContext(), currentPermissions());
    }
}
