/*
 * Shows a short toast through the application context, so callers need no activity, but
 * App.onCreate must have run.
 */
package com.android.lee.appcollection.utils;

import android.widget.Toast;

import com.android.lee.appcollection.App;

public class ToastUtil {

    public static void showShort(String message) {
        Toast.makeText(App.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }
}
