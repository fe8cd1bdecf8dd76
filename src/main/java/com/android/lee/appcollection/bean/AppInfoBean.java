/*
 * Gson fills these from store answers, and the setters let other code build or change one; the
 * tests build theirs from JSON.
 */
package com.android.lee.appcollection.bean;

/**
 * An app in a store list; rank is its place in that list, the cursor for the next page.
 */
public class AppInfoBean {
    private int id;
    private String title;
    private String summary;
    private String url;
    private String icon;
    private int isadd;
    private String score;
    private String rank;

    /**
     * The int id is returned as text, so an app read without an id gives "0".
     */
    public String getId() {
        return String.valueOf(id);
    }

    /**
     * Takes an Integer and unboxes it, so passing null throws NullPointerException.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Kept as an int here, unlike the boolean in AppDetailBean.
     */
    public int getIsadd() {
        return isadd;
    }

    public void setIsadd(int isadd) {
        this.isadd = isadd;
    }

    public String getScore() {
        return score;
    }

    public String getRank() {
        return rank;
    }
}
