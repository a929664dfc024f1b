/*
 * Carries one ad's data as 24 string fields. Gson fills these from JSON through the SerializedName
 * keys. Two transient load fields are set afterwards by the loading code. The no-argument
 * constructor goes through the mask constructor with every bit set, so a new instance holds empty
 * strings rather than null. copy, copyWith$default, the componentN getters, equals, hashCode and
 * toString all walk the same 24 fields in one fixed order, from admPath to width, and none of them
 * touches loadState or loadTime. getFormatCategory and hasContent derive simple answers from
 * format, impressionUrl and creatives.
 */
package com.prirara.module.sdk.ad;

import android.text.TextUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;
import com.prirara.module.annotation.KeepObfuscation;
import com.prirara.module.sdk.tools.NumberUtils;

/**
 * Instances are mutable through the setters, and equals and hashCode depend on those mutable
 * fields. Changing a field after an instance has been put in a HashSet, or used as a HashMap key,
 * makes it unfindable there, so finish setting fields first.
 */
@KeepObfuscation
public final class AdInfo {
    //广告素材地址
    @SerializedName("admPath")
    private String admPath;
    //按钮描述
    @SerializedName("btndesc")
    private String btnDesc;
    //Button name
    //按钮名称
    @SerializedName("btnname")
    private String btnName;
    /**
     * Read from JSON key c1; toString prints it under the label id= rather than c1.
     */
    @SerializedName("c1")
    private String extraOne;
    /**
     * Read from JSON key c2; within this class it is only stored, compared, hashed and printed,
     * never parsed.
     */
    @SerializedName("c2")
    private String extraTwo;
    /**
     * Read from JSON key c3; handled the same way as c1 and c2.
     */
    @SerializedName("c3")
    private String extraThree;
    //Creatives
    //创意文案
    @SerializedName("creatives")
    private String creatives;
    //Description
    //描述
    @SerializedName("des")
    private String description;
    //Developer
    //App开发者
    @SerializedName("dev")
    private String developer;
    /**
     * Numeric code held as text. getFormatCategory parses it into a category, and
     * NativeAdLoadCallback parses it into the value it reports to its listener.
     */
    @SerializedName("format")
    private String format;
    //Ad real height
    //广告像素高度
    @SerializedName("height")
    private String height;
    //Icon url
    //icon图片
    @SerializedName("icon")
    private String iconUrl;
    //Report of exposures
    //上报曝光1
    @SerializedName("impr")
    private String impressionUrl;
    //上报曝光2
    @SerializedName("impr2")
    private String impressionUrl2;
    //Open type
    @SerializedName("opentype")
    private String openType;
    //Open URL
    @SerializedName("openurl")
    private String openUrl;
    //Package name
    //应用包名
    @SerializedName("pkg")
    private String packageName;
    /**
     * Read from JSON key ptype; this class only stores, compares, hashes and prints it.
     */
    @SerializedName("ptype")
    private String pType;
    //Scene
    //广告位场景
    @SerializedName("sc")
    private String scene;
    /**
     * Read from JSON key scMax, separate from scene (key sc); like scene, it is never parsed in
     * this class.
     */
    @SerializedName("scMax")
    private String sceneMax;
    //Advertising slot id
    @SerializedName("sid")
    private String slotId;
    //Size
    @SerializedName("size")
    private String size;
    //Title
    //标题
    @SerializedName("title")
    private String title;
    //Ad real width
    //广告像素宽度
    @SerializedName("width")
    private String width;

    /**
     * loadState and loadTime are transient, so Gson skips them by default when reading or writing
     * JSON. equals, hashCode, toString and copy leave them out as well, so both start at 0 in
     * every new or copied instance.
     */
    private transient int loadState;
    //Loaded time
    //加载时间
    private transient long loadTime;

