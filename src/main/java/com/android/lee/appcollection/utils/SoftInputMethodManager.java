/*
 * Asks InputMethodManager to hide the keyboard for the window the focused view belongs to; that
 * view's window token is what ties the request to this activity's window.
 */
package com.android.lee.appcollection.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputMethodManager {

    /** Hides the soft keyboard from the activity's focused view, if any. */
    public static void hide(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
