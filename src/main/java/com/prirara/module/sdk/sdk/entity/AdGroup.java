/*
 * Carries one group's timing, type, level and request items, together with banner, background and
 * custom layout settings that are read back through getters. Callers fill it through setters and
 * the public fields. The key list has addKey, which skips duplicates. copy gives a new group with
 * its own item, channel and key lists, but leaves out the layout, banner, payload and JSON fields.
 * Banners are only kept as a list and are indexed by pid only when getBannersByPid is called.
 */
package com.prirara.module.sdk.sdk.entity;

import android.util.SparseArray;

import com.prirara.module.kit.ModuleKit;
import com.prirara.module.sdk.bean.AdRequestConfig;
import com.prirara.module.sdk.bean.SType;
import com.prirara.module.sdk.bean.Size;
import com.prirara.module.sdk.keep.Background;
import com.prirara.module.sdk.keep.Banner;
import com.prirara.module.sdk.sdk.advconfig.AdvConfig;
import com.prirara.module.sdk.sdk.model.AdPayload;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdGroup implements ModuleKit, Cloneable {

    private long beginTime;
    private long endTime;
    private int type;
    private long lastTime;
    private int level;             //层级
    private List<AdRequestConfig> items = new ArrayList<>();
    private List<AdChannel> groups = new ArrayList<>();
    public List<AdChannel> channels = new ArrayList<>();
    private List<String> keys = new ArrayList<>();

    public AdvConfig extra;         //扩展数据
    public AdPayload payload;
    private JSONObject extJson;

    private Banner banner;
    private List<Banner> banners;
    private Background background;

    private List<SType> sTypes;                                 //自定义布局参数
    private List<Size> sizes;                                   //自定义布局参数

    @Override
    public Object clone() {
        return copy();
    }


    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public List<AdRequestConfig> getItems() {
        return items;
    }

    public void setItems(List<AdRequestConfig> items) {
        this.items = items;
    }

    public List<AdChannel> getGroups() {
        return groups;
    }

    public void setGroups(List<AdChannel> groups) {
        this.groups = groups;
    }

    /**
     * Keeps keys unique; the contains check walks the list, so each add costs time linear in the
     * key count.
     */
    public void addKey(String key) {
        if (!keys.contains(key)) {
            keys.add(key);
        }
    }

    public List<String> getKeys() {
        return keys;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    public Banner getBanner() {
        // Falls back to a fresh Banner.newInstance() on each call while no banner is set; that
        // fallback is not stored, so changes to it are lost unless it is passed to setBanner.
        return null != banner ? banner : Banner.newInstance();
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    /**
     * 按pid索引的横幅配置
     */
    public SparseArray<Banner> getBannersByPid() {
        // The result is empty unless banners is set. A later entry with the same pid overwrites an
        // earlier one.
        SparseArray<Banner> ids = new SparseArray<>();
        if (null == banners) {
            return ids;
        }
        for (Banner b : banners) {
            ids.put(b.pid, b);
        }
        return ids;
    }
    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public List<SType> getSTypes() {
        return sTypes;
    }

    public void setSizes(List<Size> sizes) {
        this.sizes = sizes;
    }
    public List<Size> getSizes() {
        return sizes;
    }
    public void setSTypes(List<SType> list) {
        this.sTypes = list;
    }

    /**
     * Copies type, times, level, extra, items, groups, channels and keys only; payload, extJson,
     * banner, banners, background, sTypes and sizes stay at their defaults in the copy.
     */
    public AdGroup copy() {
        AdGroup group = new AdGroup();
        try {
            group.type = type;
            group.lastTime = lastTime;
            group.beginTime = beginTime;
            group.endTime = endTime;
            group.extra = extra;
            // Each request item is copied through its own copy(), while the AdChannel objects
            // below are shared and only the list holding them is new.
            for (AdRequestConfig item : items) {
                group.items.add(item.copy());
            }
            for (AdChannel channel : groups) {
                group.groups.add(channel);
            }
            for (AdChannel channel : channels) {
                group.channels.add(channel);
            }
            group.getKeys().addAll(keys);
            group.setLevel(level);
        } catch (Throwable ignored) {
        }
        return group;
    }

    public JSONObject getExtJson() {
        return extJson;
    }

    public void setExtJson(JSONObject extJson) {
        this.extJson = extJson;
    }
}
