/*
 * Keeps the signed-in user's token, uid, current user id and login flag in the private preferences
 * file User, behind one shared instance created with double-checked locking. The token and
 * current-user-id getters read storage once and cache the value in a field. Setters ignore null,
 * update the cache and commit synchronously. clearAll wipes both the caches and the file, and a
 * single change listener can be attached to the preferences.
 */
package com.android.lee.appcollection.ui.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.lee.appcollection.App;

public class AccountInfoMaganer {

    private final SharedPreferences mPrefs;
    private final Context mContext;
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AccountInfoMaganer mInfoMaganer;

    private AccountInfoMaganer() {
        mContext = App.getAppContext();
        mPrefs = mContext.getSharedPreferences("User", Context.MODE_PRIVATE);
    }


    public static AccountInfoMaganer getInstance() {
        if (null == mInfoMaganer) {
            synchronized (AccountInfoMaganer.class) {
                if (null == mInfoMaganer) {
                    mInfoMaganer = new AccountInfoMaganer();

                }
            }
        }
        return mInfoMaganer;
    }

    private String token;
    private String uid;
    private String current_user_id;

    private boolean IsLogin;

    private int mLikeStatus = -1;
    private int mNewStatus = -1;

    private SharedPreferences.OnSharedPreferenceChangeListener mListener;

    /**
     * Only one listener is remembered; registering another replaces the field, so unRegistListener
     * removes only the latest one.
     */
    public void registChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mListener = listener;
        mPrefs.registerOnSharedPreferenceChangeListener(mListener);

    }

    public void unRegistListener() {
        if (mListener != null)
            mPrefs.unregisterOnSharedPreferenceChangeListener(mListener);
    }


    /**
     * A missing stored token yields an empty string, which is then cached; clearAll resets the
     * cache so the next call reads storage again.
     */
    public String getToken() {
        if (token == null)
            token = mPrefs.getString("token", "");
        return token;
    }

    public void setToken(String token) {
        if (token != null) {
            this.token = token;
            mPrefs.edit().putString("token", token).commit();
        }
    }

    public void setUid(String uid) {
        if (uid != null) {
            this.uid = uid;
            mPrefs.edit().putString("uid", uid).commit();
        }
    }

    public String getCurrent_user_id() {
        if (current_user_id == null)
            current_user_id = mPrefs.getString("current_user_id", null);
        return current_user_id;
    }

    public void setCurrent_user_id(String current_user_id) {
        if (current_user_id != null) {
            this.current_user_id = current_user_id;
            mPrefs.edit().putString("current_user_id", current_user_id).commit();
        }
    }

    /**
     * Reads storage on every call instead of a cached field, so after clearAll it returns false.
     */
    public boolean getIsLogin() {
        return mPrefs.getBoolean("isLogin", false);
    }

    public void setIsLogin(boolean isLogin) {
        this.IsLogin = isLogin;
        mPrefs.edit().putBoolean("isLogin", isLogin).commit();
    }

    public void clearAll() {
        token = null;
        uid = null;
        current_user_id = null;
        mPrefs.edit().clear().commit();
    }


}
