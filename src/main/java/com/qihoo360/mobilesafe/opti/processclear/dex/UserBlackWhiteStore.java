/*
 * Keeps each package's user selection in memory and persists it to an app-private encrypted file.
 * One shared instance comes from getInstance. getSelections, setSelection, removeSelection and
 * save call load first if no load has finished, so the file is read lazily before the first read
 * or change. save writes plain name=value lines to a temporary file, passes that file to
 * copyEncrypted to produce the data file, records the data file's modification time and deletes
 * the temporary file. Pending packages live in an in-memory list that save does not write.
 */
package com.qihoo360.mobilesafe.opti.processclear.dex;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.opti.apkscan.PackageHelper;
import com.qihoo360.mobilesafe.opti.common.util.FileUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserBlackWhiteStore {
    private static final String TAG = "b";
    /**
     * Created by the first getInstance call with that call's Context; Contexts passed to later
     * calls are ignored.
     */
    private static UserBlackWhiteStore instance = null;
    private final Context context;
    private boolean dirty = false;
    /**
     * Becomes true after any completed load, even when no file exists or every read attempt
     * failed, so a failed read is not retried later.
     */
    private boolean loaded;
    private final PackageManager packageManager;
    private List<String> pendingPackages = null;
    private final ProcessSettings settings = new ProcessSettings();
    /**
     * Maps package name to selection. A successful load replaces the whole map, which is why every
     * mutator loads before changing it; otherwise a later load would discard the change.
     */
    public ConcurrentHashMap<String, Integer> selections = new ConcurrentHashMap<String, Integer>();

    private UserBlackWhiteStore(Context context2) {
        this.context = context2;
        this.packageManager = this.context.getPackageManager();
    }

    public static synchronized UserBlackWhiteStore getInstance(Context context2) {
        UserBlackWhiteStore userBlackWhiteStore;
        synchronized (UserBlackWhiteStore.class) {
            if (instance == null) {
                instance = new UserBlackWhiteStore(context2);
            }
            userBlackWhiteStore = instance;
        }
        return userBlackWhiteStore;
    }

    /**
     * Returns a new HashMap that holds only entries with value 0 or 1, so callers can change it
     * without touching the store. For example, {a=0, b=1, c=-1} yields {a=0, b=1}.
     */
    public Map<String, Integer> getSelections() {
        if (!loaded) {
            load(context);
        }

        HashMap<String, Integer> resultMap = new HashMap();
        for (String packageName : selections.keySet()) {
            int selection = selections.get(packageName).intValue();
            if (selection == 0) {
                resultMap.put(packageName, Integer.valueOf(0));
            } else if (selection == 1) {
                resultMap.put(packageName, Integer.valueOf(1));
            }
        }
        return resultMap;
    }

    /**
     * Ignores a null item. A null packageName makes ConcurrentHashMap.put throw a
     * NullPointerException.
     */
    public void setSelection(UserBlackWhite userBlackWhite) {
        if (userBlackWhite == null) {
            return;
        }
        if (!loaded) {
            load(context);
        }
        String packageName = userBlackWhite.packageName;
        selections.put(packageName, userBlackWhite.userSelection);
    }

    public void removeSelection(String packageName) {
        if (!loaded) {
            load(context);
        }
        // ConcurrentHashMap.remove throws a NullPointerException for a null key, so packageName
        // must not be null.
        selections.remove(packageName);
    }

    public void load(Context context) {
        boolean loadSuccess = false;

        File dataFile = context.getFileStreamPath("o_c_spu_ex.dat");
        // Migrates the legacy file when no current file exists yet.
        if (!dataFile.exists()) {
            File oldFile = context.getFileStreamPath("sysclear.process.user");
            if (oldFile.exists()) {
                // When only the legacy file exists, it is passed to copyEncrypted with the app key
                // as the source for the current file. The legacy file is not deleted here.
                PackageHelper.copyEncrypted(oldFile, dataFile, PackageHelper.getAppKey(this.context));
            }
        }

        // With still no data file, the in-memory map is kept as it is, which is empty on first
        // use, and loading counts as done.
        if (!dataFile.exists()) {
            loaded = true;
            return;
        }

        ConcurrentHashMap<String, Integer> loadedSelections = null;

        // Up to three attempts, 100 ms apart.
        int attempts = 0;
        while (!loadSuccess && attempts < 3) {
            InputStreamReader inputStreamReader = null;

            try {
                inputStreamReader = new InputStreamReader(
                        PackageHelper.openDecrypted(context.openFileInput("o_c_spu_ex.dat"),
                                PackageHelper.getAppKey(this.context)));
                // Each attempt fills a fresh map, so entries parsed during a failed attempt are
                // discarded.
                loadedSelections = new ConcurrentHashMap<String, Integer>();
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }

                    // A line must split into exactly two parts on '='. For example, "com.a=1" is
                    // stored as 1, while "com.a" and "a=b=c" are skipped. "com.a=" is also
                    // skipped, because split drops the trailing empty part. "com.a=x" fails
                    // parseInt and is skipped silently.
                    String[] parts = line.split("=");
                    if (parts == null || parts.length != 2) {
                        continue;
                    }

                    try {
                        loadedSelections.put(parts[0], Integer.parseInt(parts[1]));
                    } catch (Exception ex1) {
                    }
                }

                if (inputStreamReader != null) {
                    try {
                        inputStreamReader.close();
                    } catch (Exception ex2) {
                    }
                }

                // Setting this flag ends the while loop on the next check.
                loadSuccess = true;
                continue;
            } catch (Exception ex3) {
                // After the third failed attempt the loop exits with loadSuccess false. The
                // current selections are then kept, yet loaded is still set to true.
                ++attempts;
                try {
                    SystemClock.sleep(100);
                    if (inputStreamReader != null) {
                        try {
                            inputStreamReader.close();
                        } catch (Exception ex4) {
                        }
                    }

                    continue;
                } catch (Throwable ex5) {
                    if (inputStreamReader != null) {
                        try {
                            inputStreamReader.close();
                        } catch (Exception ex6) {
                        }
                    }

                    throw ex5;
                }

            } catch (Throwable ex7) {
                // Throwables that are not Exceptions, such as Errors, close the reader and
                // propagate. loaded then stays false, so the next call loads again.
                if (inputStreamReader != null) {
                    try {
                        inputStreamReader.close();
                    } catch (Exception ex8) {
                    }
                }

                throw ex7;
            }
        }

        if (loadSuccess) {
            // The whole map is swapped in only on success, so a failed read never leaves a
            // half-filled map.
            this.selections = loadedSelections;
        }

        loaded = true;
    }

    /**
     * Ignores null or empty names. The list is created on first use, and duplicates are appended
     * again.
     */
    public void addPendingPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        if (this.pendingPackages == null) {
            this.pendingPackages = new ArrayList();
        }

        this.pendingPackages.add(packageName);
    }

    public void save(Context context) {
        // Loading first means that a save made before any read writes back the file's contents
        // rather than an empty map.
        if (!loaded) {
            load(context);
        }
        this.dirty = true;
        BufferedWriter bufferedWriter = null;
        OutputStreamWriter outputStreamWriter = null;

        try {
            // Mode 0 is Context.MODE_PRIVATE, which overwrites any earlier temporary file.
            outputStreamWriter = new OutputStreamWriter(
                    context.openFileOutput("o_c_spu_ex.dat.temp", 0));
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            for (String packageName : this.selections.keySet()) {
                // Each entry becomes one "name=value" line, for example "com.a=1", which is the
                // format load parses.
                bufferedWriter.write(String
                        .format("%s=%d\n", new Object[]{packageName,
                                Integer.valueOf(this.selections.get(packageName).intValue())}));
            }
            bufferedWriter.flush();
        } catch (Exception ex1) {
            // If writing fails, the finally block still closes the writers and the method returns
            // before the data file is replaced.
            return;
        } finally {
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
                if (outputStreamWriter != null) {
                    outputStreamWriter.close();
                }
            } catch (Exception ex2) {
            }
        }

        File tempFile = context.getFileStreamPath("o_c_spu_ex.dat.temp");
        File dataFile = context.getFileStreamPath("o_c_spu_ex.dat");
        PackageHelper.copyEncrypted(tempFile, dataFile, PackageHelper.getAppKey(this.context));
        try {
            // Stores the data file's lastModified value as decimal text. Failures here are ignored
            // and do not undo the save.
            FileUtil.writeString(new File(this.context.getFilesDir(), "o_c_spu_ex.dat.timestamp"),
                    String.valueOf(dataFile.lastModified()));
        } catch (Exception ex3) {
        }

        if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    public void removePendingPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        if (this.pendingPackages == null) {
            return;
        }

        // List.remove(Object) drops only the first matching entry, so a name added twice needs two
        // removals.
        this.pendingPackages.remove(packageName);
    }
}
