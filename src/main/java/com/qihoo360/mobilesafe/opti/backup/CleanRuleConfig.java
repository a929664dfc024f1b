/*
 * Loads a rule file once and sorts each line into one of five path lists or a path-to-number map,
 * according to the number after the line's last '='. Callers must call init with a Context before
 * any getter. Until then every list and the map are null, and getValue would throw. getInstance
 * lazily creates one shared object, though the public constructor still allows others. A second
 * init call is ignored, so the first Context and the first load are kept.
 */
package com.qihoo360.mobilesafe.opti.backup;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.opti.common.io.FileUtil;
import com.qihoo360.mobilesafe.opti.apkscan.PackageHelper;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CleanRuleConfig {
    protected Context context;

    private static final String TAG = "n";

    private List<String> plainPaths = null;
    private List<String> zeroValuePaths = null;

    private List<String> negOnePaths = null;
    private List<String> negTwoPaths = null;
    private List<String> negThreePaths = null;
    private Map<String, Long> valueMap = null;

    private static CleanRuleConfig instance;

    public static CleanRuleConfig getInstance() {
        if (instance == null) {
            instance = new CleanRuleConfig();
        }
        return instance;
    }

    public CleanRuleConfig() {

    }

    /**
     * Opens the data file and passes the stream through PackageHelper.openDecrypted with the key
     * from getAppKey, then splits it into lines. A null at any step leaves every list empty. The
     * lists must already exist, which init ensures before calling this.
     */
    private void loadConfig() {

        InputStream is = FileUtil.openDataFile(context, "o_c_cus.dat");
        if (is == null) {
            return;
        }
        is = PackageHelper.openDecrypted(is, PackageHelper.getAppKey(context));
        if (is == null) {
            return;
        }
        List<String> strs = FileUtil.readLines(new InputStreamReader(is));
        if (strs == null) {
            return;
        }
        try {
            for (String line : strs) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                // The last '=' splits path from value, so a path may itself contain '='. For
                // "a=b=5" the path is "a=b" and the value is 5. Lines with no '=' are added to
                // plainPaths unchanged.
                int idx = line.lastIndexOf("=");
                if (idx == -1) {
                    plainPaths.add(line);
                    continue;
                }
                String path = line.substring(0, idx);
                // A value that does not parse as a long throws, and the catch below ends the whole
                // loop, so no later lines are read.
                long value = Long.parseLong(line.substring(idx + 1));
                if (value == 0) {
                    zeroValuePaths.add(path);
                } else if (value == -1) {
                    negOnePaths.add(path);
                } else if (value == -2) {
                    // Paths with -2 and -3 are stored lower-cased with Locale.US, unlike the other
                    // lists, so matching against them needs a lower-cased path.
                    negTwoPaths.add(path.toLowerCase(Locale.US));
                } else if (value == -3) {
                    negThreePaths.add(path.toLowerCase(Locale.US));
                } else if (value > 0) {
                    valueMap.put(path, value);
                    zeroValuePaths.add(path);
                } else {
                    continue;
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns null for any path that was not given a positive value in the file.
     */
    public Long getValue(String path) {
        return valueMap.get(path);
    }

    public void init(Context context) {
        // plainPaths serves as the loaded flag. Once it is set, later calls return without
        // changing the Context or reloading.
        if (plainPaths != null) {
            return;
        }
        this.context = context;

        plainPaths = new ArrayList<String>();
        zeroValuePaths = new ArrayList<String>();
        valueMap = new HashMap<String, Long>();

        negOnePaths = new ArrayList<String>();
        negTwoPaths = new ArrayList<String>();
        negThreePaths =  new ArrayList<String>();

        System.currentTimeMillis();

        loadConfig();
    }

    public List<String> getPlainPaths() {
        return plainPaths;
    }

    public List<String> getZeroValuePaths() {
        return zeroValuePaths;
    }

    public List<String> getNegOnePaths() {
        return negOnePaths;
    }

    public List<String> getNegTwoPaths() {
        return negTwoPaths;
    }

    public List<String> getNegThreePaths() {
        return negThreePaths;
    }
}
