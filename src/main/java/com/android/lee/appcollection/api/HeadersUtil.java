/*
 * Builds a new map of custom request headers on each call. It holds the device id, channel,
 * platform, version name, and the current account's token and user id.
 */
package com.android.lee.appcollection.api;

import com.android.lee.appcollection.App;
import com.android.lee.appcollection.ui.account.AccountInfoMaganer;
import com.feedss.lib.util.AppInfoUtil;
import com.feedss.lib.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class HeadersUtil {

    public static Map<String, String> getHeaders() {
        //自定义header头
        Map<String, String> headers = new HashMap<>();
        headers.put("deviceId", AppInfoUtil.getDeviceId(App.getAppContext()));
        // If reading the UMENG_CHANNEL metadata throws, channelId is left out and the remaining
        // headers are still added.
        try {
            headers.put("channelId", AppInfoUtil.getMetaDate(App.getAppContext(), "UMENG_CHANNEL"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        headers.put("UserAgent", "android");
        headers.put("productId", AppInfoUtil.getVsersionName(App.getAppContext()));
        headers.put("userToken", AccountInfoMaganer.getInstance().getToken());
        headers.put("userId", AccountInfoMaganer.getInstance().getCurrent_user_id());
        // Logs only the header names, not their values.
        LogUtils.e(headers.keySet().toString());
        return headers;
    }
}
