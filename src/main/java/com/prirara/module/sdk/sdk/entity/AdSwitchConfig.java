package com.prirara.module.sdk.sdk.entity;

/**
 * Switches of the ad config ("settings" object).
 */
public class AdSwitchConfig {

    public AdSwitchConfig() {
    }
}
