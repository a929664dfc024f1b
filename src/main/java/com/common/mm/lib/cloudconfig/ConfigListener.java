package com.common.mm.lib.cloudconfig;

/**
 * Callbacks for fetch progress, the response body, the server time, the save result, errors, and
 * debug logs.
 */
public interface ConfigListener {

    void onCtime(long ctime);

    void onResponse(String response);

    void onSaved(boolean result);

    void onError(String error);

    void onLog(String log);

}
