package com.common.mm.lib.boost.process.load;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.mm.lib.boost.bean.remote.ProcessInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's choice per package (kept in preferences) and the entries that the last load left
 * out of the kill lists.
 * <p>
 * States: 0 = required (the user keeps it running, so boost ignores it), 1 = not required.
 */
public class ProcessCache {

    private static final String PREFS = "boost_process_state";
    private static ProcessCache instance;

    private final SharedPreferences prefs;
    private Map<String, Integer> states;
    private final List<ProcessInfo> filtered = new ArrayList<>();
    private final List<ProcessInfo> extra = new ArrayList<>();

    private ProcessCache(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized ProcessCache getInstance(Context context) {
        if (instance == null) {
            instance = new ProcessCache(context);
        }
        return instance;
    }

    /**
     * Forgets the entries of the last load.
     */
    public synchronized void reset() {
        filtered.clear();
        extra.clear();
    }

    /**
     * Drops the states held in memory; the next read takes them from the preferences again.
     */
    public synchronized void clear() {
        states = null;
    }

    public synchronized void reload(Context context) {
        states = null;
        getStates();
    }

    /**
     * Entries left out because the user keeps them.
     */
    public synchronized void addFiltered(List<ProcessInfo> list) {
        if (list != null) {
            filtered.addAll(list);
        }
    }

    /**
     * Entries left out because their package is not installed for this user.
     */
    public synchronized void addExtra(List<ProcessInfo> list) {
        if (list != null) {
            extra.addAll(list);
        }
    }

    public synchronized List<ProcessInfo> getProcessList() {
        List<ProcessInfo> list = new ArrayList<>(filtered);
        list.addAll(extra);
        return list;
    }

    public synchronized List<String> getNames() {
        List<String> names = getCheckedPackages();
        names.addAll(getUncheckedPackages());
        return names;
    }

    public synchronized List<String> getCheckedPackages() {
        return namesOf(filtered);
    }

    public synchronized List<String> getUncheckedPackages() {
        return namesOf(extra);
    }

    public synchronized List<String> getIgnoredPackages() {
        return packagesWithState(0);
    }

    public synchronized List<String> getSelectedPackages() {
        return packagesWithState(1);
    }

    public synchronized void setPackageState(String packageName, int state) {
        getStates().put(packageName, state);
        prefs.edit().putInt(packageName, state).apply();
    }

    private List<String> packagesWithState(int state) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : getStates().entrySet()) {
            if (e.getValue() != null && e.getValue() == state) {
                list.add(e.getKey());
            }
        }
        return list;
    }

    private Map<String, Integer> getStates() {
        if (states == null) {
            states = new HashMap<>();
            for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
                if (e.getValue() instanceof Integer) {
                    states.put(e.getKey(), (Integer) e.getValue());
                }
            }
        }
        return states;
    }

    private static List<String> namesOf(List<ProcessInfo> list) {
        List<String> names = new ArrayList<>();
        for (ProcessInfo info : list) {
            if (info != null && info.packageName != null) {
                names.add(info.packageName);
            }
        }
        return names;
    }
}
