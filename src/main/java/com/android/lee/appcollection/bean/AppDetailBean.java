/*
 * Holds one app's detail as Gson reads it from a store answer: text fields, the score as a string,
 * and isadd as a boolean, where AppInfoBean keeps the same key as an int. The class has only
 * getters, so only Gson fills it.
 */
package com.android.lee.appcollection.bean;

public class AppDetailBean {
    private int id;
    private String title;
    private String summary;
    private String url;
    private String icon;
    private String score;
    private String content;
    private boolean isadd;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public String getScore() {
        return score;
    }

    public String getContent() {
        return content;
    }

    public boolean getIsadd() {
        return isadd;
    }
}
