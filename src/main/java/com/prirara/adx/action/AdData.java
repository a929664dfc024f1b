/*
 * Holds one ad from a bid response, filled by Gson through the @SerializedName keys. AdResult
 * carries a list of these. AdClickHandler reads the open type, open URL, package name, win notice
 * URL and tracker lists from it. Equality, hashing and the text form cover all thirty fields,
 * including those that have no getter.
 */
package com.prirara.adx.action;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class AdData {

    /**竞价成功之后上报的URL**/
    @SerializedName("nurl")
    private String notifyUrl;

    @SerializedName("demand")
    private int demand;

    @SerializedName("nid")
    private int networkId;

    @SerializedName("template")
    private String template;

    @SerializedName("adtype")
    private int adType;

    @SerializedName("seatid")
    private String seatId;

    @SerializedName("bidid")
    private String bidId;

    @SerializedName("impid")
    private String impId;

    /**
     * This is the only boxed number, so unlike the int fields it can be null when passed that way
     * to the full constructor. equals compares it with Objects.equals, under which 0.0 and -0.0
     * differ and NaN equals NaN.
     */
    @SerializedName("price")
    private Double price;

    @SerializedName("ptype")
    private int priceType;

    /**广告点击之后打开类型 1 第三方浏览器, 2 内置浏览器, 3 Google Market**/
    @SerializedName("opentype")
    private int openType;

    @SerializedName("creatives")
    private String creatives;

    /**
     * Reading accepts either the openurl or the openrul key, and Gson writes only openurl.
     * AdClickHandler passes this value to every launch method.
     */
    @SerializedName(value = "openurl", alternate = "openrul")
    private String openUrl;

    @SerializedName("adid")
    private String adId;

    @SerializedName("title")
    private String title;

    @SerializedName("des")
    private String description;

    @SerializedName("pkg")
    private String packageName;

    @SerializedName("size")
    private String size;

    @SerializedName("sc")
    private String scTag;

    @SerializedName("scmax")
    private String scMaxTag;

    @SerializedName("icon")
    private String icon;

    @SerializedName("dev")
    private String developer;

    @SerializedName("btnname")
    private String buttonName;

    /**广告展示之后需要调用的上报链接**/
    @SerializedName("impr")
    private List<String> impressionTrackers;

    /**广告点击之后需要调用的上报链接**/
    @SerializedName("click")
    private List<String> clickTrackers;

    @SerializedName("protocols")
    private int protocols;

    @SerializedName("w")
    private int width;

    @SerializedName("h")
    private int height;

    @SerializedName("wratio")
    private int widthRatio;

    @SerializedName("hratio")
    private int heightRatio;

    /**
     * Read by AdClickHandler.reportWinUrl. A null or empty value means no win notice is sent.
     */
    public final String getNotifyUrl() {
        return this.notifyUrl;
    }

    public final int getDemand() {
        return this.demand;
    }

    public final int getNetworkId() {
        return this.networkId;
    }

    public final String getTemplate() {
        return this.template;
    }

    public final int getAdType() {
        return this.adType;
    }

    /**
     * AdClickHandler maps 1, 2 and 3 to its launch methods. Any other value, including the 0 set
     * by the no-argument constructor, takes the market path.
     */
    public final int getOpenType() {
        return this.openType;
    }

    public final String getCreatives() {
        return this.creatives;
    }

    /**
     * This is the only setter. openUrl takes part in equals and hashCode, so changing it on an
     * instance held in a hash-based set, or used as a map key, leaves that entry unreachable.
     */
    public final void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public final String getOpenUrl() {
        return this.openUrl;
    }

    public final String getAdId() {
        return this.adId;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getScTag() {
        return this.scTag;
    }

    public final String getScMaxTag() {
        return this.scMaxTag;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final String getButtonName() {
        return this.buttonName;
    }

    /**
     * Returns the stored list itself. After the no-argument constructor this is an immutable empty
     * list unless the JSON replaced it, and adding to that list throws.
     */
    public final List<String> getImpressionTrackers() {
        return this.impressionTrackers;
    }

    /**
     * Shares the stored list the same way as the impression list. AdClickHandler sends each entry
     * after a click.
     */
    public final List<String> getClickTrackers() {
        return this.clickTrackers;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    /**
     * Stores every argument as given, with no null checks or copies, so any list the caller passes
     * stays shared with this object.
     */
    public AdData(String notifyUrl, int demand, int networkId, String template, int adType, String seatId, String bidId, String impId, Double price, int priceType, int openType, String creatives, String openUrl, String adId, String title, String description, String packageName, String size, String scTag, String scMaxTag, String icon, String developer, String buttonName, List<String> impressionTrackers, List<String> clickTrackers, int protocols, int width, int height, int widthRatio, int heightRatio) {
        this.notifyUrl = notifyUrl;
        this.demand = demand;
        this.networkId = networkId;
        this.template = template;
        this.adType = adType;
        this.seatId = seatId;
        this.bidId = bidId;
        this.impId = impId;
        this.price = price;
        this.priceType = priceType;
        this.openType = openType;
        this.creatives = creatives;
        this.openUrl = openUrl;
        this.adId = adId;
        this.title = title;
        this.description = description;
        this.packageName = packageName;
        this.size = size;
        this.scTag = scTag;
        this.scMaxTag = scMaxTag;
        this.icon = icon;
        this.developer = developer;
        this.buttonName = buttonName;
        this.impressionTrackers = impressionTrackers;
        this.clickTrackers = clickTrackers;
        this.protocols = protocols;
        this.width = width;
        this.height = height;
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }

    // every field starts with its default: empty strings, zero numbers, empty lists
    public AdData() {
        // Gson uses a no-argument constructor when one exists. A key absent from the JSON
        // therefore leaves its field at the value set here rather than null.
        this("", 0, 0, "", 0, "", "", "", Double.valueOf(0.0), 0, 0, "", "", "", "", "", "", "", "", "", "", "", "", Collections.<String>emptyList(), Collections.<String>emptyList(), 0, 0, 0, 0, 0);
    }

    /**
     * The same reference returns true at once. Otherwise all thirty fields must match: ints by ==,
     * the rest by Objects.equals, so two nulls count as equal. The lists compare element by
     * element.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AdData) {
                AdData data = (AdData) other;
                if (Objects.equals(this.notifyUrl, data.notifyUrl) && (this.demand == data.demand) && (this.networkId == data.networkId) && Objects.equals(this.template, data.template) && (this.adType == data.adType) && Objects.equals(this.seatId, data.seatId) && Objects.equals(this.bidId, data.bidId) && Objects.equals(this.impId, data.impId) && Objects.equals(this.price, data.price) && (this.priceType == data.priceType) && (this.openType == data.openType) && Objects.equals(this.creatives, data.creatives) && Objects.equals(this.openUrl, data.openUrl) && Objects.equals(this.adId, data.adId) && Objects.equals(this.title, data.title) && Objects.equals(this.description, data.description) && Objects.equals(this.packageName, data.packageName) && Objects.equals(this.size, data.size) && Objects.equals(this.scTag, data.scTag) && Objects.equals(this.scMaxTag, data.scMaxTag) && Objects.equals(this.icon, data.icon) && Objects.equals(this.developer, data.developer) && Objects.equals(this.buttonName, data.buttonName) && Objects.equals(this.impressionTrackers, data.impressionTrackers) && Objects.equals(this.clickTrackers, data.clickTrackers) && (this.protocols == data.protocols) && (this.width == data.width) && (this.height == data.height) && (this.widthRatio == data.widthRatio) && (this.heightRatio == data.heightRatio)) {
                    return true;
                }

                return false;
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        // Folds the fields in declaration order as result*31 + fieldHash, using 0 for null and
        // letting int overflow wrap. For example, notifyUrl null, demand 2 and networkId 3 give
        // (0*31+2)*31+3 = 65 before template is added.
        int result = ((this.notifyUrl != null ? this.notifyUrl.hashCode() : 0) * 31 + this.demand) * 31 + this.networkId;
        result = ((result * 31 + (this.template != null ? this.template.hashCode() : 0)) * 31 + this.adType) * 31 + (this.seatId != null ? this.seatId.hashCode() : 0);
        result = (result * 31 + (this.bidId != null ? this.bidId.hashCode() : 0)) * 31 + (this.impId != null ? this.impId.hashCode() : 0);
        result = ((result * 31 + (this.price != null ? this.price.hashCode() : 0)) * 31 + this.priceType) * 31 + this.openType;
        result = (result * 31 + (this.creatives != null ? this.creatives.hashCode() : 0)) * 31 + (this.openUrl != null ? this.openUrl.hashCode() : 0);
        result = (result * 31 + (this.adId != null ? this.adId.hashCode() : 0)) * 31 + (this.title != null ? this.title.hashCode() : 0);
        result = (result * 31 + (this.description != null ? this.description.hashCode() : 0)) * 31 + (this.packageName != null ? this.packageName.hashCode() : 0);
        result = (result * 31 + (this.size != null ? this.size.hashCode() : 0)) * 31 + (this.scTag != null ? this.scTag.hashCode() : 0);
        result = (result * 31 + (this.scMaxTag != null ? this.scMaxTag.hashCode() : 0)) * 31 + (this.icon != null ? this.icon.hashCode() : 0);
        result = (result * 31 + (this.developer != null ? this.developer.hashCode() : 0)) * 31 + (this.buttonName != null ? this.buttonName.hashCode() : 0);
        result = (result * 31 + (this.impressionTrackers != null ? this.impressionTrackers.hashCode() : 0)) * 31 + (this.clickTrackers != null ? this.clickTrackers.hashCode() : 0);
        return (((((result * 31 + this.protocols) * 31 + this.width) * 31 + this.height) * 31 + this.widthRatio) * 31 + this.heightRatio);
    }

    public String toString() {
        // This text is for debugging only. Some labels differ from the JSON keys (seaid, pType,
        // creative, impressionTrack) and the prefix is Data, so it cannot be parsed back.
        return "Data(nurl=" + this.notifyUrl + ", demand=" + this.demand + ", nid=" + this.networkId + ", template=" + this.template + ", adType=" + this.adType + ", seaid=" + this.seatId + ", bidid=" + this.bidId + ", impid=" + this.impId + ", price=" + this.price + ", pType=" + this.priceType + ", openType=" + this.openType + ", creative=" + this.creatives + ", openUrl=" + this.openUrl + ", adid=" + this.adId + ", title=" + this.title + ", des=" + this.description + ", pkg=" + this.packageName + ", size=" + this.size + ", sc=" + this.scTag + ", scMax=" + this.scMaxTag + ", icon=" + this.icon + ", dev=" + this.developer + ", btnName=" + this.buttonName + ", impressionTrack=" + this.impressionTrackers + ", clickTrack=" + this.clickTrackers + ", protocol=" + this.protocols + ", width=" + this.width + ", height=" + this.height + ", wRatio=" + this.widthRatio + ", hRatio=" + this.heightRatio + ")";
    }

}
