/*
 * Builds content URIs for five report tables under one authority derived from the host app's
 * package, so each app that embeds this code gets its own provider address.
 */
package com.prirara.module.sdk.report;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

public class ReportContract {

    /**
     * For the package com.example.app this returns com.example.app.stat.report, and every
     * getContentUri below appends one path segment to it.
     */
    public static String getAuthority(final Context context) {
        return context.getPackageName() + ".stat.report";
    }

    public static final class ShareContract implements BaseColumns {

        public static Uri getContentUri(final Context context) {
            return Uri.parse("content://" + getAuthority(context) + "/share");
        }
    }

    public static final class LogContract implements BaseColumns {

        public static Uri getContentUri(final Context context) {
            return Uri.parse("content://" + getAuthority(context) + "/log");
        }
    }

    public static final class ComplaintContract implements BaseColumns {

        public static Uri getContentUri(final Context context) {
            return Uri.parse("content://" + getAuthority(context) + "/complaint");
        }
    }

    public static final class ConfigContract implements BaseColumns {

        public static Uri getContentUri(final Context context) {
            return Uri.parse("content://" + getAuthority(context) + "/config");
        }
    }

    public static final class ActionContract implements BaseColumns {

        public static Uri getContentUri(final Context context) {
            return Uri.parse("content://" + getAuthority(context) + "/action");
        }
    }
}
