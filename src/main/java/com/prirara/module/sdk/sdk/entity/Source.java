/*
 * Describes one ad source: its key, network filter, level and extension data, and how its key is
 * picked at request time. resetKey picks the key from screen state or from a show-count range,
 * unless preloading is on; in that case hasMoreKey steps through the fallback list set by setMore.
 * compareTo orders sources by level and isSourceMatch treats sid, adType and key as identity.
 * clone gives copies whose maps, extension and request data can be changed without touching the
 * original.
 */
package com.prirara.module.sdk.sdk.entity;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.prirara.module.annotation.BannerSize;
import com.prirara.module.kit.ModuleKit;
import com.prirara.module.kit.tools.SystemKit;
import com.prirara.module.sdk.bean.AdRequestConfig;
import com.prirara.module.sdk.report.counter.ConfigCounter;
import com.prirara.module.sdk.sdk.model.AdRequest2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class Source implements ModuleKit, Serializable, Cloneable, Comparable<Source> {

    /**
     * Entry in keyScreen used when no key exists for the current screen state.
     */
    public static final String DEF_KEY = "defKey";
    private int sid;
    public int adType;              //广告类型
    private String key;             //广告主键
    private String net;
    public int adIntervalType = 0;

    /**
     * 展示次数区间（格式 "min-max"）到对应广告主键的映射。
     */
    public HashMap<String, String> keyInfos;

    private List<String> more;                  //预拉取，key配置容错。
    private HashMap<String, String> keyScreen;  //亮屏/灭屏对应的key

    /**
     * Public counters compared by no method in this class.
     */
    public int ft,
                fn,
                rt,
                rn;

    //================================以下为扩展字段===
    private int level;          //优先级
    public AdExt advExt;        //拓展字段
    public boolean preload;     //是否预拉取
    public AdRequest2 realTime; //实时竞价信息
    @BannerSize
    private int adSizeType;     //尺寸类型
    private int size;

    /**
     * Position in more of the key now in use; hasMoreKey resets and advances it.
     */
    private int moreIndex = 0;
    /**
     * Transient, so it is dropped on serialization and comes back as null.
     */
    private transient AdRequestConfig data;

    public void setMore(List<String> more) {
        // Changes the list it is given: the current key is put at index 0, so setKey must be
        // called before setMore for that first entry to be right.
        if (null == more) {
            more = new ArrayList<>();
        }
        //注意：将自己也添加到预拉取列表
        more.add(0, key);
        this.more = more;
    }

    public HashMap<String, String> getKeyScreen() {
        return keyScreen;
    }

    public void setKeyScreen(HashMap<String, String> keyScreen) {
        this.keyScreen = keyScreen;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Only works with preload on. With more = [k0, a, b], a reset call sets key k0 and returns
     * true; later non-reset calls move to a, then b, then return false and keep b. With preload on
     * but more null or empty, the result is just reset.
     */
    public boolean hasMoreKey(boolean reset) {
        if (preload) {
            if (null != more && !more.isEmpty()) {
                String temp = more.get(0);
                if (reset) {
                    moreIndex = 0;
                    key = temp;
                    return true;
                } else {
                    moreIndex += 1;
                    if (moreIndex < more.size()) {
                        key = more.get(moreIndex);
                        return true;
                    }
                }
                return false;
            }
            return reset;
        } else {
            return false;
        }
    }

    /**
     * key取值规则,
     * 1.配置了keyScreen时取当前屏幕状态的key, 没有则取默认key, 默认也没有则保持原key;
     * 2.否则按展示次数匹配keyInfos中的区间
     */
    public void resetKey(Context context, int pid, int scene) {
        // Preloaded sources keep the key that hasMoreKey chose.
        if (preload) {
            return;
        }
        if (keyScreen != null && !keyScreen.isEmpty()) {
            String def = keyScreen.get(DEF_KEY);
            // "0" is looked up while the screen is on and "1" while it is off; an empty value
            // falls back to DEF_KEY, and if that is empty too the key stays as it is.
            String temp = keyScreen.get(SystemKit.isScreenOn(context) ? "0" : "1");
            if (TextUtils.isEmpty(temp)) {
                key = TextUtils.isEmpty(def) ? key : def;
            } else {
                key = temp;
            }
            return;
        }
        // Element 3 of the counter result is used as the current show count; a null there counts
        // as 0.
        Integer curr = (Integer) ConfigCounter.countByPlacement(context, pid, scene, sid, 1).get(3);
        if (curr == null) {
            curr = 0;
        }
        // The first entry whose range holds curr and whose value is not empty wins; HashMap
        // iteration order is unspecified, so with overlapping ranges which key is chosen is not
        // fixed, and if none matches the key stays as it is.
        for (Map.Entry<String, String> en : keyInfos.entrySet()) {
            String kr = en.getKey();
            if (!isKeyMatch(kr, curr)) {
                continue;
            }
            String v = en.getValue();
            if (!TextUtils.isEmpty(v)) {
                key = v;
                break;
            }
        }
    }

    /**
     * "3-5" matches curr 3, 4 or 5 inclusive; a string without a dash or with parts that are not
     * numbers throws inside and gives false.
     */
    private boolean isKeyMatch(String range, int curr) {
        try {
            String[] splitRange = range.split("-");
            return curr >= Integer.valueOf(splitRange[0]) && curr <= Integer.valueOf(splitRange[1]);
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * sort by level, ascending
     */
    @Override
    public int compareTo(Source another) {
        // Returns -1, 0 or 1 only, by comparing the ints and not subtracting them, so extreme
        // level values cannot overflow the result.
        return level != another.level ? level < another.level ? -1 : 1 : 0;
    }

    /**
     * 网络匹配，格式:0000，每位为1表示匹配对应的网络类型
     *
     * @return 是否匹配
     */
    public boolean isNetworkMatch(Context context, int networkType) {
        // An empty net, one with non-digit characters or one shorter than four characters puts no
        // limit on the network, so every type matches; characters past the fourth are ignored.
        if (TextUtils.isEmpty(net) || !TextUtils.isDigitsOnly(net) || net.length() < 4) {
            return true;
        }
        boolean matched = false;

        int country = Integer.valueOf(net.substring(0, 1));
        int inter = Integer.valueOf(net.substring(1, 2));
        int noWeb = Integer.valueOf(net.substring(2, 3));
        int withWeb = Integer.valueOf(net.substring(3, 4));

        // The digit order is not the type order: the first digit serves type 2, the second type 3,
        // the third type 4 and the fourth type 1, so "0001" matches only networkType 1; any other
        // networkType never matches.
        switch (networkType) {
            case 1:
                if (withWeb == 1) {
                    matched = true;
                }
                break;
            case 2:
                if (country == 1) {
                    matched = true;
                }
                break;
            case 3:
                if (inter == 1) {
                    matched = true;
                }
                break;
            case 4:
                if (noWeb == 1) {
                    matched = true;
                }
                break;
        }

        return matched;
    }

    /**
     * 判断2个source是否是同一个。
     *
     * @param source 需要判断的对象
     * @return 两个对象是否是同一个
     */
    public boolean isSourceMatch(Source source) {
        // level, net and the extension fields are left out, so two sources that differ only in
        // these count as the same.
        return (sid == source.sid) && (adType == source.adType) && TextUtils.equals(key, source.key);
    }

    public AdRequestConfig getData() {
        return data;
    }

    public void setData(AdRequestConfig data) {
        this.data = data;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @BannerSize
    public int getAdSizeType() {
        return adSizeType;
    }

    public void setAdSizeType(@BannerSize int adSizeType) {
        this.adSizeType = adSizeType;
    }

    @Override
    public Source clone() {
        Source source = null;
        try {
            // Starts as a field-by-field copy; the more list and data are still shared with the
            // original, while the objects and maps below get their own copies.
            source = (Source) super.clone();
            if (realTime != null) {
                source.realTime = realTime.copy();
            }
            if (advExt != null) {
                source.advExt = advExt.copy();
            }
            if (keyInfos != null) {
                source.keyInfos = (HashMap<String, String>) keyInfos.clone();
            }
            if (keyScreen instanceof HashMap) {
                source.keyScreen = (HashMap<String, String>) keyScreen.clone();
            }
        } catch (Throwable ignored) {
        }
        return source;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
