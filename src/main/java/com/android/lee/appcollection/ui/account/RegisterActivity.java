/*
 * Runs the phone-number registration screen: the user enters a phone number, asks for a
 * verification code, then submits phone, code and password to create an account. Asking for a code
 * starts a CountDown thread that lowers the shared countdown once a second and posts label updates
 * to the main thread through mHandler. The flag field lets onDestroy stop that loop. A successful
 * registration stores the returned user id, account and token in AccountInfoMaganer, marks the
 * session as logged in and closes the screen.
 */
package com.android.lee.appcollection.ui.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.feedss.lib.util.RegexUtil;
import com.feedss.lib.view.annotation.ViewInject;
import com.google.gson.reflect.TypeToken;
import com.wuaiwuye.yiyonghai.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:手机号注册界面
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Each field is bound to the view with the given id through the ViewInject annotation, and the
     * code below reads them only after super.onCreate has run.
     */
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.tv_send_code)
    private TextView tv_send_code;
    @ViewInject(R.id.et_verify_code)
    private EditText et_verify_code;
    @ViewInject(R.id.et_password)
    private EditText et_password;
    @ViewInject(R.id.bt_regist)
    private Button bt_regist;
    @ViewInject(R.id.tv_commit)
    private TextView tv_commit;

    @ViewInject(R.id.rl_back)
    private RelativeLayout rl_back;

    @ViewInject(R.id.tv_findpsw_title)
    private TextView tv_findpsw_title;

    /**
     * Holds the integer "id" extra from the launching intent, or 0 when it is absent.
     */
    private int flag_login;


    /**
     * The intent carries no extras, so a screen started this way gets a null paramEntry and a
     * flag_login of 0.
     */
    public static Intent newIntent(Context context){
        Intent intent = new Intent(context,RegisterActivity.class);
        return intent;
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_regist;
    }

    /**
     * Seconds left before a new code can be requested. The CountDown thread writes it and
     * runnables on the main thread read it, and it goes back to 60 after every run.
     */
    private int countdown = 60;
    /**
     * The Handler is created with the activity on the main thread, so runnables the CountDown
     * thread posts to it can update views.
     */
    private Handler mHandler = new Handler();
    private String paramEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // The intent is attached before onCreate is called, so the extra can be read even before
        // super.onCreate.
        Intent data = getIntent();
        if(data != null){
            paramEntry = data.getStringExtra("entry");
        }


        super.onCreate(savedInstanceState);
        // Sets flag to true so that a countdown started on this screen keeps running until
        // onDestroy clears it.
        flag = true;
        flag_login = getIntent().getIntExtra("id",0);

        initTitle();
        initEvents();
    }


    @Override
    public void finish() {
        super.finish();
    }

    private void initTitle() {
        tv_findpsw_title.setText("手机注册");
        tv_commit.setText("登录");
        tv_commit.setVisibility(View.VISIBLE);
    }

    private void initEvents() {
        bt_regist.setOnClickListener(this);
        tv_send_code.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        rl_back.setOnClickListener(this);   // 返回

        // Only the selected state of the register button changes here, as a visual cue. Clicks
        // still reach regist, which checks the fields itself. beforeTextChanged sees the old text
        // and onTextChanged sees the new text: typing the sixth character gives a length of 5
        // (deselect) and then 6 (select).
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (et_password.getText().toString().length() >= 6)
                    bt_regist.setSelected(true);
                else
                    bt_regist.setSelected(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (et_password.getText().toString().length() >= 6)
                    bt_regist.setSelected(true);
                else
                    bt_regist.setSelected(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // phone is the field saved by verifyPhone or regist, not the live text of
                // et_phone. Until one of them has run it is null, TextUtils.isEmpty treats null as
                // empty, and this branch never selects the button.
                if (!TextUtils.isEmpty(et_password.getText()) && !TextUtils.isEmpty(et_verify_code.getText()) && !TextUtils.isEmpty(phone))
                    bt_regist.setSelected(true);
            }
        });

    }

    /**
     * Read by the CountDown thread on every loop pass. Clearing it lets the thread leave its loop
     * within about one sleep interval.
     */
    boolean flag = true;
    @Override
    public void onDestroy() {
        flag = false;
        tv_send_code.setText("发送验证码");
        super.onDestroy();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_code://发送验证码
                verifyPhone();
                break;

            case R.id.bt_regist:
                // Registration is refused when AccountInfoMaganer already reports a logged-in
                // user.
                if (AccountInfoMaganer.getInstance().getIsLogin()) {
                    ToastUtil.showShort("您已经登录,无需重复注册");
                } else {
                    regist();
                }
                break;

            case R.id.rl_back:
                finish();
                break;

            case R.id.tv_commit:// 登录账号
                // Opens the login screen and closes this one, so back from login does not return
                // here.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }
    }
   @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of leaving at once. Only the positive button finishes
        // the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您确定取消注册吗?");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        // A dialog that is not cancelable ignores the back key and outside touches, and the key
        // listener also consumes the search key, so only the two buttons close it.
        alertDialog.setCancelable(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // 拦截搜索键
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });
        alertDialog.show();//显示
    }

    // 获取用户输入的手机号
     private String phone;

    //验证手机号 是否合法
    protected void verifyPhone() {
        // Saves the trimmed number in the phone field, which afterTextChanged also checks. The
        // request goes out only when the number is non-empty and passes RegexUtil.isMobileNum.
        phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort("手机号码不能为空");
        } else if (!RegexUtil.isMobileNum(phone)) {
            ToastUtil.showShort("您输入的手机号格式不正确");
        } else {
            postRequest(phone);
        }
    }

    /**
     * 发送验证码
     */
    private void postRequest(String phone) {
        // 开启线程
        tv_send_code.setClickable(false);
       // The button is disabled and the countdown starts before the request is built, so the user
       // must wait out the full countdown even when the request fails.
       new Thread(new CountDown()).start();
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", phone);
        // Sends typeid "0" here, while regist sends "1" to the same account field.
        params.put("typeid", "0");
        tv_send_code.setSelected(false);
        // The reply is parsed into BaseResponse. Code 0 shows a success toast, and any other code
        // shows the server's message.
        GsonRequest<BaseResponse> request = new GsonRequest<>("http://api.appservice.example/user/vcode", params,
                new TypeToken<BaseResponse>() {
                }.getType(), new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                if (baseResponse.getCode() == 0) {
                    // 获取成功
                    ToastUtil.showShort("验证码已发送成功");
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
     * Lowers countdown once a second and posts a "再次获取(n)" label each time. The posted runnable
     * reads countdown when it runs, so the label may show a slightly lower value than the one just
     * set. Starting from 60 the loop runs 60 times, then restores "重新发送", enables the button again
     * and resets countdown to 60. If flag goes false first, the loop exits early and the same
     * reset happens.
     */
    class CountDown implements Runnable {
        @Override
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
            countdown = 60;
        }
    }


    /**
     * Reads the three fields fresh and stops with a toast if any is empty. The password is sent as
     * MD5.getMd5 of the trimmed text, never as plain text.
     */
    private void regist() {

        phone = et_phone.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        String captcha = et_verify_code.getText().toString().trim();


        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(captcha) || TextUtils.isEmpty(phone)) {
            ToastUtil.showShort("注册信息不全");
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("account", phone);
        params.put("passwd", MD5.getMd5(password));
        params.put("vcode", captcha);
        params.put("typeid", "1");

        // The arguments mean not indeterminate and not cancelable, so the dialog blocks the screen
        // until one of the listeners below dismisses it.
        final ProgressDialog dialog = ProgressDialog.show(this, "提示", "正在注册中...", false, false);

        GsonRequest<BaseResponse<RegistUser>> request = new GsonRequest<>(Request.Method.POST, "http://api.appservice.example/user/regist", params, HeadersUtil.getHeaders(), new TypeToken<BaseResponse<RegistUser>>() {
        }.getType(), new Response.Listener<BaseResponse<RegistUser>>() {
            @Override
            public void onResponse(BaseResponse<RegistUser> response) {
                dialog.dismiss();
                if (response.getCode() == 0) {
                    // Concatenating with "" turns the numeric user id into the String the setter
                    // takes.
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
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Any network or parse failure shows the same generic toast, and the screen stays
                // open so the user can retry.
                if (volleyError != null) {
                    ToastUtil.showShort("网络不稳定...");
                }

            }
        });

        // Caching is turned off, so every submission reaches the server.
        request.setShouldCache(false);
        executeRequest(request);

    }

}
