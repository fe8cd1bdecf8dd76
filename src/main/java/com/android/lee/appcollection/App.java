/*
 * Keeps the one Application object in a static, so getAppContext and getApplication hand it to any
 * code and return null until onCreate has run. onCreate also starts Fresco before any screen loads
 * an image, and addActivity and deleteActivity keep a list of activities.
 */
package com.android.lee.appcollection;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {
    private static App sInstance;
    private final List<Activity> mActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Fresco.initialize(this);
    }

    public static Context getAppContext() {
        return sInstance;
    }

    public static App getApplication() {
        return sInstance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void deleteActivity(Activity activity) {
        mActivities.remove(activity);
    }
}
