package com.prirara.module.sdk.sdk.ad;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.kit.tools.FileUtils;
import com.prirara.module.sdk.request.HttpRequestDispatcher;
import com.prirara.module.sdk.request.api.NetworkApi;
import com.prirara.module.sdk.request.impl.HttpHeaders;
import com.prirara.module.sdk.request.impl.RealRequest;
import com.prirara.module.sdk.sdk.advconfig.AdvConfigManager;
import com.prirara.module.sdk.sdk.entity.AdGroup;
import com.prirara.module.sdk.sdk.entity.EntityParser;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Client of the ad-config server. {@code GET {a_host}/adv/group?mid=..&<common query>&ins=..&used=..}
 * answers {@code {"result":1,"group":{..},"advconfig":{..},"fieldmap":{"<configId>":{..}}}}
 * (see EntityParser). The group of each slot is kept in memory and in a file, so a failed request
 * falls back to the last group received; with neither, the slot has no ad.
 */
public class AdDispatcher {

    private static final String GROUP_FILE = "group-";

    private final SparseArray<AdGroup> groups = new SparseArray<>();

    private final Map<Integer, Map<String, String>> fieldMaps = new HashMap<>();

    private AdDispatcher() {
    }

    private static class Holder {
        static final AdDispatcher INSTANCE = new AdDispatcher();
    }

    public static AdDispatcher getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Loads the groups saved by earlier runs.
     */
    public void init(Context context) {
        File dir = ConfigFileHelper.getFile(context, "groups");
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            String name = file.getName();
            if (!name.startsWith(GROUP_FILE)) continue;
            try {
                int mid = Integer.parseInt(name.substring(GROUP_FILE.length()));
                byte[] data = FileUtils.readFileByte(file);
                if (data == null) continue;
                putGroup(EntityParser.parseAdGroup(mid, new JSONObject(new String(data, "UTF-8"))));
            } catch (Throwable ignored) {
            }
        }
    }

    public void requestAdGroup(final Context context, final AdReportListener listener, final int mid, final long beginTime) {
        listener.onAdRequested(mid, beginTime, 1);
        String url = HostConfig.getAdHost() + "/adv/group?mid=" + mid + "&" + CommonParams.buildQuery(context)
                + "&ins=" + Uri.encode(AppInfo.getInstalled()) + "&used=" + Uri.encode(AppInfo.getUsed(mid));
        RealRequest.Builder builder = new RealRequest.Builder();
        builder.get().setUrl(url).setTag("group-" + mid)
                .setHeaders(HttpHeaders.of(AppInfo.getHeaderInfo(context))).setTimeout(15000);
        HttpRequestDispatcher.getInstance().dispatch(builder.build(), new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(byte[] data) {
                AdGroup group = null;
                try {
                    group = parse(context, mid, new JSONObject(new String(data, "UTF-8")));
                } catch (Throwable ignored) {
                }
                if (group != null) {
                    listener.onAdClicked(new AdvResponse(group, 1, 0), mid, beginTime);
                } else {
                    fallback(listener, mid, beginTime, 1);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                fallback(listener, mid, beginTime, code);
            }
        });
    }

    /**
     * No group from the server: the saved group when still valid, else the failure.
     */
    private void fallback(AdReportListener listener, int mid, long beginTime, int code) {
        AdGroup cached = getAdGroup(mid);
        if (cached != null) {
            listener.onAdImpressed(new AdvResponse(cached, 2, 1), mid, beginTime);
        } else {
            listener.onAdFailed(mid, beginTime, code);
        }
    }

    private AdGroup parse(Context context, int mid, JSONObject answer) {
        if (answer.optInt("result") != 1) return null;
        JSONObject config = answer.optJSONObject("advconfig");
        if (config != null) {
            AdvConfigManager.getInstance().updateConfig(context, EntityParser.parseAdvConfig(config), config);
        }
        JSONObject maps = answer.optJSONObject("fieldmap");
        if (maps != null) {
            for (Iterator<String> it = maps.keys(); it.hasNext(); ) {
                String id = it.next();
                JSONObject m = maps.optJSONObject(id);
                if (m == null) continue;
                Map<String, String> map = new HashMap<>();
                for (Iterator<String> k = m.keys(); k.hasNext(); ) {
                    String key = k.next();
                    map.put(key, m.optString(key));
                }
                try {
                    synchronized (fieldMaps) {
                        fieldMaps.put(Integer.parseInt(id), map);
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        JSONObject object = answer.optJSONObject("group");
        if (object == null) return null;
        AdGroup group = EntityParser.parseAdGroup(mid, object);
        if (group.getItems().isEmpty()) return null;
        ConfigFileHelper.write(context, "groups/" + GROUP_FILE + mid, object);
        putGroup(group);
        return group;
    }

    void putGroup(AdGroup group) {
        if (group == null) return;
        synchronized (groups) {
            groups.put(group.getType(), group);
        }
    }

    /**
     * The slot's group while it is valid, else null.
     */
    public AdGroup getAdGroup(int mid) {
        AdGroup group = findAdGroup(mid);
        return AdGroupChecks.isInvalid(group) ? null : group;
    }

    /**
     * The slot's last group, valid or not.
     */
    public AdGroup findAdGroup(int mid) {
        synchronized (groups) {
            return groups.get(mid);
        }
    }

    public Map<String, String> getFieldMap(int configId) {
        synchronized (fieldMaps) {
            Map<String, String> map = fieldMaps.get(configId);
            return map != null ? map : new HashMap<String, String>();
        }
    }

    /**
     * Sends the impression trackers of the shown direct ads.
     */
    public void onAdShown(Context context, List<AdvData> list) {
        if (list == null) return;
        for (AdvData data : list) {
            if (data == null || !data.hasStraightOff) continue;
            for (String url : new String[]{data.impr, data.impr2}) {
                if (TextUtils.isEmpty(url)) continue;
                RealRequest.Builder builder = new RealRequest.Builder();
                builder.get().setUrl(url).setTag("impr-" + data.mid);
                HttpRequestDispatcher.getInstance().dispatch(builder.build(), new NetworkApi.ResponseCallback() {
                    @Override
                    public void onSuccess(byte[] data) {
                    }

                    @Override
                    public void onFailure(String message, int code) {
                    }
                });
            }
        }
    }
}
