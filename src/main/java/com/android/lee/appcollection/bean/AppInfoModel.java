/*
 * Gson fills msg and the inherited message from separate keys, so either one may be null.
 */
package com.android.lee.appcollection.bean;

import com.android.lee.appcollection.base.BaseResponse;

import java.util.List;

/**
 * A page of apps; the store's answers carry their message as msg.
 */
public class AppInfoModel extends BaseResponse<List<AppInfoBean>> {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
