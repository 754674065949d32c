// Stand-in for ExoPlayer 2.8: helpers.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public final class Util {
    private Util() {
    }

    /** "<applicationName>/<versionName> (Linux;Android <release>)", with "?" when the version can't be read. */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            versionName = null;
        }
        return applicationName + "/" + (versionName == null ? "?" : versionName)
                + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
