/*
 * Robolectric tests of the account screens, each run from a main activity built after
 * Support.setUp. Screens are reached through the main menu or through buttons and followed with
 * StoreTest.follow. Each step is checked by the newest toast, or by the login state and token in
 * AccountInfoMaganer. Verification codes and request headers are read from console output with
 * Support.console and a regex whose group holds the value.
 */
package com.android.lee.appcollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.lee.appcollection.ui.account.AccountInfoMaganer;
import com.android.lee.appcollection.ui.account.FindPswActivity;
import com.android.lee.appcollection.ui.account.LoginActivity;
import com.android.lee.appcollection.ui.account.RegisterActivity;
import com.wuaiwuye.yiyonghai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private MainActionbarActivity main;

    @Before
    public void setUp() throws Exception {
        Support.setUp();
        main = Robolectric.buildActivity(MainActionbarActivity.class).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Compares only the latest toast, so a test can step through several messages in order without
     * an older one matching.
     */
    private static void toasted(String text) throws InterruptedException {
        Support.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Starts from the login menu item, which main shows only while logged out.
     */
    private LoginActivity openLogin() {
        shadowOf(main).clickMenuItem(R.id.action_login);
        return StoreTest.follow(main, LoginActivity.class);
    }

    /**
     * A successful login finishes the login screen, so isFinishing is the condition to wait for.
     */
    private void login(String password) throws InterruptedException {
        LoginActivity login = openLogin();
        type(login, R.id.et_phone, "13800000000");
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        Support.waitFor(login::isFinishing);
    }

    @Test
    public void loginNeedsBothFieldsAndKeepsTheAccountItAnswers() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.btn_login);
        toasted("账号或密码不能为空");
        type(login, R.id.et_phone, "13800000000");
        type(login, R.id.et_password, "wrong");
        click(login, R.id.btn_login);
        toasted("账号或密码错误");
        assertFalse(AccountInfoMaganer.getInstance().getIsLogin());

        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        toasted("登录成功");
        assertTrue(login.isFinishing());
        assertTrue(AccountInfoMaganer.getInstance().getIsLogin());
        assertEquals("1", AccountInfoMaganer.getInstance().getCurrent_user_id());
        assertEquals(32, AccountInfoMaganer.getInstance().getToken().length());
    }

    @Test
    public void registerChecksThePhoneAndRegistersWithTheCodeSent() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.tv_regist);
        RegisterActivity register = StoreTest.follow(login, RegisterActivity.class);
        click(register, R.id.bt_regist);
        toasted("注册信息不全");
        click(register, R.id.tv_send_code);
        toasted("手机号码不能为空");
        type(register, R.id.et_phone, "2390000000");
        click(register, R.id.tv_send_code);
        toasted("您输入的手机号格式不正确");
        type(register, R.id.et_phone, "13900000001");
        click(register, R.id.tv_send_code);
        toasted("验证码已发送成功");
        // After a code is sent, the button's text turns to the resend countdown.
        Support.waitFor(() -> ((TextView) register.findViewById(R.id.tv_send_code)).getText().toString().startsWith("再次获取("));
        type(register, R.id.et_verify_code, "000000x");
        type(register, R.id.et_password, "secret1");
        click(register, R.id.bt_regist);
        toasted("验证码错误");
        type(register, R.id.et_verify_code, Support.console("to 13900000001: verification code (\\d{6})"));
        click(register, R.id.bt_regist);
        Support.waitFor(register::isFinishing);
        assertTrue(AccountInfoMaganer.getInstance().getIsLogin());
        assertEquals("2", AccountInfoMaganer.getInstance().getCurrent_user_id());
        click(register, R.id.bt_regist);
        toasted("您已经登录,无需重复注册");
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeSent() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.tv_findpsw);
        FindPswActivity find = StoreTest.follow(login, FindPswActivity.class);
        assertEquals(View.VISIBLE, find.findViewById(R.id.ll_send_code).getVisibility());
        type(find, R.id.et_phone, "13800000000");
        click(find, R.id.tv_send_code);
        toasted("验证码已发送成功");
        type(find, R.id.et_verify_code, Support.console("to 13800000000: verification code (\\d{6})"));
        type(find, R.id.et_newpassword, "654321");
        click(find, R.id.bt_commit);
        toasted("密码已经重新设置,请重新登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());
        login("654321");
        assertTrue(AccountInfoMaganer.getInstance().getIsLogin());
    }

    @Test
    public void aLoggedInUserChangesThePasswordAsTheUserTheHeadersName() throws Exception {
        login("123456");
        // The login request's own headers carry an empty userToken and userId, while the later
        // change-password request carries the stored token and user id 1.
        String headers = Support.console("user/login (\\{.*\\})");
        assertTrue(headers, headers.contains("channelId=default, UserAgent=android, productId=1.0, userToken=, userId="));
        shadowOf(main).clickMenuItem(R.id.action_change_psw);
        FindPswActivity change = StoreTest.follow(main, FindPswActivity.class);
        // In change mode the send-code row is gone, and et_verify_code takes the old password.
        assertEquals(View.GONE, change.findViewById(R.id.ll_send_code).getVisibility());
        type(change, R.id.et_verify_code, "badold");
        type(change, R.id.et_newpassword, "abcdef");
        click(change, R.id.bt_commit);
        toasted("原密码错误");
        headers = Support.console("user/updatepasswd (\\{.*\\})");
        assertTrue(headers, headers.endsWith("userToken=" + AccountInfoMaganer.getInstance().getToken() + ", userId=1}"));
        type(change, R.id.et_verify_code, "123456");
        click(change, R.id.bt_commit);
        toasted("密码已经重新设置,请重新登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        login("abcdef");
    }
}
