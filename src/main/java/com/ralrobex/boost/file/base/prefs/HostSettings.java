package com.ralrobex.boost.file.base.prefs;

/**
 * Server addresses as settings. Each caller passes the address the code has always used as the
 * default; the system property "host.&lt;key&gt;" replaces it (the local stand-in's start command
 * and the tests set these, e.g. -Dhost.cloud_config=http://127.0.0.1:8765/cc/fetch).
 */
public final class HostSettings {

    public static String get(String key, String defaultValue) {
        return System.getProperty("host." + key, defaultValue);
    }
}
