/*
 * Wraps one CloudConfigManager as a process-wide singleton that fetches remote config and answers
 * typed lookups from it. The constructor installs a listener that writes two values to
 * PrefsHelper: the server ctime of the first successful fetch, and the local time of every
 * successful save. It then builds a single ConfigRequest that later fetches reuse. refreshConfig
 * reads the save time to allow a fetch at most every two hours. getConfigTime combines the
 * first-success time with the package install time to pick one reference time.
 */
package com.ralrobex.boost.file.base.cloud;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.app.ChannelIdReader;
import com.ralrobex.boost.file.base.locale.LanguageRepository;
import com.ralrobex.boost.file.base.prefs.HostSettings;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.util.CryptoUtils;
import com.ralrobex.boost.file.util.DeviceUtils;
import com.ralrobex.boost.file.util.NetworkUtils;
import com.common.mm.lib.cloudconfig.CloudConfigManager;
import com.common.mm.lib.cloudconfig.ConfigListener;
import com.common.mm.lib.cloudconfig.ConfigRequest;

/**
 * 云控管理类
 * 可获得的数据包括：布尔值，整形，浮点类型
 */
public class ConfigManager {

    private static final String TAG = "a";
    private static ConfigManager instance = null;
    /**
     * Built once by buildRequest from the constructor; refreshConfig sends this same object on
     * every fetch, so the language, channel and device values are those read when the singleton
     * was created.
     */
    private ConfigRequest request;
    private CloudConfigManager cloudManager;

    private ConfigManager() {
        cloudManager = CloudConfigManager.getInstance(App.getAppContext());
        cloudManager.setListener(new ConfigListener() {
            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onCtime(long ctime) {
                // 如果还没获得到ctime，说明是第一次获取成功
                long firstTime = getFirstCloudSuccessTime();
                // Only the first ctime is kept: once the pref holds a non-zero value, later
                // fetches leave it alone.
                if (firstTime == 0L) {
                    PrefsHelper.putLong("first_get_cloud_success_time", ctime);
                }
            }

            @Override
            public void onLog(String log) {
            }

            @Override
            public void onSaved(boolean success) {
                // Recorded only on a successful save; refreshConfig measures its two-hour gap from
                // this value, so after a failed save the old time still decides the next refresh.
                if (success) {
                    PrefsHelper.putLong("cloud_manager_load_cfg_time", System.currentTimeMillis());
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
        buildRequest();
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * 组装一次请求的数据
     */
    private ConfigRequest buildRequest() {
        // Lazy: the first call fills every field, and later calls return the same request
        // unchanged.
        if (request == null) {
            Context context = App.getAppContext();
            request = new ConfigRequest();
            request.url = HostSettings.get("cloud_config", "https://cloud-config.example/cc/fetch");

            request.appId = "com.ralrobex.boost.file";
            // The channel field carries the language code from LanguageRepository, either the
            // saved code such as pt_BR or the system language when nothing is saved.
            request.channel = LanguageRepository.getCurrentLanguageCode(context);
            request.secret = "1.1.0";
            request.versionCode = 24;

            // Appending an empty string turns the channel id into its string form.
            request.appName = ChannelIdReader.getCid(context) + "";
            request.suffix = "";

            // The device id is sent only as its MD5 hex digest.
            request.deviceId = CryptoUtils.getMd5Hex(DeviceUtils.getDeviceId(context));

            request.debugEnabled = false;
            return request;
        }
        return request;
    }

    /**
     * 更新数据
     */
    public void refreshConfig() {
        // 0 when no save has ever succeeded, which makes the gap equal to the current time and so
        // far above two hours.
        long oldTime = PrefsHelper.getLong2("cloud_manager_load_cfg_time", 0L);
        long newTime = System.currentTimeMillis();
        // Math.abs means a stored time in the future, as after the clock is set back, also counts
        // as a gap.
        long rangeTime = Math.abs(newTime - oldTime);

        // 7200000 ms is 2 hours; a fetch needs both a config older than that and an available
        // network, otherwise the call does nothing.
        if (rangeTime > 7200000L && NetworkUtils.isNetworkAvailable(App.getAppContext())) {// 配置文件过期2小时以上才更新
            cloudManager.requestConfig(request);
        }
    }

    /**
     * 对外数据接口
     */
    public int getInt(String type, String key, int defaultValue) {
        return cloudManager.getInt(type, key, defaultValue);
    }

    public float getFloat(String type, String key, float defaultValue) {
        return cloudManager.getFloat(type, key, defaultValue);
    }

    public boolean getBoolean(String type, String key, boolean defaultValue) {
        return cloudManager.getBoolean(type, key, defaultValue);
    }

    /**
     * The *Config variants are aliases of the plain getters, except getLongConfig, which goes
     * straight to CloudConfigManager.getLong.
     */
    public float getFloatConfig(String type, String key, float defaultValue) {
        return getFloat(type, key, defaultValue);
    }

    public boolean getBooleanConfig(String type, String key, boolean defaultValue) {
        return getBoolean(type, key, defaultValue);
    }

    public long getLongConfig(String type, String key, long defaultValue) {
        return cloudManager.getLong(type, key, defaultValue);
    }

    /**
     * Time of the first config fetch that succeeded, 0 while there was none.
     */
    public long getOpenTime() {
        return getFirstCloudSuccessTime();
    }

    public long getNowTime() {
        return System.currentTimeMillis();
    }

    /**
     * The time the device's settings count from (see getConfigTime).
     */
    public long getSetTime() {
        return getConfigTime();
    }

    /**
     * The server's time at the last fetch, 0 before any fetch.
     */
    public long getRealInstalledTime() {
        return getCloudTime();
    }

    /**
     * 从服务器获取时间
     *
     * @return
     */
    public long getCloudTime() {
        return cloudManager.getCtime();
    }

    /**
     * 获取设备配置时间
     *
     * @return
     */
    public long getConfigTime() {
        // Install time comes from PackageManager and first-success time from prefs; either is 0
        // when unknown.
        long firstInstallTime = getFirstInstallTime(App.getAppContext());
        long firstCloudSuccessTime = getFirstCloudSuccessTime();

        // 86400000 ms is one day. Example: installed on day 0 and first fetched on day 3 gives the
        // install time; first fetched one hour after install gives the fetch time.
        if (firstInstallTime != 0L && firstCloudSuccessTime != 0L && Math.abs(firstInstallTime - firstCloudSuccessTime) > 86400000L) {
            // 安装时间和第一次获取到云控成功时间都存在，且超过1天，取安装时间
            return firstInstallTime;
        } else if (firstCloudSuccessTime != 0L) {
            // 第一次获取到云控成功时间存在，取该值
            return firstCloudSuccessTime;
        } else if (firstInstallTime != 0L) {
            // 安装时间存在，取该值
            return firstInstallTime;
        } else {
            // 都不存在，取当前值
            return System.currentTimeMillis();
        }
    }

    /**
     * 获取第一次获取云控成功的时间
     * @return
     */
    private long getFirstCloudSuccessTime() {
        // Written only by the onCtime listener, so it holds the server's time of the first
        // successful fetch.
        return PrefsHelper.getLong2("first_get_cloud_success_time", 0L);
    }

    /**
     * 获取首次安装时间
     *
     * @param context
     * @return
     */
    public long getFirstInstallTime(Context context) {
        // Any failure, such as the package not being found, yields 0, which getConfigTime treats
        // as no install time.
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            return packageInfo.firstInstallTime;
        } catch (Exception e) {
        }
        return 0L;
    }
}
