/*
 * Answers host-module queries by mapping the request's action entry to one of three subclass
 * getters and returning the value as the result's data string. Every call is computed
 * synchronously, since isAsync returns false.
 */
package com.prirara.module.router2.action;

import android.content.Context;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import com.prirara.module.router2.RouterAction;
import com.prirara.module.router2.RouterActionResult;
import com.prirara.module.router2.RouterRequest;

/**
 * 通过 Host 模块获取数据。
 */
public abstract class RouterHostAction extends RouterAction {
    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(request, "request");
        return false;
    }

    /**
     * Get host of statistic report.
     */
    public abstract String getStatReportHost();

    /**
     * Get host of statistic register.
     */
    public abstract String getStatRegisterHost();

    /**
     * Get the version of the product.
     */
    public abstract int getProductVersion();

    @Override
    public RouterActionResult invoke(Context context, RouterRequest request) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(request, "request");

        Map<String, String> argsMap = request.getData();

        String data = null;
        String action = argsMap.get("action");
        String key = argsMap.get("key");

        RouterActionResult.Builder builder = new RouterActionResult.Builder();

        if (action != null) {
            switch (action) {
                case "getStatReportHost": {
                    data = getStatReportHost();
                    break;
                }

                case "getStatRegisterHost": {
                    data = getStatRegisterHost();
                    break;
                }

                case "getProductVersion": {
                    // The int version is turned into text, so 3 becomes "3", because result data
                    // is carried as a string.
                    data = String.valueOf(getProductVersion());
                    break;
                }
            }
        }

        // Any other or missing action yields null data but still carries the success message.
        return builder.data(data).msg("success").build();
    }
}
