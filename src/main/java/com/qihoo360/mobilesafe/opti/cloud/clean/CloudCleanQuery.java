/*
 * Runs the cloud queries for cleanup data. Each query opens a native handle on a data file in the
 * app's files directory and asks the native layer to turn a request from buildRequest into a
 * frame. It posts the frame's response bytes to the cloud endpoint and hands the reply back to
 * native code, repacked by encodeResult. Frames share one binary layout, read by decodeResult: a
 * boolean, then a length-prefixed request and a length-prefixed response. queryPath and
 * queryPackages are synchronized on the instance and call prepareDataFiles first, while
 * queryPreinstall reports to other components through a broadcast. Every handle obtained is passed
 * to x2 before the query returns.
 */
package com.qihoo360.mobilesafe.opti.cloud.clean;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo360.common.CloudConfig;
import com.qihoo360.mobilesafe.opti.apkscan.PrefsCache;
import com.qihoo360.mobilesafe.opti.jni.dex.CleanerNative;
import com.qihoo360.mobilesafe.opti.net.http.NetworkClient;
import com.qihoo360.mobilesafe.opti.support.app.ApkInfoUtils;
import com.qihoo360.mobilesafe.opti.support.app.FileUtil;
import com.qihoo360.mobilesafe.opti.support.app.InstalledApps;
import com.qihoo360.mobilesafe.opti.util.CidConfig;
import com.qihoo360.mobilesafe.opti.util.LockedFile;
import com.qihoo360.mobilesafe.opti.util.StatLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CloudCleanQuery {

    private static final String TAG = "a";
    /**
     * Static, so one lookup is shared by all instances; an empty value means the id has not been
     * fetched yet.
     */
    private static String cachedDeviceId = "";
    /**
     * Fixed at construction from the language, e.g. "de" gives "o_c_m_db_de.dat", so a later
     * change to the stored language does not affect this instance.
     */
    private final File cloudDbFile;
    private final File pathListFile;
    private Context context = null;
    private String language = "en";

    /**
     * One decoded frame; needUpdate is written back unchanged, and response is replaced by the
     * server reply before re-encoding.
     */
    private static class QueryResult {
        public boolean needUpdate = false;
        public byte[] request = null;
        public byte[] response = null;
    }

    public CloudCleanQuery(Context context) {
        this.context = context;
        // Must run before the next line, because getCloudFileName builds the file name from this
        // field.
        this.language = PrefsCache.getInstance().getString(context, "cloud_data_language", "en");
        this.cloudDbFile = new File(this.context.getFilesDir(), getCloudFileName());
        this.pathListFile = new File(this.context.getFilesDir(), "o_c_p_l.dat");
        CleanerNative.init(context);
    }

    /**
     * Reads, in order, a boolean, an int length with that many request bytes, and an int length
     * with that many response bytes. For example, 01 00000002 AABB 00000001 CC yields needUpdate
     * true, request AABB and response CC. It returns null if either length is zero or negative, if
     * the data ends early (readFully throws), or if data is null.
     */
    private QueryResult decodeResult(byte[] data) {
        QueryResult queryResult = new QueryResult();
        try {
            DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
            queryResult.needUpdate = dataInputStream.readBoolean();
            int requestLength = dataInputStream.readInt();
            if (requestLength <= 0) {
                return null;
            }
            queryResult.request = new byte[requestLength];
            dataInputStream.readFully(queryResult.request);
            int responseLength = dataInputStream.readInt();
            if (responseLength <= 0) {
                return null;
            }
            queryResult.response = new byte[responseLength];
            dataInputStream.readFully(queryResult.response);
        } catch (Exception e) {
            return null;
        }
        return queryResult;
    }

    /**
     * Fills two parallel lists so that index i of types describes index i of packages. If listing
     * fails, the lists keep whatever entries were added before the failure.
     */
    private void collectInstalledPackages(List<String> packages, List<String> types) {
        try {
            for (ApplicationInfo info : InstalledApps.getInstalledApplications(this.context.getPackageManager(), 0)) {
                packages.add(info.packageName);
                // "1" for user apps, "2" for system or updated system apps
                types.add((info.flags & 1) == 0 && (info.flags & 0x80) == 0 ? "1" : "2");
            }
        } catch (Exception e) {
            new ArrayList<>();
        }
    }

    // status[0] is -6 on failure and 0 once a response arrived
    private byte[] sendRequest(String url, byte[] data, int queryType, int sizeLimit, int[] status) {
        try {
            status[0] = -6;
            byte[] response = NetworkClient.post(this.context, url, data, 15000);
            if (response != null) {
                status[0] = 0;
            }
            return response;
        } catch (Exception e) {
            // Any failure is logged with the URL and "class:message", using "no msg" when the
            // message is null, and turned into a null reply, which callers treat like a missing
            // response.
            String message = e.getMessage();
            StatLogger.logStat(18501, "req:" + url, String.valueOf(e.getClass().getName()) + ":" + (message == null ? "no msg" : message));
            return null;
        }
    }

    /**
     * Synchronized so concurrent first calls fetch the id once; an empty result is not cached and
     * is fetched again on the next call.
     */
    private static synchronized String getCachedDeviceId(Context context) {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }
        cachedDeviceId = DigestUtil.getDeviceId(context);
        return cachedDeviceId;
    }

    private int getCid() {
        return CidConfig.getCid(this.context);
    }

    // Copies the bundled databases out of the assets and removes obsolete files
    private void prepareDataFiles() {
        // The millisecond suffix gives each attempt its own temporary name. The copy is handed to
        // x9 together with the localized flag, then deleted in finally whether or not that
        // succeeded.
        File file = new File(String.valueOf(this.cloudDbFile.getAbsolutePath()) + ".cloud" + System.currentTimeMillis());
        if (!this.cloudDbFile.exists()) {
            try {
                FileUtil.copyAsset(this.context, "o_c_m_db.dat", file);
                CleanerNative.x9(file.getAbsolutePath(), isLocalizedDatabase());
            } catch (Exception e) {
            } finally {
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        // Runs only when the list is missing, and errors are swallowed so the query goes on. If
        // the list copy succeeds but the timestamp copy fails, the list now exists and the
        // timestamp is not copied on later calls.
        if (!this.pathListFile.exists()) {
            try {
                FileUtil.copyAsset(this.context, "o_c_p_l.dat", this.pathListFile);
                FileUtil.copyAsset(this.context, "o_c_p_l.dat.timestamp", new File(this.context.getFilesDir(), "o_c_p_l.dat.timestamp"));
            } catch (Exception e2) {
            }
        }
        // These three files are removed on every call in which they exist.
        File file2 = new File(this.context.getFilesDir(), "t_c_c_d_l");
        if (file2.exists()) {
            file2.delete();
        }
        File file3 = new File(this.context.getFilesDir(), "t_c_c_d_l.gzip");
        if (file3.exists()) {
            file3.delete();
        }
        File file4 = new File(this.context.getFilesDir(), "t_c_c_d_l.gzip.timestamp");
        if (file4.exists()) {
            file4.delete();
        }
    }

    /**
     * A null payload is how the preinstall query signals failure to receivers.
     */
    private void sendPreinstallBroadcast(byte[] data) {
        Intent intent = new Intent("com.qihoo360.mobilesafe.broadcast.CLEAR_CLOUD_QUERY");
        intent.putExtra("preinstall.data", data);
        this.context.sendBroadcast(intent);
    }

    /**
     * Writes fields in a fixed order, and that order is the layout, so inserting a field shifts
     * every later one. Lists are written as an int count followed by UTF strings; for example,
     * ["a.b"] becomes int 1, a two-byte length 3 and then "a.b". If any write throws, the bytes
     * written so far are returned as a truncated request.
     */
    private byte[] buildRequest(List<String> packages, List<String> types) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            // A null list means the package names come from ApkInfoUtils; if those are null too, a
            // count of 0 is written.
            if (packages == null) {
                packages = ApkInfoUtils.getPackageNames(this.context);
            }
            if (packages != null) {
                dataOutputStream.writeInt(packages.size());
                for (String packageName : packages) {
                    dataOutputStream.writeUTF(packageName);
                }
            } else {
                dataOutputStream.writeInt(0);
            }
            ArrayList<String> paths = FileUtil.getStoragePaths(this.context);
            dataOutputStream.writeInt(paths.size());
            for (String path : paths) {
                dataOutputStream.writeUTF(path);
            }
            // queryPath passes its caller's list in this position, with packages null.
            if (types == null) {
                dataOutputStream.writeInt(0);
            } else {
                dataOutputStream.writeInt(types.size());
                for (String type : types) {
                    dataOutputStream.writeUTF(type);
                }
            }
            dataOutputStream.writeUTF(this.pathListFile.getAbsolutePath());
            dataOutputStream.writeInt(CloudConfig.getInstance().getVersionCode());
            dataOutputStream.writeUTF("unknown");
            dataOutputStream.writeUTF(Build.MANUFACTURER);
            dataOutputStream.writeUTF(Build.MODEL);
            dataOutputStream.writeUTF(Build.VERSION.SDK);
            dataOutputStream.writeUTF(Build.VERSION.RELEASE);
            dataOutputStream.writeUTF(getLanguageCode());
            String versionName = CloudConfig.getInstance().getVersionName();
            // The channel is written before the version name, even though the name is fetched
            // first.
            dataOutputStream.writeUTF(CloudConfig.getInstance().getChannel());
            dataOutputStream.writeUTF(versionName);
            dataOutputStream.writeInt(getCid());
            dataOutputStream.writeInt(0);
            dataOutputStream.writeUTF("{\"clean_get_commonpath\":1}");
            // The two stored ids are written on either side of the device id: the primary first,
            // then the backup.
            String[] storedIds = readStoredIds();
            dataOutputStream.writeUTF(storedIds[0]);
            dataOutputStream.writeUTF(getCachedDeviceId(this.context));
            dataOutputStream.writeUTF(storedIds[1]);
            dataOutputStream.flush();
        } catch (Exception e) {
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * The inverse of decodeResult. Both arrays must be non-null; otherwise the exception is
     * swallowed and only the bytes already written are returned, for example just the boolean.
     */
    private byte[] encodeResult(QueryResult queryResult) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeBoolean(queryResult.needUpdate);
            dataOutputStream.writeInt(queryResult.request.length);
            dataOutputStream.write(queryResult.request, 0, queryResult.request.length);
            dataOutputStream.writeInt(queryResult.response.length);
            dataOutputStream.write(queryResult.response, 0, queryResult.response.length);
        } catch (Exception e) {
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Always returns two non-null strings: primary and backup. Both stay "" when no primary path
     * is configured, and an empty or null read becomes "".
     */
    private String[] readStoredIds() {
        String[] strArr = {"", ""};
        String primaryPath = CloudConfig.getInstance().getIdFilePath();
        String backupPath = CloudConfig.getInstance().getIdBackupFilePath();
        if (!TextUtils.isEmpty(primaryPath)) {
            LockedFile lockedFile = new LockedFile(new File(primaryPath), new File(backupPath));
            strArr[0] = lockedFile.readPrimary();
            if (TextUtils.isEmpty(strArr[0])) {
                strArr[0] = "";
            }
            strArr[1] = lockedFile.readBackup();
            if (TextUtils.isEmpty(strArr[1])) {
                strArr[1] = "";
            }
        }
        return strArr;
    }

    /**
     * Deletes both id files; callers do this only after a path-query reply has arrived.
     */
    private void clearStoredIds() {
        String primaryPath = CloudConfig.getInstance().getIdFilePath();
        String backupPath = CloudConfig.getInstance().getIdBackupFilePath();
        if (!TextUtils.isEmpty(primaryPath)) {
            LockedFile lockedFile = new LockedFile(new File(primaryPath), new File(backupPath));
            lockedFile.deletePrimary();
            lockedFile.deleteBackup();
        }
    }

    /**
     * Maps the stored language tag to a lower-case lang_region code, for example "de" to "de_de"
     * and "in" to "id_id". Portuguese accepts either a hyphen or an underscore, and an unmapped
     * tag such as "sk" is returned unchanged.
     */
    private String getLanguageCode() {
        return this.language.equals("zh-CN") ? "zh_cn" : this.language.equals("en") ? "en_ww" : this.language.equals("ar") ? "ar_ww" : this.language.equals("bg") ? "bg_bg" : this.language.equals("cs") ? "cs_cz" : this.language.equals("de") ? "de_de" : this.language.equals("da") ? "da_dk" : this.language.equals("es") ? "es_es" : this.language.equals("el") ? "el_gr" : this.language.equals("fi") ? "fi_fi" : this.language.equals("fa") ? "fa_ir" : this.language.equals("ja") ? "ja_jp" : this.language.equals("ko") ? "ko_kr" : this.language.equals("fr") ? "fr_fr" : this.language.equals("hi") ? "hi_in" : this.language.equals("hu") ? "hu_hu" : this.language.equals("it") ? "it_it" : this.language.equals("in") ? "id_id" : this.language.equals("lt") ? "lt_lt" : this.language.equals("ms") ? "ms_my" : this.language.equals("nl") ? "nl_nl" : this.language.equals("no") ? "no_no" : this.language.equals("pl") ? "pl_pl" : (this.language.equals("pt-BR") || this.language.equals("pt_BR")) ? "pt_br" : (this.language.equals("pt-PT") || this.language.equals("pt_PT")) ? "pt_pt" : this.language.equals("ro") ? "ro_ro" : this.language.equals("ru") ? "ru_ru" : this.language.equals("sv") ? "sv_se" : this.language.equals("tr") ? "tr_tr" : this.language.equals("tl") ? "tl_ph" : this.language.equals("th") ? "th_th" : this.language.equals("uk") ? "uk_ua" : this.language.equals("vi") ? "vi_vn" : this.language.equals("zh-TW") ? "zh_tw" : this.language;
    }

    /**
     * The last dot in "o_c_m_db.dat" is at index 8, so the fallback branch is never taken and the
     * name is "o_c_m_db_" + language + ".dat"; for example, "en" gives "o_c_m_db_en.dat".
     */
    private String getCloudFileName() {
        int lastIndexOf = "o_c_m_db.dat".lastIndexOf(".");
        return (lastIndexOf <= 0 || lastIndexOf >= "o_c_m_db.dat".length()) ? "o_c_m_db_en.dat" : String.valueOf("o_c_m_db.dat".substring(0, lastIndexOf)) + "_" + this.language + ".dat";
    }

    /**
     * False only for language "en", whose name matches the fallback name.
     */
    private boolean isLocalizedDatabase() {
        return !getCloudFileName().equals("o_c_m_db_en.dat");
    }

    /**
     * Returns 1 after broadcasting data and -1 otherwise. Cached data from x22 is broadcast
     * without any network call. A missing handle or an exception returns -1 without any broadcast,
     * while other failures broadcast null.
     */
    public int queryPreinstall() {
        if (!CleanerNative.isLoaded()) {
            return -1;
        }
        int[] status = new int[1];
        int handle = 0;
        try {
            handle = CleanerNative.x21(this.context.getFilesDir().getAbsolutePath(), "o_c_pre.dat");
            if (handle == 0) {
                return -1;
            }
            byte[] cached = CleanerNative.x22(handle);
            if (cached != null && cached.length > 0) {
                sendPreinstallBroadcast(cached);
                return 1;
            }
            List<String> packages = new ArrayList<>();
            ArrayList<String> types = new ArrayList<>();
            collectInstalledPackages(packages, types);
            if (packages != null && packages.size() != 0) {
                // Only reached with at least one installed package; an empty list falls through to
                // the null broadcast below.
                byte[] encoded = CleanerNative.x23(handle, buildRequest(packages, types));
                QueryResult queryResult = encoded == null ? null : decodeResult(encoded);
                if (queryResult == null) {
                    sendPreinstallBroadcast(null);
                    return -1;
                }
                queryResult.response = sendRequest("http://cloud.cleaner.example/CleanQuery", queryResult.response, 0, 1610612735, status);
                if (queryResult.response == null) {
                    sendPreinstallBroadcast(null);
                    return -1;
                }
                // The native result of the repacked frame is broadcast as is.
                sendPreinstallBroadcast(CleanerNative.x24(handle, encodeResult(queryResult)));
                return 1;
            }
            sendPreinstallBroadcast(null);
            return -1;
        } catch (Exception e) {
            return -1;
        } finally {
            if (handle != 0) {
                CleanerNative.x2(handle);
            }
        }
    }

    /**
     * Return codes: 3 when the native library is not loaded, 4 when no handle is opened, 6 when
     * the frame or the network fails, 2 on an exception and 1 on success.
     */
    public synchronized int queryPath(List<String> list) {
        if (!CleanerNative.isLoaded()) {
            return 3;
        }
        int[] status = new int[1];
        int handle = 0;
        try {
            prepareDataFiles();
            handle = CleanerNative.x1(this.context.getFilesDir().getAbsolutePath(), getCloudFileName());
            if (handle == 0) {
                return 4;
            }
            // When x11 returns 0, the handle is released and zeroed so finally does not pass it to
            // x2 again. The work is then handed to queryPackages, which opens its own handle and
            // also runs the path phase. Monitors are reentrant, so the nested synchronized call
            // does not block.
            if (CleanerNative.x11(handle) == 0L) {
                CleanerNative.x2(handle);
                handle = 0;
                return queryPackages(null, list);
            }
            // A null result from x14 reaches decodeResult, which returns null, so this case also
            // yields 6.
            QueryResult queryResult = decodeResult(CleanerNative.x14(handle, buildRequest(null, list)));
            if (queryResult == null) {
                return 6;
            }
            queryResult.response = sendRequest("http://cloud.cleaner.example/CleanQuery", queryResult.response, 1, 1610612735, status);
            if (queryResult.response == null) {
                return 6;
            }
            // Ids are cleared only after a reply arrived, and before the reply goes to x15.
            clearStoredIds();
            CleanerNative.x15(handle, encodeResult(queryResult));
            return 1;
        } catch (Exception e) {
            String message = e.getMessage();
            StatLogger.logStat(18501, "pathQuery", String.valueOf(e.getClass().getName()) + ":" + (message == null ? "no msg" : message));
            return 2;
        } finally {
            if (handle != 0) {
                CleanerNative.x2(handle);
            }
        }
    }

    /**
     * Return codes match queryPath, with 5 for a failure in the package phase and 6 for a failure
     * in the path phase. With x11 at 0, the caller's package list is dropped, so buildRequest
     * looks up package names itself and the path phase runs.
     */
    public synchronized int queryPackages(List<String> list, List<String> list2) {
        if (!CleanerNative.isLoaded()) {
            return 3;
        }
        int handle = 0;
        int[] status = new int[1];
        try {
            prepareDataFiles();
            handle = CleanerNative.x1(this.context.getFilesDir().getAbsolutePath(), getCloudFileName());
            if (handle == 0) {
                return 4;
            }
            if (CleanerNative.x11(handle) == 0L) {
                list = null;
            }
            // The same request bytes feed both x12 and, in the path phase, x14.
            byte[] request = buildRequest(list, list2);
            byte[] encoded = CleanerNative.x12(handle, request);
            // A null result from x12 skips the package phase without counting as an error, so the
            // call can still return 1.
            if (encoded != null) {
                QueryResult queryResult = decodeResult(encoded);
                if (queryResult == null) {
                    return 5;
                }
                queryResult.response = sendRequest("http://cloud.cleaner.example/CleanQuery", queryResult.response, 0, 1610612735, status);
                if (queryResult.response == null) {
                    return 5;
                }
                CleanerNative.x13(handle, encodeResult(queryResult));
            }
            // The path phase runs only when no package list is in use, whether the caller passed
            // null or it was dropped above.
            if (list == null) {
                QueryResult pathResult = decodeResult(CleanerNative.x14(handle, request));
                if (pathResult == null) {
                    return 6;
                }
                pathResult.response = sendRequest("http://cloud.cleaner.example/CleanQuery", pathResult.response, 1, 1610612735, status);
                if (pathResult.response == null) {
                    return 6;
                }
                clearStoredIds();
                CleanerNative.x15(handle, encodeResult(pathResult));
            }
            return 1;
        } catch (Exception e) {
            String message = e.getMessage();
            StatLogger.logStat(18501, "pkgQuery", String.valueOf(e.getClass().getName()) + ":" + (message == null ? "no msg" : message));
            return 2;
        } finally {
            if (handle != 0) {
                CleanerNative.x2(handle);
            }
        }
    }
}
