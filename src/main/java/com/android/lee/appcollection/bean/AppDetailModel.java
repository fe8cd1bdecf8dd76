/*
 * The detail answer: BaseResponse's code and message around one AppDetailBean.
 */
package com.android.lee.appcollection.bean;

import com.android.lee.appcollection.base.BaseResponse;

public class AppDetailModel extends BaseResponse<AppDetailBean> {
}
