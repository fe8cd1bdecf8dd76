/*
 * Sign-in screen that sends the phone number and an MD5 hash of the password to the login endpoint
 * and, on success, records the user in AccountInfoMaganer. Both text fields use this activity as
 * their TextWatcher to activate the login button. The register and forgot-password links open
 * their screens and close this one. A non-cancelable progress dialog covers the request, and both
 * the success and the error callback dismiss it.
 */
package com.android.lee.appcollection.ui.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.lee.appcollection.api.GsonRequest;
import com.android.lee.appcollection.api.HeadersUtil;
import com.android.lee.appcollection.base.BaseActivity;
import com.android.lee.appcollection.base.BaseResponse;
import com.android.lee.appcollection.bean.RegistUser;
import com.android.lee.appcollection.utils.ToastUtil;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.feedss.lib.util.MD5;
import com.feedss.lib.view.annotation.ViewInject;
import com.google.gson.reflect.TypeToken;
import com.wuaiwuye.yiyonghai.R;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    @ViewInject(R.id.rl_back)
    private RelativeLayout rl_back;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_password)
    private EditText et_password;
    @ViewInject(R.id.tv_findpsw)
    private TextView tv_findpsw;
    @ViewInject(R.id.tv_regist)
    private TextView tv_regist;
    @ViewInject(R.id.btn_login)
    private Button btn_login;
    private String[] loginType = {"weixin", "qq", "weibo", "phone"};

    @Override
    public int getContentViewResId() {
        return R.layout.activity_login;
    }

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initTitle();
    }

    private void initTitle() {
        TextView titleView = ButterKnife.findById(this, R.id.tv_findpsw_title);
        titleView.setText("登 录");
    }

    private void initView() {
        initEvent();
    }

    private void initEvent() {
        rl_back.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_findpsw.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
        // Both fields feed afterTextChanged, so editing either one checks the pair again.
        et_password.addTextChangedListener(this);
        et_phone.addTextChangedListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_regist:
                // Finishing after starting register or find-password removes this screen from the
                // back stack; FindPswActivity's back button starts a new LoginActivity when in
                // find mode.
                startActivity(RegisterActivity.newIntent(this));
                finish();
                break;
            case R.id.tv_findpsw:
                startActivity(FindPswActivity.newIntent(this, "findpsw"));
                finish();
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /**
     * Trimmed values are checked only for emptiness. The password is hashed with MD5, and only the
     * hash goes into the request parameters.
     */
    private void login() {
        String mobile = et_phone.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(password)) {
            Map<String, String> params = new HashMap<>();
            params.put("account", mobile);
            params.put("passwd", MD5.getMd5(password));
            submitLogin(params);
        } else {
            ToastUtil.showShort("账号或密码不能为空");
        }
    }


    private void submitLogin(Map<String, String> params) {
        // Not cancelable, so the user cannot dismiss it; each response callback dismisses it
        // instead.
        final ProgressDialog dialog = ProgressDialog.show(this, "提示", "正在登录中...", false, false);
        GsonRequest<BaseResponse<RegistUser>> request = new GsonRequest<BaseResponse<RegistUser>>(Request.Method.POST,
                "http://api.service.example/user/login", params, HeadersUtil.getHeaders(), new TypeToken<BaseResponse<RegistUser>>() {
        }.getType(), new Response.Listener<BaseResponse<RegistUser>>() {
            @Override
            public void onResponse(BaseResponse<RegistUser> response) {
                dialog.dismiss();
                // On code 0 the app saves the login flag, the numeric user id as text, the account
                // as uid and the token, committing each synchronously; setIsLogin(true) is written
                // both before and after. Any other code shows the server message and leaves the
                // screen open.
                if (response.getCode() == 0) {
                    AccountInfoMaganer.getInstance().setIsLogin(true);
                    ToastUtil.showShort("登录成功");
                    AccountInfoMaganer.getInstance().setCurrent_user_id("" + response.getData().getUserinfo().getUserid());
                    AccountInfoMaganer.getInstance().setUid(response.getData().getUserinfo().getAccount());
                    AccountInfoMaganer.getInstance().setToken(response.getData().getToken());
                    AccountInfoMaganer.getInstance().setIsLogin(true);
                    finish();
                } else {
                    ToastUtil.showShort(response.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (dialog != null)
                    dialog.dismiss();
                if (volleyError != null) {
                    ToastUtil.showShort("网络不好怨谁呢`(*∩_∩*)′...");
                }
            }
        });
        executeRequest(request);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Makes the button clickable and pressed once both trimmed fields have text; a filled phone
     * with an empty password changes nothing. No branch turns the button back off, so login()
     * checks for empty fields again.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String mobile = et_phone.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(password)) {
            btn_login.setClickable(true);
            btn_login.setPressed(true);
        }
    }

}
