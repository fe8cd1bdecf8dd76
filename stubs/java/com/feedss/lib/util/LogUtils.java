// Stand-in for the com.feedss.lib library (not served by any registry): only the members this app calls.
package com.feedss.lib.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "feedss";

    /** Logs at error level; a null message is logged as "null". */
    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
