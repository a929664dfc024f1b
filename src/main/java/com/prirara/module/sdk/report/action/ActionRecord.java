/*
 * Holds one ad action event as public fields and turns it into the two forms it travels in:
 * ContentValues for the local action table and a JSONObject for the upload batch. Column and JSON
 * keys share the field names, except that the string fields source, adType, template, networkId
 * and extra go under r0 to r4. AdReportHelper.fromCursor reads the same column names back. copy
 * gives a shallow field-for-field duplicate, which is used to repeat an event under another mid.
 */
package com.prirara.module.sdk.report.action;

import android.content.ContentValues;

import java.io.Serializable;

import org.json.JSONObject;

class ActionRecord implements Serializable, Cloneable {
    private static final String TAG = "b";

    private static final long serialVersionUID = 1L;

    /**
     * Row key of the action table. It is set only when a row is read back through fromCursor, and
     * it is then used to delete uploaded rows. toContentValues leaves it out, so the table assigns
     * it.
     */
    public int id;
    public int mid;
    public int tid;

    public int action;
    public int sid;
    public int backupSid;
    public int pid;
    public String key;
    public int net;
    /**
     * Event time in milliseconds, taken from ServerSync server time when the event is built.
     */
    public long period;
    public long took;
    public int result;
    public int code;
    public String version;

    public String source;
    public String adType;
    public String template;
    public String networkId;

    public String extra;

    @Override
    public Object clone() {
        return copy();
    }

    ContentValues toContentValues() {
        ContentValues cv = new ContentValues();

        cv.put("action", action);
        cv.put("mid", mid);
        cv.put("tid", tid);
        cv.put("pid", pid);
        cv.put("sid", sid);
        cv.put("bsid", backupSid);
        cv.put("key", key);
        cv.put("net", net);
        cv.put("period", period);
        cv.put("took", took);
        cv.put("result", result);
        cv.put("code", code);
        cv.put("ver", version);
        cv.put("r0", source);
        cv.put("r1", adType);
        cv.put("r2", template);
        cv.put("r3", networkId);
        cv.put("r4", extra);
        return cv;
    }

    /**
     * Writes the short keys a, n, s, t and p before the full field set. s is always 0 and p is mid
     * as a string. Any exception is swallowed, and the partly filled object is returned as it
     * stands.
     */
    JSONObject toJson() {
        JSONObject ja = null;
        try {
            ja = new JSONObject();
            ja.put("a", action);
            ja.put("n", net);
            ja.put("s", 0L);
            ja.put("t", period);
            ja.put("p", String.valueOf(mid));

            ja.put("action", action);
            ja.put("mid", mid);
            ja.put("tid", tid);
            ja.put("pid", pid);
            ja.put("sid", sid);
            ja.put("bsid", backupSid);
            ja.put("key", key);
            ja.put("net", net);
            ja.put("period", period);
            ja.put("took", took);
            ja.put("result", result);
            ja.put("code", code);
            ja.put("ver", version);
            ja.put("r0", source);
            ja.put("r1", adType);
            ja.put("r2", template);
            ja.put("r3", networkId);
            ja.put("r4", extra);
        } catch (Throwable e) {
        }

        return ja;
    }

    /**
     * Clone an instance of {@link ActionRecord}.
     *
     * @return The clone instance of {@link ActionRecord}
     */
    public ActionRecord copy() {
        // super.clone copies every field, and string references are shared. If it throws, the
        // stack trace is printed and null is returned.
        ActionRecord record = null;
        try {
            record = (ActionRecord) super.clone();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return record;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
