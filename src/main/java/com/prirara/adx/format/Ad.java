package com.prirara.adx.format;

/**
 * The definition of an ad format, such as [NativeAd], [AdView].
 *
 */
public interface Ad {

    /**
     * @return the Network id, if any.
     */
    String getNetworkId();

    /**
     * @return the ad template.
     */
    String getTemplate();

    /**
     * destroy the instance of [Ad].
     */
    void destroyAd();
}
