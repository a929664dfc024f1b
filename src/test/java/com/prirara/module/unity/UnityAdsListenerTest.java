package com.prirara.module.unity;

import static org.junit.Assert.assertEquals;

import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.base.INativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsListenerTest {

    private final List<String> failed = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private AdRequestInfo<BaseNativeAd> request(int mid) {
        INativeAd.INativeAdResponse<BaseNativeAd> response = (INativeAd.INativeAdResponse<BaseNativeAd>) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{INativeAd.INativeAdResponse.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onFailedToLoad")) {
                        failed.add("mid " + mid);
                    }
                    return null;
                });
        return new AdRequestInfo.Builder<BaseNativeAd>().setMid(mid).setListener(response).build();
    }

    @Test
    public void aLoadErrorGoesToTheRequestBeingLoaded() {
        UnityAdsListener listener = new UnityAdsListener(RuntimeEnvironment.getApplication(), request(1));
        listener.addRequest(request(2));
        listener.onUnityAdsError(UnityAds.UnityAdsError.INTERNAL_ERROR, "no fill");
        assertEquals(Arrays.asList("mid 2"), failed);
    }
}
