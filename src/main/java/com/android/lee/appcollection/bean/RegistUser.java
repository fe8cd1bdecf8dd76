/*
 * Gson builds this from the login or registration answer.
 */
package com.android.lee.appcollection.bean;

/**
 * The account a login or registration answers with, and its session token.
 */
public class RegistUser {
    private String token;
    private UserInfo userinfo;

    public String getToken() {
        return token;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    /**
     * Static so Gson can create it without an outer RegistUser instance.
     */
    public static class UserInfo {
        private int userid;
        private String account;

        public int getUserid() {
            return userid;
        }

        public String getAccount() {
            return account;
        }
    }
}