    /**
     * Passes mask 16777215, which is all 24 low bits (1 + 2 + ... + 8388608), so each of the 24
     * fields becomes an empty string and the null arguments are never stored. Gson uses a
     * no-argument constructor when one exists, so a JSON object missing a key leaves that field as
     * "" rather than null.
     */
    public AdInfo() {
        this(null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, 16777215, null
        );
    }

    /**
     * The setters and getters read and write the fields directly with no validation. Null is
     * accepted; equals then treats two nulls as equal, and hashCode counts a null as 0.
     */
    public final void setAdmPath(String admPath) {
        this.admPath = admPath;
    }

    public final String getAdmPath() {
        return admPath;
    }

    public final void setBtnDesc(String btnDesc) {
        this.btnDesc = btnDesc;
    }

    public final String getBtnDesc() {
        return btnDesc;
    }

    public final void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public final String getBtnName() {
        return btnName;
    }

    public final void setExtraOne(String extraOne) {
        this.extraOne = extraOne;
    }

    public final String getExtraOne() {
        return extraOne;
    }

    public final void setExtraTwo(String extraTwo) {
        this.extraTwo = extraTwo;
    }

    public final String getExtraTwo() {
        return extraTwo;
    }

    public final void setExtraThree(String extraThree) {
        this.extraThree = extraThree;
    }

    public final String getExtraThree() {
        return extraThree;
    }

    public final void setCreatives(String creatives) {
        this.creatives = creatives;
    }

