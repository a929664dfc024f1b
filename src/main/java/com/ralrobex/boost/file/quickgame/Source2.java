/*
 * Carries one item decoded by Gson: 24 string and int fields mapped to JSON keys, plus a clickTime
 * that callers set with setClickTime. The no-argument constructor goes through the mask
 * constructor with every bit set, so a default instance holds empty strings and zeros instead of
 * nulls. Gson uses a no-argument constructor when one exists, so keys missing from the JSON keep
 * those defaults. equals, hashCode and toString cover all 25 fields, clickTime included.
 */
package com.ralrobex.boost.file.quickgame;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Source2 {

	@SerializedName("adid")
	private String adid;
	@SerializedName("adid2")
	private String adid2;
	@SerializedName("btndesc")
	private String btndesc;
	@SerializedName("btnname")
	private String btnname;
	@SerializedName("c1")
	private String c1;
	@SerializedName("c2")
	private String c2;
	@SerializedName("c3")
	private String c3;
	@SerializedName("cag")
	private String cag;
	/**
	 * Java names need not match the JSON keys: this field is read from click_callback, marketUrl
	 * from market_url and pType from ptype.
	 */
	@SerializedName("click_callback")
	private String clickCallback;
	@SerializedName("creatives")
	private String creatives;
	@SerializedName("des")
	private String des;
	@SerializedName("dev")
	private String dev;
	@SerializedName("icon")
	private String icon;
	@SerializedName("impr")
	private String impr;
	@SerializedName("installs")
	private String installs;
	@SerializedName("market_url")
	private String marketUrl;
	/**
	 * openType and pType are plain ints, so a missing key leaves the constructor's 0 rather than a
	 * null.
	 */
	@SerializedName("openType")
	private int openType;
	@SerializedName("openUrl")
	private String openUrl;
	@SerializedName("openUrl2")
	private String openUrl2;
	@SerializedName("pkg")
	private String pkg;
	@SerializedName("ptype")
	private int pType;
	@SerializedName("sc")
	private String sc;
	@SerializedName("size")
	private String size;
	@SerializedName("title")
	private String title;
	private long clickTime;

	/**
	 * Stores every argument as given, nulls included; only the mask constructor substitutes
	 * defaults.
	 */
	public Source2(final String adid, final String adid2, final String btndesc, final String btnname, final String c1, final String c2,
					  final String c3, final String cag, final String clickCallback, final String creatives, final String des,
					  final String dev, final String icon, final String impr, final String installs, final String marketUrl,
					  final int openType, final String openUrl, final String openUrl2, final String pkg, final int pType,
					  final String sc, final String size, final String title, final long clickTime) {
		this.adid = adid;
		this.adid2 = adid2;
		this.btndesc = btndesc;
		this.btnname = btnname;
		this.c1 = c1;
		this.c2 = c2;
		this.c3 = c3;
		this.cag = cag;
		this.clickCallback = clickCallback;
		this.creatives = creatives;
		this.des = des;
		this.dev = dev;
		this.icon = icon;
		this.impr = impr;
		this.installs = installs;
		this.marketUrl = marketUrl;
		this.openType = openType;
		this.openUrl = openUrl;
		this.openUrl2 = openUrl2;
		this.pkg = pkg;
		this.pType = pType;
		this.sc = sc;
		this.size = size;
		this.title = title;
		this.clickTime = clickTime;
	}

	/**获取广告id**/
	public final String getAdid() {
		return adid;
	}

	/**获取按钮名**/
	public final String getBtnname() {
		return btnname;
	}

	/**获取创意**/
	public final String getCreatives() {
		return creatives;
	}

	/**获取描述**/
	public final String getDes() {return des;}

	/**获取图标**/
	public final String getIcon() {return icon;}

	/**获取打开的url**/
	public final String getOpenUrl() {return openUrl;}

	/**获取标题**/
	public final String getTitle() {
		return title;
	}

	/**
	 * Only clickTime has a setter; the other fields change only through a constructor or Gson's
	 * reflection.
	 */
	public final void setClickTime(final long time) {clickTime = time;}

	public final long getClickTime() {return clickTime;}

	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof Source2)) return false;
		Source2 that = (Source2)other;
		// Intrinsics.areEqual is null-safe, so two null fields count as equal and a null never
		// equals a non-null string; openType, pType and clickTime compare by value.
		return Intrinsics.areEqual(adid, that.adid) && Intrinsics.areEqual(adid2, that.adid2) && Intrinsics.areEqual(btndesc, that.btndesc) && Intrinsics.areEqual(btnname, that.btnname) && Intrinsics.areEqual(c1, that.c1) && Intrinsics.areEqual(c2, that.c2) && Intrinsics.areEqual(c3, that.c3) && Intrinsics.areEqual(cag, that.cag) && Intrinsics.areEqual(clickCallback, that.clickCallback) && Intrinsics.areEqual(creatives, that.creatives) && Intrinsics.areEqual(des, that.des) && Intrinsics.areEqual(dev, that.dev) && Intrinsics.areEqual(icon, that.icon) && Intrinsics.areEqual(impr, that.impr) && Intrinsics.areEqual(installs, that.installs) && Intrinsics.areEqual(marketUrl, that.marketUrl) && openType == that.openType && Intrinsics.areEqual(openUrl, that.openUrl) && Intrinsics.areEqual(openUrl2, that.openUrl2) && Intrinsics.areEqual(pkg, that.pkg) && pType == that.pType && Intrinsics.areEqual(sc, that.sc) && Intrinsics.areEqual(size, that.size) && Intrinsics.areEqual(title, that.title) && clickTime == that.clickTime;
	}

	public int hashCode() {
		// Folds the fields in declaration order with the usual multiplier 31, each null string
		// adding 0: after two fields the value is h(adid) * 31 + h(adid2), and so on through all
		// 25, so reordering these lines changes every hash.
		int result = adid != null?adid.hashCode():0;
		result = result * 31 + (adid2 != null?adid2.hashCode():0);
		result = result * 31 + (btndesc != null?btndesc.hashCode():0);
		result = result * 31 + (btnname != null?btnname.hashCode():0);
		result = result * 31 + (c1 != null?c1.hashCode():0);
		result = result * 31 + (c2 != null?c2.hashCode():0);
		result = result * 31 + (c3 != null?c3.hashCode():0);
		result = result * 31 + (cag != null?cag.hashCode():0);
		result = result * 31 + (clickCallback != null?clickCallback.hashCode():0);
		result = result * 31 + (creatives != null?creatives.hashCode():0);
		result = result * 31 + (des != null?des.hashCode():0);
		result = result * 31 + (dev != null?dev.hashCode():0);
		result = result * 31 + (icon != null?icon.hashCode():0);
		result = result * 31 + (impr != null?impr.hashCode():0);
		result = result * 31 + (installs != null?installs.hashCode():0);
		result = result * 31 + (marketUrl != null?marketUrl.hashCode():0);
		result = result * 31 + openType;
		result = result * 31 + (openUrl != null?openUrl.hashCode():0);
		result = result * 31 + (openUrl2 != null?openUrl2.hashCode():0);
		result = result * 31 + (pkg != null?pkg.hashCode():0);
		result = result * 31 + pType;
		result = result * 31 + (sc != null?sc.hashCode():0);
		result = result * 31 + (size != null?size.hashCode():0);
		result = result * 31 + (title != null?title.hashCode():0);
		// Folds the 64-bit clickTime into 32 bits by XORing its high and low halves, the same
		// value Long.hashCode gives.
		result = result * 31 + (int)(clickTime ^ clickTime >>> 32);
		return result;
	}

	public String toString() {
		return "Source(adid=" + adid + ", adid2=" + adid2 + ", btndesc=" + btndesc + ", btnname=" + btnname + ", c1=" + c1 + ", c2=" + c2 + ", c3=" + c3 + ", cag=" + cag + ", clickCallback=" + clickCallback + ", creative=" + creatives + ", des=" + des + ", dev=" + dev + ", icon=" + icon + ", impr=" + impr + ", installs=" + installs + ", marketUrl=" + marketUrl + ", openType=" + openType + ", openUrl=" + openUrl + ", openUrl2=" + openUrl2 + ", pkg=" + pkg + ", pType=" + pType + ", sc=" + sc + ", size=" + size + ", title=" + title + ", clickTime=" + clickTime + ")";
	}

	/**
	 * The mask 33554431 is 2^25 - 1, the low 25 bits all set, one bit per parameter. Every
	 * placeholder null or zero passed here is therefore replaced by its default: an empty string
	 * for each String, 0 for openType and pType, and 0L for clickTime.
	 */
	public Source2() {
		this((String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, 0, (String)null, (String)null, (String)null, 0, (String)null, (String)null, (String)null, 0L, 33554431, (DefaultConstructorMarker)null);
	}

	/** Each set bit of mask replaces the matching argument with its default value. */
	public Source2(String adid, String adid2, String btndesc, String btnname, String c1, String c2, String c3, String cag, String clickCallback, String creatives, String des, String dev, String icon, String impr, String installs, String marketUrl, int openType, String openUrl, String openUrl2, String pkg, int pType, String sc, String size, String title, long clickTime, int mask, DefaultConstructorMarker marker) {
		// Bit k, counting from 0, belongs to the k-th parameter. Mask 1 replaces only adid, 65536
		// (bit 16) only openType, 1048576 (bit 20) only pType, and 16777216 (bit 24) only
		// clickTime; a mask of 0 passes all arguments through unchanged.
		this((mask & 1) != 0 ? "" : adid,
				(mask & 2) != 0 ? "" : adid2,
				(mask & 4) != 0 ? "" : btndesc,
				(mask & 8) != 0 ? "" : btnname,
				(mask & 16) != 0 ? "" : c1,
				(mask & 32) != 0 ? "" : c2,
				(mask & 64) != 0 ? "" : c3,
				(mask & 128) != 0 ? "" : cag,
				(mask & 256) != 0 ? "" : clickCallback,
				(mask & 512) != 0 ? "" : creatives,
				(mask & 1024) != 0 ? "" : des,
				(mask & 2048) != 0 ? "" : dev,
				(mask & 4096) != 0 ? "" : icon,
				(mask & 8192) != 0 ? "" : impr,
				(mask & 16384) != 0 ? "" : installs,
				(mask & 32768) != 0 ? "" : marketUrl,
				(mask & 65536) != 0 ? 0 : openType,
				(mask & 131072) != 0 ? "" : openUrl,
				(mask & 262144) != 0 ? "" : openUrl2,
				(mask & 524288) != 0 ? "" : pkg,
				(mask & 1048576) != 0 ? 0 : pType,
				(mask & 2097152) != 0 ? "" : sc,
				(mask & 4194304) != 0 ? "" : size,
				(mask & 8388608) != 0 ? "" : title,
				(mask & 16777216) != 0 ? 0L : clickTime);
	}
}
