/*
 * A store category read from JSON; CategoryAdapter shows its name, and the id stays text.
 */
package com.android.lee.appcollection.bean;

public class CategoryBean {
    private String categoryid;
    private String name;

    public String getCategoryid() {
        return categoryid;
    }

    public String getName() {
        return name;
    }
}
