/*
 * Gson fills msg and the inherited message from separate keys, and each is null when its key is
 * missing.
 */
package com.android.lee.appcollection.bean;

import com.android.lee.appcollection.base.BaseResponse;

import java.util.List;

/**
 * The store's categories; the store's answers carry their message as msg.
 */
public class CategoriesModel extends BaseResponse<List<CategoryBean>> {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
