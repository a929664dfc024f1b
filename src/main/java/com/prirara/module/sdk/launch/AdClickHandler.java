package com.prirara.module.sdk.launch;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.prirara.module.kit.tools.NetworkUtils;
import com.prirara.module.sdk.R;
import com.prirara.module.sdk.support.intercept.InterceptManager;
import com.prirara.module.sdk.tools.BrowserUtils;
import com.prirara.module.tabs.CustomTabsHelper;
import com.meldabex.adv.help.entity.AdvData;

public final class AdClickHandler {

    private AdClickHandler() {
    }

    public static final AdClickHandler instance = new AdClickHandler();

    //根据sid，openType，parserType来执行对应的跳转逻辑
    public void handleClick(@NonNull Context context, AdvData data) {

        boolean available = NetworkUtils.isNetworkAvailable(context);

        if (!available) {
            Toast.makeText(context, R.string.ads_invalid_network, Toast.LENGTH_SHORT).show();
        }

        boolean isEmpty = TextUtils.isEmpty(data != null ? data.market_url : null);

        if (isEmpty) {
            Integer sid = data != null ? data.sid : null;
            if ((sid != null && sid == 0)
                    || (sid != null && sid == 2)
                    || (sid != null && sid == 24)
                    || (sid != null && sid == 25)
                    || (sid != null && sid == 28)
                    || (sid != null && sid == 20)) {
                launchByOpenType(context, data);
            } else if (sid != null && sid == 100) {
                launchFacebook(context, data);
            } else if (data != null && data.hasRealTime) {
                launchByOpenType(context, data);
            }
        } else {
            launchMarketAndReport(context, data);
        }
    }

    private void launchByOpenType(@NonNull Context context, AdvData data) {

        Integer openType = data != null ? data.openType : null;

        if (openType != null && openType == 1) {
            launchByParserType(context, data);
        } else if (openType != null && openType == 2) {
            CustomTabsHelper.INSTANCE.launchMarket(context, data.pkg, data.openUrl);
        } else if (openType != null && openType == 3) {
            //打开browser，先打开浏览器
            CustomTabsHelper.INSTANCE.launchBrowser(context, data.pkg, data.openUrl);
        } else if (openType != null && openType == 4) {
            CustomTabsHelper.INSTANCE.launchInnerBrowser(context, data.pkg, data.openUrl);
        } else {
            //都进不去，进行兜底
            CustomTabsHelper.INSTANCE.launchMarket(context, data != null ? data.pkg : null,
                    data != null ? data.openUrl : null);
        }
    }

    private void launchByParserType(@NonNull Context context, AdvData data) {
        Integer parserType = data != null ? data.parserType : null;

        if (parserType != null && parserType == 1) {
            CustomTabsHelper.INSTANCE.launchBrowser(context, data.pkg, data.openUrl);
        } else if (parserType != null && parserType == 2) {
            launchMarketAndReport(context, data);
        } else if (parserType != null && parserType == 3) {
            ComponentLauncher.instance.startSerialActivity(context, data);
        } else {
            launchMarketAndReport(context, data);
        }
    }

    private void launchMarketAndReport(@NonNull Context context, AdvData data) {
        if (TextUtils.isEmpty(data != null ? data.market_url : null)) {
            CustomTabsHelper.INSTANCE.launchMarket(context, data != null ? data.pkg : null,
                    data != null ? data.openUrl : null);
        } else {
            CustomTabsHelper.INSTANCE.launchMarket(context, data != null ? data.pkg : null,
                    data != null ? data.market_url : null);
        }
        InterceptManager.getInstance().preloadAd(context, data, (data != null && data.hasRealTime) ? LaunchType.RealTime : LaunchType.Parallel);
    }

    private void launchFacebook(Context context, AdvData data) {
        String fbprUrl = (data != null ? data.fbprUrl : null);
        String url;
        if (!TextUtils.isEmpty(fbprUrl) && fbprUrl.startsWith("fb")) {
            //检测有没有facebook，没有的话打开浏览器
            boolean isFacebook = BrowserUtils.isPackageInstalled(context,
                    "com.facebook.katana");
            boolean availableTab = isFacebook && BrowserUtils.isBrowserReady(context);
            url = availableTab ? fbprUrl : data.openUrl;
        } else {
            url = (data != null ? data.openUrl : null);
        }
        CustomTabsHelper.INSTANCE.launchBrowser(context, null, url);
    }
}
