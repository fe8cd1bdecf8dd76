/*
 * Screen for either recovering a forgotten password with a phone verification code or changing it
 * with the old password, chosen by the updatepsw extra (findpsw or changepsw). onCreate reads the
 * extras, sets the title and the role of the shared code field, and wires the clicks. Tapping
 * send-code validates the phone, posts a code request and starts a one-minute countdown thread
 * that updates the button through a main-thread Handler. Commit validates input, hashes passwords
 * with MD5 and posts to the reset or update endpoint, then returns to LoginActivity on success.
 * Clearing flag in onDestroy stops the countdown.
 */
package com.android.lee.appcollection.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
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
import com.android.lee.appcollection.utils.ToastUtil;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.feedss.lib.util.MD5;
import com.feedss.lib.util.RegexUtil;
import com.feedss.lib.view.annotation.ViewInject;
import com.google.gson.reflect.TypeToken;
import com.wuaiwuye.yiyonghai.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码界面
 *
 */
public class FindPswActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.rl_back)
    private RelativeLayout rl_back;
    @ViewInject(R.id.tv_findpsw_title)
    private TextView tv_findpsw_title;
    @ViewInject(R.id.tv_send_code)
    private TextView tv_send_code;
    @ViewInject(R.id.et_verify_code)
    private EditText et_verify_code;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_newpassword)
    private EditText et_newpassword;
    @ViewInject(R.id.bt_commit)
    private Button bt_commit;
    /**
     * Phone number last accepted by verifyPhone; the new-password watcher also reads it.
     */
    private String phone;

    private String pswtype;
    private int fromPage;
    /**
     * Seconds left before another code can be requested; the CountDown thread decrements it and
     * sets it back to 60 when it ends.
     */
    private int countdown = 60;
    /**
     * Created together with the activity, so it posts to the main thread and lets CountDown touch
     * views safely from its worker thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Loop guard for CountDown; onDestroy sets it to false so the thread stops within about a
     * second instead of running on after the screen is gone.
     */
    boolean flag = true;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_findpsw;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pswtype = getIntent().getStringExtra("updatepsw");
        flag = true;
        // Defaults to 0 when the caller sets no fromPage, which newIntent never does; it is passed
        // back to LoginActivity as toPage.
        fromPage = getIntent().getIntExtra("fromPage", 0);
        initTitle(pswtype);
        initEvents();
    }

    public static Intent newIntent(Context context, String updatepsw) {
        Intent intent = new Intent(context, FindPswActivity.class);
        intent.putExtra("updatepsw", updatepsw);
        return intent;
    }


    /**
     * Any other value, including null, keeps the layout's defaults. In change mode the code row is
     * hidden and et_verify_code becomes a masked old-password field.
     */
    private void initTitle(String pswtype) {
        if ("findpsw".equals(pswtype)) {
            ButterKnife.findById(this, R.id.ll_send_code).setVisibility(View.VISIBLE);
            tv_findpsw_title.setText("找回密码");
            et_verify_code.setHint("请输入验证码");
        } else if ("changepsw".equals(pswtype)) {
            ButterKnife.findById(this, R.id.ll_send_code).setVisibility(View.GONE);
            tv_findpsw_title.setText("修改密码");
            et_verify_code.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            et_verify_code.setHint("请输入旧密码");
        }
    }

    private void initEvents() {
        rl_back.setOnClickListener(this);
        tv_send_code.setOnClickListener(this);
        bt_commit.setOnClickListener(this);
        et_newpassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Commit is enabled once the new password has at least six characters: five keep
                // it disabled, six enable it. The second clause holds whenever verifyPhone has set
                // phone or the trimmed new password is not empty.
                if (et_newpassword.getText().toString().length() >= 6
                        && (!(TextUtils.isEmpty(phone)) || !(TextUtils.isEmpty(et_newpassword.getText().toString().trim())))) {
                    bt_commit.setEnabled(true);
                } else {
                    bt_commit.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        flag = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_code://发送验证码,连接服务器
                verifyPhone();
                break;
            case R.id.bt_commit:
                resetPsw();
                break;
            case R.id.rl_back:
                // Only find mode starts LoginActivity with CLEAR_TOP before this screen finishes;
                // change mode just finishes.
                backToPre(pswtype);
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void backToPre(String pswtype) {
        if ("findpsw".equals(pswtype)) {
            Intent intent = new Intent(this, LoginActivity.class);//返回去登陆界面
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//而且要清空活动栈
            intent.putExtra("toPage", fromPage);
            startActivity(intent);
        }
    }

    /**
     * Any pswtype other than findpsw, including null, is handled as a password change, where
     * et_verify_code holds the old password. Both modes send MD5 hashes rather than plain
     * passwords. A failed check shows a toast and returns before any request is made.
     */
    private void resetPsw() {
        String phone = et_phone.getText().toString().trim();
        String captcha = et_verify_code.getText().toString().trim();
        String newPsw = et_newpassword.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        // Parameters are filled before validation and are simply dropped if a check returns early.
        if ("findpsw".equals(pswtype)) {
            params.put("account", phone);
            params.put("vcode", captcha);
            params.put("passwd", MD5.getMd5(newPsw));
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showShort("手机号不能为空");
                return;
            } else if (TextUtils.isEmpty(captcha)) {
                ToastUtil.showShort("验证码不能为空");
                return;
            } else if (TextUtils.isEmpty(newPsw)) {
                ToastUtil.showShort("密码不能为空");
                return;
            }
            if (!RegexUtil.isMobileNum(phone)) {
                ToastUtil.showShort("您输入的手机号格式不正确");
                return;
            }
        } else { //修改密码
            if (TextUtils.isEmpty(captcha)) {
                ToastUtil.showShort("旧密码不能为空");
                return;
            } else if (TextUtils.isEmpty(newPsw)) {
                ToastUtil.showShort("密码不能为空");
                return;
            }
            params.put("passwd", MD5.getMd5(captcha));
            params.put("newpasswd", MD5.getMd5(newPsw));
        }
        GsonRequest<BaseResponse> request = new GsonRequest<BaseResponse>(Request.Method.POST,
                "findpsw".equals(pswtype) ? "http://api.service.example/user/resetpasswd"
                        : "http://api.service.example/user/updatepasswd", params,
                HeadersUtil.getHeaders(), new TypeToken<BaseResponse>() {
        }.getType(), new Response.Listener<BaseResponse>() {

            @Override
            public void onResponse(BaseResponse baseResponse) {
                // Code 0 means success. Any other code shows the server's message and keeps the
                // screen open for another try.
                if (baseResponse.getCode() == 0) {
                    ToastUtil.showShort("密码已经重新设置,请重新登录");
                    startActivity(new Intent(FindPswActivity.this, LoginActivity.class));
                    finish();
                } else {
                    ToastUtil.showShort(baseResponse.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShort("请求不成功");
            }
        });
        executeRequest(request);
    }

    /**
     * 发送验证码的接口
     */
    protected void verifyPhone() {
        // Saved in the field so the new-password watcher can see it.
        phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort("手机号码不能为空");
        } else if (!RegexUtil.isMobileNum(phone)) {
            ToastUtil.showShort("您输入的手机号码不正确");
        } else {
            postRequest(phone);
        }

    }


    /**
     * 发送post请求,phone,和type类型,非空
     *
     * @param phone
     */
    private void postRequest(String phone) {
        // The button is blocked and the countdown starts before the request is sent, so the
        // countdown runs even if the request fails.
        tv_send_code.setClickable(false);
        new Thread(new CountDown()).start();
        Map<String, String> params = new HashMap<>();
        params.put("account", phone);
        params.put("typeid", "1");
        GsonRequest request = new GsonRequest<BaseResponse>("http://api.service.example/user/vcode", params, new TypeToken<BaseResponse>() {
        }.getType(), new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                if (baseResponse.getCode() == 0) {
                    ToastUtil.showShort("验证码已发送成功");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShort("请求不成功");
            }
        });
        executeRequest(request);
    }


    /**
     * Runs off the main thread. Each pass decrements countdown, posts a label update and sleeps
     * one second, so a full run takes about 60 s and counts from 59 down to 0. A posted runnable
     * reads countdown when it runs, not when it was posted. At the end the button text resets and
     * the button is clickable again, and countdown returns to 60 for the next request.
     */
    class CountDown implements Runnable {

        public void run() {
            while (countdown > 0 && flag) {
                countdown--;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_send_code.setText("再次获取(" + countdown + ")");
                        tv_send_code.setClickable(false);
                    }
                });
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    tv_send_code.setText("重新发送");
                    tv_send_code.setClickable(true);
                }
            });
            countdown = 60; //重新发送验证码
        }
    }
}
