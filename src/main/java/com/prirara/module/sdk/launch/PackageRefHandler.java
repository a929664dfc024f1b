package com.prirara.module.sdk.launch;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.prirara.module.sdk.base.BaseHandlerKit;
import com.prirara.module.sdk.support.intercept.ClickUrlUtils;
import com.prirara.module.sdk.tools.common.AdvCache;

/**
 * Description : InstalledReferrer
 */
public class PackageRefHandler extends BaseHandlerKit {

    private PackageRefHandler() {
        super("pkg");
    }

    public static PackageRefHandler getInstance() {

        return SingletonHolder.instance;
    }

    private static class SingletonHolder {

        public static final PackageRefHandler instance = new PackageRefHandler();
    }

    /**
     * 如果存在等待时间就延迟发送，否则立即发送
     */
    public void scheduleRefCheck(Context context, String pkgName, boolean delete) {
        if (!ClickUrlUtils.isPkgClickEnabled()) {
            return;
        }
        Pair<String, Long> waitPair = AdvCache.getApiWait(context, pkgName);
        if (TextUtils.isEmpty(waitPair.first)) {
            return;
        }

        if (waitPair.second > 0) {
            postApiReport(pkgName, waitPair.first, waitPair.second, delete);
        } else {
            ClickUrlUtils.sendInstallReferrer(pkgName, waitPair.first, delete);
        }
    }

    //通过handler延迟发送
    private void postApiReport(String pkgName, String ref, long delay, boolean delete) {
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("pkgName", pkgName);
        bundle.putString("ref", ref);
        bundle.putBoolean("delete", delete);
        msg.setData(bundle);
        handler.sendMessageDelayed(msg, delay);
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        ClickUrlUtils.sendInstallReferrer(data.getString("pkgName"), data.getString("ref"),
                data.getBoolean("delete"));
    }
}
