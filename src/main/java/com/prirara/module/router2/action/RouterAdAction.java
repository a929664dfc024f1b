package com.prirara.module.router2.action;

import android.content.Context;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import com.prirara.module.router2.RouterAction;
import com.prirara.module.router2.RouterActionResult;
import com.prirara.module.router2.RouterRequest;

/**
 * Get the data of the ad module.
 */
public abstract class RouterAdAction extends RouterAction {
    /**
     * Always synchronous. Every value comes straight from the abstract getters below.
     */
    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(request, "request");
        return false;
    }

    /**
     * Get the channel id assigned to the user.
     */
    public abstract String getCid();

    /**
     * Get the sub channel id assigned to the user.
     */
    public abstract String getSubCid();

    /**
     * Determine if the user is a VIP.
     */
    public abstract boolean isVip();

    /**
     * Get user's gaid.
     */
    public abstract String getGaid();

    /**
     * Get user's unique id.
     */
    public abstract String getUniqueId();

    /**
     * Get the spare media id assigned to the user.
     */
    public abstract int getSpareMid();

    /**
     * Get the Media ID assigned to the user.
     */
    public abstract int getMid(String arg);

    /**
     * Get the current campaign id.
     */
    public abstract String getActiveCid();

    /**
     * Get the ad config xml.
     */
    public abstract int getAdConfigXml();

    /**
     * Get the Magic Sdk appId.
     */
    public abstract String getMagicAppId();

    /**
     * Get the Magic Sdk appKey.
     */
    public abstract String getMagicAppKey();

    /**
     * Get the consent status.
     */
    public abstract String getConsentStatus();

    @Override
    public RouterActionResult invoke(Context context, RouterRequest request) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(request, "request");

        // The request data carries "action", which selects the value, and "key", which only the
        // "mid" action uses.
        Map<String, String> argsMap = request.getData();
        String action = argsMap.get("action");
        String arg = argsMap.get("key");

        String data = null;
        RouterActionResult.Builder builder = new RouterActionResult.Builder();

        // A missing or unknown action still yields a success message with null data.
        if (action != null) {
            switch (action) {
                case "app_id": {
                    data = getMagicAppId();
                    break;
                }

                case "app_key": {
                    data = getMagicAppKey();
                    break;
                }

                case "cid": {
                    data = getCid();
                    break;
                }

                case "sub_cid": {
                    data = getSubCid();
                    break;
                }

                case "gaid": {
                    data = getGaid();
                    break;
                }

                case "unique_id": {
                    data = getUniqueId();
                    break;
                }

                // Non-string values are converted with String.valueOf. For example, true becomes
                // "true" and a mid of 12 becomes "12".
                case "vip": {
                    data = String.valueOf(isVip());
                    break;
                }

                case "spare_mid": {
                    data = String.valueOf(getSpareMid());
                    break;
                }

                // The request name "active_id" maps to getActiveCid().
                case "active_id": {
                    data = getActiveCid();
                    break;
                }

                case "mid": {
                    // arg is null when the request has no "key" entry, and it is passed on as is.
                    data = String.valueOf(getMid(arg));
                    break;
                }

                case "ad_config_xml": {
                    data = String.valueOf(getAdConfigXml());
                    break;
                }

                case "consent_status": {
                    data = getConsentStatus();
                    break;
                }
                default: {
                    break;
                }
            }
        }

        // No code is set on this path; only data and the "success" message are set.
        return builder.data(data).msg("success").build();
    }
}
