package com.prirara.module.sdk.sdk.entity;

import com.prirara.module.sdk.bean.AdRequestConfig;
import com.prirara.module.sdk.keep.data.Click;
import com.prirara.module.sdk.tools.NumberUtils;
import com.prirara.module.sdk.sdk.advconfig.AdvConfig;
import com.prirara.module.sdk.sdk.advconfig.AdvModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads the ad config object ("advconfig" of the ad-config answer, also the cached file) into an
 * {@link AdvConfig}. The keys are the field names of AdvConfig; the maps are objects keyed as
 * AdvConfig documents ("mid:sid:isl" for rules, type / sid numbers for the typed maps).
 */
public class EntityParser {

    public static AdvConfig parseAdvConfig(JSONObject object) {
        AdvConfig config = new AdvConfig();
        config.timeout = object.optLong("timeout", 1L);
        config.enabled = object.optInt("enabled", 1) == 1;

        JSONObject rules = object.optJSONObject("rules");
        if (rules != null) {
            for (Iterator<String> it = rules.keys(); it.hasNext(); ) {
                String key = it.next();
                JSONArray array = rules.optJSONArray(key);
                if (array == null) continue;
                ArrayList<AdvModel> models = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject m = array.optJSONObject(i);
                    if (m == null) continue;
                    AdvModel model = new AdvModel();
                    model.maxRequest = m.optInt("maxRequest");
                    model.maxImpr = m.optInt("maxImpr");
                    model.maxClick = m.optInt("maxClick");
                    model.day = m.optInt("day", 1);
                    models.add(model);
                }
                config.rules.put(key, models);
            }
        }
        JSONObject o = object.optJSONObject("maxRequests");
        if (o != null) {
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String key = it.next();
                config.maxRequests.put(key, o.optInt(key));
            }
        }
        o = object.optJSONObject("limits");
        if (o != null) {
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String key = it.next();
                config.limits.put(key, o.optInt(key));
            }
        }
        o = object.optJSONObject("flags");
        if (o != null) {
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String key = it.next();
                config.flags.put(key, o.optInt(key) == 1);
            }
        }
        o = object.optJSONObject("intervalMinutes");
        if (o != null) {
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String key = it.next();
                config.intervalMinutes.put(NumberUtils.parseInt(key, -1), o.optInt(key));
            }
        }
        o = object.optJSONObject("enabledTypes");
        if (o != null) {
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String key = it.next();
                config.enabledTypes.put(NumberUtils.parseInt(key, -1), o.optInt(key) == 1);
            }
        }
        o = object.optJSONObject("enabledSources");
        if (o != null) {
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String key = it.next();
                config.enabledSources.put(NumberUtils.parseInt(key, -1), o.optInt(key) == 1);
            }
        }
        return config;
    }

    /**
     * Reads an ad group ("group" of the ad-config answer) for slot mid:
     * {@code {"level","beginTime","endTime","keys":[..],"channels":[channel..],"groups":[channel..],
     * "items":[{"pid","count","position","title","desc","retry","fail","click","show","weight",
     * "clicks":[{"v1","v2","sid"}],"primaryAd":channel,"secondaryAd":channel,
     * "sources":[{"sid","key","adType","net","ft","level","size","adSizeType","preload"}]}]}}.
     */
    public static AdGroup parseAdGroup(int mid, JSONObject object) {
        AdGroup group = new AdGroup();
        group.setType(mid);
        group.setLevel(object.optInt("level"));
        group.setBeginTime(object.optLong("beginTime"));
        group.setEndTime(object.optLong("endTime"));
        group.setLastTime(System.currentTimeMillis());
        JSONArray keys = object.optJSONArray("keys");
        if (keys != null) {
            for (int i = 0; i < keys.length(); i++) group.addKey(keys.optString(i));
        }
        readChannels(object.optJSONArray("channels"), group.channels);
        readChannels(object.optJSONArray("groups"), group.getGroups());
        JSONArray items = object.optJSONArray("items");
        List<AdRequestConfig> list = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject o = items.optJSONObject(i);
                if (o == null) continue;
                AdRequestConfig item = new AdRequestConfig();
                item.setAdType(o.optInt("pid"));
                item.setCount(o.optInt("count", 1));
                item.setPosition(o.optInt("position"));
                item.setAdTitle(o.optString("title", null));
                item.setAdDescription(o.optString("desc", null));
                item.setRetryCount(o.optInt("retry"));
                item.setFailCount(o.optInt("fail"));
                item.setClickCount(o.optInt("click"));
                item.setShowCount(o.optInt("show"));
                item.setWeight(o.optInt("weight"));
                JSONObject primary = o.optJSONObject("primaryAd");
                if (primary != null) item.setPrimaryAd(AdChannel.fromJson(primary));
                JSONObject secondary = o.optJSONObject("secondaryAd");
                if (secondary != null) item.secondaryAd = AdChannel.fromJson(secondary);
                JSONArray clicks = o.optJSONArray("clicks");
                if (clicks != null) {
                    List<Click> clickList = new ArrayList<>();
                    for (int j = 0; j < clicks.length(); j++) {
                        JSONObject c = clicks.optJSONObject(j);
                        if (c != null) clickList.add(new Click(c.optInt("v1"), c.optInt("v2"), c.optInt("sid")));
                    }
                    item.setClicks(clickList);
                }
                ArrayList<Source> sources = new ArrayList<>();
                JSONArray ss = o.optJSONArray("sources");
                if (ss != null) {
                    for (int j = 0; j < ss.length(); j++) {
                        JSONObject so = ss.optJSONObject(j);
                        if (so == null) continue;
                        Source source = new Source();
                        source.setSid(so.optInt("sid"));
                        source.setKey(so.optString("key", null));
                        source.adType = so.optInt("adType");
                        source.setNet(so.optString("net", null));
                        source.ft = so.optInt("ft");
                        source.setLevel(so.optInt("level"));
                        source.setSize(so.optInt("size"));
                        source.setAdSizeType(so.optInt("adSizeType"));
                        source.preload = so.optInt("preload") == 1;
                        source.setData(item);
                        sources.add(source);
                    }
                }
                item.setSources(sources);
                list.add(item);
            }
        }
        group.setItems(list);
        return group;
    }

    private static void readChannels(JSONArray array, List<AdChannel> into) {
        if (array == null) return;
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) into.add(AdChannel.fromJson(o));
        }
    }
}