    public final String getCreatives() {
        return creatives;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDeveloper(String developer) {
        this.developer = developer;
    }

    public final String getDeveloper() {
        return developer;
    }

    public final void setFormat(String format) {
        this.format = format;
    }

    public final String getFormat() {
        return format;
    }

    public final void setHeight(String height) {
        this.height = height;
    }

    public final String getHeight() {
        return height;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public final String getImpressionUrl() {
        return impressionUrl;
    }

    public final void setImpressionUrl2(String impressionUrl2) {
        this.impressionUrl2 = impressionUrl2;
    }

    public final String getImpressionUrl2() {
        return impressionUrl2;
    }

    public final void setOpenType(String openType) {
        this.openType = openType;
    }

    public final String getOpenType() {
        return openType;
    }

    public final void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public final String getOpenUrl() {
        return openUrl;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setPType(String pType) {
        this.pType = pType;
    }

    public final String getPType() {
        return pType;
    }

    public final void setScene(String scene) {
        this.scene = scene;
    }

    public final String getScene() {
        return scene;
    }

    public final void setSceneMax(String sceneMax) {
        this.sceneMax = sceneMax;
    }

    public final String getSceneMax() {
        return sceneMax;
    }

    public final void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public final String getSlotId() {
        return slotId;
    }

    public final void setSize(String size) {
        this.size = size;
    }

    public final String getSize() {
        return size;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stores each argument as given, null included, so no empty-string default applies here.
     * loadState and loadTime are not parameters and stay 0. Parameter order matches component1 to
     * component24 and every mask bit used in this class.
     */
    public AdInfo(String admPath, String btnDesc, String btnName, String extraOne, String extraTwo, String extraThree, String creatives, String description, String developer, String format, String height, String iconUrl, String impressionUrl, String impressionUrl2, String openType, String openUrl, String packageName, String pType, String scene, String sceneMax, String slotId, String size, String title, String width) {
        super();
        this.admPath = admPath;
        this.btnDesc = btnDesc;
        this.btnName = btnName;
        this.extraOne = extraOne;
        this.extraTwo = extraTwo;
        this.extraThree = extraThree;
        this.creatives = creatives;
        this.description = description;
        this.developer = developer;
        this.format = format;
        this.height = height;
        this.iconUrl = iconUrl;
        this.impressionUrl = impressionUrl;
        this.impressionUrl2 = impressionUrl2;
        this.openType = openType;
        this.openUrl = openUrl;
        this.packageName = packageName;
        this.pType = pType;
        this.scene = scene;
        this.sceneMax = sceneMax;
        this.slotId = slotId;
        this.size = size;
        this.title = title;
        this.width = width;
    }

    // Every argument whose bit is set in mask is replaced with an empty string
    public AdInfo(String admPath, String btnDesc, String btnName, String extraOne, String extraTwo, String extraThree, String creatives, String description, String developer, String format, String height, String iconUrl, String impressionUrl, String impressionUrl2, String openType, String openUrl, String packageName, String pType, String scene, String sceneMax, String slotId, String size, String title, String width, int mask, DefaultConstructorMarker marker) {
        // Bit n, counting from 0 at admPath, maps to the n-th parameter. So 4194304 (bit 22)
        // blanks title, 8388608 (bit 23) blanks width, and a mask of 5 blanks admPath and btnName
        // while keeping every other argument. Bits above 23 are never tested and have no effect.
        this((mask & 1) != 0 ? "" : admPath,
                (mask & 2) != 0 ? "" : btnDesc,
                (mask & 4) != 0 ? "" : btnName,
                (mask & 8) != 0 ? "" : extraOne,
                (mask & 16) != 0 ? "" : extraTwo,
                (mask & 32) != 0 ? "" : extraThree,
                (mask & 64) != 0 ? "" : creatives,
                (mask & 128) != 0 ? "" : description,
                (mask & 256) != 0 ? "" : developer,
                (mask & 512) != 0 ? "" : format,
                (mask & 1024) != 0 ? "" : height,
                (mask & 2048) != 0 ? "" : iconUrl,
                (mask & 4096) != 0 ? "" : impressionUrl,
                (mask & 8192) != 0 ? "" : impressionUrl2,
                (mask & 16384) != 0 ? "" : openType,
                (mask & 32768) != 0 ? "" : openUrl,
                (mask & 65536) != 0 ? "" : packageName,
                (mask & 131072) != 0 ? "" : pType,
                (mask & 262144) != 0 ? "" : scene,
                (mask & 524288) != 0 ? "" : sceneMax,
                (mask & 1048576) != 0 ? "" : slotId,
                (mask & 2097152) != 0 ? "" : size,
                (mask & 4194304) != 0 ? "" : title,
                (mask & 8388608) != 0 ? "" : width);
    }

    public final String getWidth() {
        return this.width;
    }

    public final void setWidth(String width) {
        this.width = width;
    }

    public final void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    /**
     * Parses format with NumberUtils.parseInt, given 0 as its second argument, then maps the code.
     * Codes 1, 2 and 6 give 4; codes 0, 3 and 4 give 1. For example, format "6" gives 4 and "3"
     * gives 1.
     */
    public final int getFormatCategory() {
        switch (NumberUtils.parseInt(format, 0)) {
            case 1:
            case 2:
                return 4;
            case 6:
                return 4;
            case 0:
            case 3:
            case 4:
                return 1;
        }
        // Reached for every parsed code outside 0, 1, 2, 3, 4 and 6, for example 5, 7 or a
        // negative number, which all give 0.
        return 0;
    }

    /**
     * NativeAdLoadCallback passes this value to the listener's onAdLoaded. Because the field is
     * transient and copy does not carry it, it has to be set again on any copy.
     */
    public final void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public final long getLoadTime() {
        return this.loadTime;
    }

    /**
     * Returns false only when impressionUrl and creatives are both null or empty, as
     * TextUtils.isEmpty judges them; either one being non-empty is enough for true. A fresh
     * no-argument instance has both as "" and so returns false.
     */
    public final boolean hasContent() {
        if (TextUtils.isEmpty(impressionUrl) && TextUtils.isEmpty(creatives)) {
            return false;
        }
        return true;
    }

    // Copies adInfo, taking the field of adInfo for every argument whose bit is set in mask
    public static AdInfo copyWith$default(AdInfo adInfo, String admPath, String btnDesc, String btnName, String extraOne, String extraTwo, String extraThree, String creatives, String description, String developer, String format, String height, String iconUrl, String impressionUrl, String impressionUrl2, String openType, String openUrl, String packageName, String pType, String scene, String sceneMax, String slotId, String size, String title, String width, int mask, Object marker) {
        // For example, mask 1 | 4194304 = 4194305 keeps admPath and title from adInfo and takes
        // the other 22 values from the arguments, while mask 0 uses every argument as passed. Each
        // block below picks the existing field when its bit is set and the argument otherwise, in
        // the same bit order as the mask constructor.
        String newAdmPath;
        if ((mask & 1) != 0) {
            newAdmPath = adInfo.admPath;
        } else {
            newAdmPath = admPath;
        }
        String newBtnDesc;
        if ((mask & 2) != 0) {
            newBtnDesc = adInfo.btnDesc;
        } else {
            newBtnDesc = btnDesc;
        }
        String newBtnName;
        if ((mask & 4) != 0) {
            newBtnName = adInfo.btnName;
        } else {
            newBtnName = btnName;
        }
        String newExtraOne;
        if ((mask & 8) != 0) {
            newExtraOne = adInfo.extraOne;
        } else {
            newExtraOne = extraOne;
        }
        String newExtraTwo;
        if ((mask & 16) != 0) {
            newExtraTwo = adInfo.extraTwo;
        } else {
            newExtraTwo = extraTwo;
        }
        String newExtraThree;
        if ((mask & 32) != 0) {
            newExtraThree = adInfo.extraThree;
        } else {
            newExtraThree = extraThree;
        }
        String newCreatives;
        if ((mask & 64) != 0) {
            newCreatives = adInfo.creatives;
        } else {
            newCreatives = creatives;
        }
        String newDescription;
        if ((mask & 128) != 0) {
            newDescription = adInfo.description;
        } else {
            newDescription = description;
        }
        String newDeveloper;
        if ((mask & 256) != 0) {
            newDeveloper = adInfo.developer;
        } else {
            newDeveloper = developer;
        }
        String newFormat;
        if ((mask & 512) != 0) {
            newFormat = adInfo.format;
        } else {
            newFormat = format;
        }
        String newHeight;
        if ((mask & 1024) != 0) {
            newHeight = adInfo.height;
        } else {
            newHeight = height;
        }
        String newIconUrl;
        if ((mask & 2048) != 0) {
            newIconUrl = adInfo.iconUrl;
        } else {
            newIconUrl = iconUrl;
        }
        String newImpressionUrl;
        if ((mask & 4096) != 0) {
            newImpressionUrl = adInfo.impressionUrl;
        } else {
            newImpressionUrl = impressionUrl;
        }
        String newImpressionUrl2;
        if ((mask & 8192) != 0) {
            newImpressionUrl2 = adInfo.impressionUrl2;
        } else {
            newImpressionUrl2 = impressionUrl2;
        }
        String newOpenType;
        if ((mask & 16384) != 0) {
            newOpenType = adInfo.openType;
        } else {
            newOpenType = openType;
        }
        String newOpenUrl;
        if ((mask & '耀') != 0) {
            newOpenUrl = adInfo.openUrl;
        } else {
            newOpenUrl = openUrl;
        }
        String newPackageName;
        if ((mask & 65536) != 0) {
            newPackageName = adInfo.packageName;
        } else {
            newPackageName = packageName;
        }
        String newPType;
        if ((mask & 131072) != 0) {
            newPType = adInfo.pType;
        } else {
            newPType = pType;
        }
        String newScene;
        if ((mask & 262144) != 0) {
            newScene = adInfo.scene;
        } else {
            newScene = scene;
        }
        String newSceneMax;
        if ((mask & 524288) != 0) {
            newSceneMax = adInfo.sceneMax;
        } else {
            newSceneMax = sceneMax;
        }
        String newSlotId;
        if ((mask & 1048576) != 0) {
            newSlotId = adInfo.slotId;
        } else {
            newSlotId = slotId;
        }
        String newSize;
        if ((mask & 2097152) != 0) {
            newSize = adInfo.size;
        } else {
            newSize = size;
        }
        String newTitle;
        if ((mask & 4194304) != 0) {
            newTitle = adInfo.title;
        } else {
            newTitle = title;
        }
        String newWidth;
        if ((mask & 8388608) != 0) {
            newWidth = adInfo.width;
        } else {
            newWidth = width;
        }

        // Delegates to copy, which always builds a new instance, so adInfo itself is left
        // unchanged and its transient load fields are not carried over.
        return adInfo.copy(newAdmPath, newBtnDesc, newBtnName, newExtraOne, newExtraTwo, newExtraThree, newCreatives, newDescription, newDeveloper, newFormat, newHeight, newIconUrl, newImpressionUrl, newImpressionUrl2, newOpenType, newOpenUrl, newPackageName, newPType, newScene, newSceneMax, newSlotId, newSize, newTitle, newWidth);
    }

    public static void noOp() {
    }

    /**
     * component1 to component24 return the fields in constructor order, admPath first and width
     * last. Callers that read them by position depend on that order, so it must stay in step with
     * the constructor.
     */
    public final String component1() {
        return this.admPath;
    }

    public final String component2() {
        return this.btnDesc;
    }

    public final String component3() {
        return this.btnName;
    }

    public final String component4() {
        return this.extraOne;
    }

    public final String component5() {
        return this.extraTwo;
    }

    public final String component6() {
        return this.extraThree;
    }

    public final String component7() {
        return this.creatives;
    }

    public final String component8() {
        return this.description;
    }

    public final String component9() {
        return this.developer;
    }

    public final String component10() {
        return this.format;
    }

    public final String component11() {
        return this.height;
    }

    public final String component12() {
        return this.iconUrl;
    }

    public final String component13() {
        return this.impressionUrl;
    }

    public final String component14() {
        return this.impressionUrl2;
    }

    public final String component15() {
        return this.openType;
    }

    public final String component16() {
        return this.openUrl;
    }

    public final String component17() {
        return this.packageName;
    }

    public final String component18() {
        return this.pType;
    }

    public final String component19() {
        return this.scene;
    }

    public final String component20() {
        return this.sceneMax;
    }

    public final String component21() {
        return this.slotId;
    }

    public final String component22() {
        return this.size;
    }

    public final String component23() {
        return this.title;
    }

    public final String component24() {
        return this.width;
    }

    /**
     * Builds a new AdInfo through the 24-argument constructor, so null arguments stay null with no
     * empty-string defaults, and the transient load fields start at 0. None of the receiver's own
     * fields are read.
     */
    public final AdInfo copy(String admPath, String btnDesc, String btnName, String extraOne, String extraTwo, String extraThree, String creatives, String description, String developer, String format, String height, String iconUrl, String impressionUrl, String impressionUrl2, String openType, String openUrl, String packageName, String pType, String scene, String sceneMax, String slotId, String size, String title, String width) {
        AdInfo adInfo =  new AdInfo(admPath, btnDesc, btnName, extraOne, extraTwo, extraThree, creatives, description, developer, format, height, iconUrl, impressionUrl, impressionUrl2, openType, openUrl, packageName, pType, scene, sceneMax, slotId, size, title, width);
        return adInfo;
    }

    @Override
    public String toString() {
        // Prints the 24 serialized fields in constructor order, with null fields printed as null.
        // The labels do not always match the JSON keys: extraOne appears as id= and creatives as
        // creative=. The transient load fields are left out.
        StringBuilder builder = new StringBuilder();
        builder.append("AdInfo(admPath=").append(this.admPath).append(", btndesc=").append(this.btnDesc).append(", btnname=").append(this.btnName).append(", id=").append(this.extraOne).append(", c2=").append(this.extraTwo).append(", c3=").append(this.extraThree).append(", creative=").append(this.creatives).append(", des=").append(this.description).append(", dev=").append(this.developer).append(", format=").append(this.format).append(", height=").append(this.height).append(", icon=").append(this.iconUrl).append(", impr=").append(this.impressionUrl).append(", impr2=").append(this.impressionUrl2).append(", openType=").append(this.openType).append(", openUrl=").append(this.openUrl).append(", pkg=").append(this.packageName).append(", pType=").append(this.pType).append(", sc=").append(this.scene).append(", scMax=").append(this.sceneMax).append(", sid=").append(this.slotId).append(", size=").append(this.size).append(", title=").append(this.title).append(", width=").append(this.width).append(")");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        // Folds the 24 fields in constructor order as h = 31 * h + fieldHash, with 0 standing for
        // a null field. For example, with only admPath set to "a" (hash 97), the result is 97 *
        // 31^23 wrapped to int. It hashes exactly the fields that equals compares, which keeps
        // equal objects hashing equal; a field added to one method must be added to the other.
        int hashCode;
        int fieldHash;
        if (this.admPath != null) {
            hashCode = this.admPath.hashCode();
        } else {
            hashCode = 0;
        }

        // Each multiply by 31 spreads the running value before the next field is added, and int
        // overflow wraps around as Java int arithmetic does.
        hashCode *= 31;
        if (this.btnDesc != null) {
            fieldHash = this.btnDesc.hashCode();
        } else {
            fieldHash = 0;
        }

        hashCode = (hashCode + fieldHash) * 31;
        if (this.btnName != null) {
            fieldHash = this.btnName.hashCode();
        } else {
            fieldHash = 0;
        }

        hashCode = (hashCode + fieldHash) * 31;
        if (this.extraOne != null) {
            fieldHash = this.extraOne.hashCode();
        } else {
            fieldHash = 0;
        }

        hashCode = (hashCode + fieldHash) * 31;
        if (this.extraTwo != null) {
            fieldHash = this.extraTwo.hashCode();
        } else {
            fieldHash = 0;
        }

        hashCode = (hashCode + fieldHash) * 31;
        if (this.extraThree != null) {
            fieldHash = this.extraThree.hashCode();
        } else {
            fieldHash = 0;
        }

        hashCode = (hashCode + fieldHash) * 31;
        if (this.creatives != null) {
            fieldHash = this.creatives.hashCode();
        } else {
            fieldHash = 0;
        }

        hashCode = (hashCode + fieldHash) * 31;
        if (this.description != null) {
            fieldHash = this.description.hashCode();
        } else {
            fieldHash = 0;
        }

        hashCode = (hashCode + fieldHash) * 31;
        if (this.developer != null) {
            fieldHash = this.developer.hashCode();
        } else {
            fieldHash = 0;
        }

        hashCode = (hashCode + fieldHash) * 31;
        if (this.format != null) {
            fieldHash = this.format.hashCode();
        } else {
            fieldHash = 0;
        }

        hashCode = (hashCode + fieldHash) * 31;
        if (this.height != null) {
            fieldHash = this.height.hashCode();
        } else {
            fieldHash = 0;
        }

        hashCode = (hashCode + fieldHash) * 31;
        if (this.iconUrl != null) {
            fieldHash = this.iconUrl.hashCode();
        } else {
            fieldHash = 0;
        }

        hashCode = (hashCode + fieldHash) * 31;
        if (this.impressionUrl != null) {
            fieldHash = this.impressionUrl.hashCode();
        } else {
            fieldHash = 0;
        }

        hashCode = (hashCode + fieldHash) * 31;
        if (this.impressionUrl2 != null) {
            fieldHash = this.impressionUrl2.hashCode();
        } else {
            fieldHash = 0;
        }

        hashCode = (hashCode + fieldHash) * 31;
        if (this.openType != null) {
            fieldHash = this.openType.hashCode();
        } else {
            fieldHash = 0;
        }

        hashCode = (hashCode + fieldHash) * 31;
        if (this.openUrl != null) {
            fieldHash = this.openUrl.hashCode();
        } else {
            fieldHash = 0;
        }

        hashCode = (hashCode + fieldHash) * 31;
        if (this.packageName != null) {
            fieldHash = this.packageName.hashCode();
        } else {
            fieldHash = 0;
        }

        hashCode = (hashCode + fieldHash) * 31;
        if (this.pType != null) {
            fieldHash = this.pType.hashCode();
        } else {
            fieldHash = 0;
        }

        hashCode = (hashCode + fieldHash) * 31;
        if (this.scene != null) {
            fieldHash = this.scene.hashCode();
        } else {
            fieldHash = 0;
        }

        hashCode = (hashCode + fieldHash) * 31;
        if (this.sceneMax != null) {
            fieldHash = this.sceneMax.hashCode();
        } else {
            fieldHash = 0;
        }

        hashCode = (hashCode + fieldHash) * 31;
        if (this.slotId != null) {
            fieldHash = this.slotId.hashCode();
        } else {
            fieldHash = 0;
        }

        hashCode = (hashCode + fieldHash) * 31;
        if (this.size != null) {
            fieldHash = this.size.hashCode();
        } else {
            fieldHash = 0;
        }

        hashCode = (hashCode + fieldHash) * 31;
        if (this.title != null) {
            fieldHash = this.title.hashCode();
        } else {
            fieldHash = 0;
        }

        hashCode = (hashCode + fieldHash) * 31;
        if (this.width != null) {
            fieldHash = this.width.hashCode();
        } else {
            fieldHash = 0;
        }

        // The last field, width, is added without a further multiply.
        return hashCode + fieldHash;
    }

    @Override
    public boolean equals(Object other) {
        boolean result;
        // The same reference returns true at once, without comparing any fields.
        if (this != other) {
            // A null or non-AdInfo argument fails instanceof and ends up as false.
            if (other instanceof AdInfo) {
                AdInfo that = (AdInfo)other;
                // Intrinsics.areEqual treats two nulls as equal and otherwise compares with
                // String.equals, so "" and null differ. All 24 serialized fields must match, while
                // loadState and loadTime are ignored, so two ads loaded at different times still
                // compare equal.
                if (Intrinsics.areEqual(this.admPath, that.admPath) && Intrinsics.areEqual(this.btnDesc, that.btnDesc) && Intrinsics.areEqual(this.btnName, that.btnName) && Intrinsics.areEqual(this.extraOne, that.extraOne) && Intrinsics.areEqual(this.extraTwo, that.extraTwo) && Intrinsics.areEqual(this.extraThree, that.extraThree) && Intrinsics.areEqual(this.creatives, that.creatives) && Intrinsics.areEqual(this.description, that.description) && Intrinsics.areEqual(this.developer, that.developer) && Intrinsics.areEqual(this.format, that.format) && Intrinsics.areEqual(this.height, that.height) && Intrinsics.areEqual(this.iconUrl, that.iconUrl) && Intrinsics.areEqual(this.impressionUrl, that.impressionUrl) && Intrinsics.areEqual(this.impressionUrl2, that.impressionUrl2) && Intrinsics.areEqual(this.openType, that.openType) && Intrinsics.areEqual(this.openUrl, that.openUrl) && Intrinsics.areEqual(this.packageName, that.packageName) && Intrinsics.areEqual(this.pType, that.pType) && Intrinsics.areEqual(this.scene, that.scene) && Intrinsics.areEqual(this.sceneMax, that.sceneMax) && Intrinsics.areEqual(this.slotId, that.slotId) && Intrinsics.areEqual(this.size, that.size) && Intrinsics.areEqual(this.title, that.title) && Intrinsics.areEqual(this.width, that.width)) {
                    result = true;
                    return result;
                }
            }

            result = false;
        } else {
            result = true;
        }

        return result;
    }
}
