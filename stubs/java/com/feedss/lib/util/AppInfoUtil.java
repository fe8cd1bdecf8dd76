// Stand-in for the com.feedss.lib library (not served by any registry): only the members this app calls.
package com.feedss.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class AppInfoUtil {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** A meta-data value of the application's manifest entry. */
    public static String getMetaDate(Context context, String key) throws PackageManager.NameNotFoundException {
        return context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
    }

    public static String getVsersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
