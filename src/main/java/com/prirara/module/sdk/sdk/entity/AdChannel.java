package com.prirara.module.sdk.sdk.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A direct ("straight") ad of the ad config: the ad's own texts, images and links.
 */
public class AdChannel implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String adId;
    private String adId2;
    private String title;
    private String description;
    private String starLevel;
    private String iconUrl;
    private String imageUrl;
    private String creatives;
    private String openUrl;
    private String openUrl2;
    private String clickUrl;
    private int openType;
    private String pkg;
    private String packageName;
    private String key;
    private String c1;
    private String c2;
    private String c3;
    private String btnDesc;
    private String btnName;
    private String size;
    private String installs;
    private boolean cache;
    private int parserType;
    private String clickCallback;
    private String marketUrl;
    private int ctit;
    private String impr;
    public String fbprUrl;

    /**
     * Reads a channel from its config object; missing keys stay empty.
     */
    public static AdChannel fromJson(JSONObject o) {
        AdChannel c = new AdChannel();
        c.adId = o.optString("adid", null);
        c.adId2 = o.optString("adid2", null);
        c.title = o.optString("title", null);
        c.description = o.optString("des", null);
        c.starLevel = o.optString("sc", null);
        c.iconUrl = o.optString("icon", null);
        c.imageUrl = o.optString("image", null);
        c.creatives = o.optString("creatives", null);
        c.openUrl = o.optString("openurl", null);
        c.openUrl2 = o.optString("openurl2", null);
        c.clickUrl = o.optString("clickurl", null);
        c.openType = o.optInt("opentype");
        c.pkg = o.optString("pkg", null);
        c.packageName = o.optString("pn", null);
        c.key = o.optString("key", null);
        c.c1 = o.optString("c1", null);
        c.c2 = o.optString("c2", null);
        c.c3 = o.optString("c3", null);
        c.btnDesc = o.optString("btndesc", null);
        c.btnName = o.optString("btnname", null);
        c.size = o.optString("size", null);
        c.installs = o.optString("installs", null);
        c.cache = o.optInt("cache") == 1;
        c.parserType = o.optInt("ptype");
        c.clickCallback = o.optString("click_callback", null);
        c.marketUrl = o.optString("market_url", null);
        c.ctit = o.optInt("ctit");
        c.impr = o.optString("impr", null);
        c.fbprUrl = o.optString("fbpr", null);
        return c;
    }

    public AdChannel copy() {
        try {
            return (AdChannel) super.clone();
        } catch (CloneNotSupportedException e) {
            return this;
        }
    }

    public String getAdId() {
        return adId;
    }

    public String getAdId2() {
        return adId2;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStarLevel() {
        return starLevel;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCreatives() {
        return creatives;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getOpenUrl2() {
        return openUrl2;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public int getOpenType() {
        return openType;
    }

    public String getPkg() {
        return pkg;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getKey() {
        return key;
    }

    public String getC1() {
        return c1;
    }

    public String getC2() {
        return c2;
    }

    public String getC3() {
        return c3;
    }

    public String getBtnDesc() {
        return btnDesc;
    }

    public String getBtnName() {
        return btnName;
    }

    public String getSize() {
        return size;
    }

    public String getInstalls() {
        return installs;
    }

    public boolean isCache() {
        return cache;
    }

    public int getParserType() {
        return parserType;
    }

    public String getClickCallback() {
        return clickCallback;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    public int getCtit() {
        return ctit;
    }

    public String getImpr() {
        return impr;
    }

}
