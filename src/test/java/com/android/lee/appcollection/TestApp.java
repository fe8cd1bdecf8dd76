/*
 * Application class for Robolectric runs; SoLoader is switched to test mode before App.onCreate
 * runs its setup.
 */
package com.android.lee.appcollection;

import com.facebook.soloader.SoLoader;

/** The host's part under Robolectric: SoLoader has no native library dir there, so it runs in test mode. */
public class TestApp extends App {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
