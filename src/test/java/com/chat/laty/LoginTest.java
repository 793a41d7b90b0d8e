/*
 * Drives the login screens end to end against the test server: each test launches a screen, types
 * into and clicks its views, then checks what server.store() recorded, the token saved through
 * SpConfigUtils and the next activity started. Server-bound steps are followed by settle() before
 * anything is asserted. The WeChat tests do not go through the WeChat app; weChatCallback hands a
 * SendAuth.Resp straight to WXEntryActivity. A newly created account ends on PerfectInfoActivity,
 * while a stored user who already has a nickname ends on HomeActivity.
 */
package com.chat.laty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;

import com.chat.laty.feature.home.HomeActivity;
import com.chat.laty.feature.login.LoginActivity;
import com.chat.laty.feature.login.LoginPreActivity;
import com.chat.laty.feature.login.PerfectInfoActivity;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.quelian.wxapi.WXEntryActivity;
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;
import com.hjq.http.EasyConfig;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;

import localserver.User;

/**
 * S3 one-key login, S4 phone and SMS code, S5 WeChat: each logs in a new user, who then completes
 * the profile.
 */
public class LoginTest extends AppTestCase {

    /** S3 without a SIM number: the one-key page can't open and the phone login page opens instead. */
    @Test
    public void oneKeyWithoutNumberFallsBackToPhoneLogin() {
        // The privacy agreement is recorded before app.onCreate() runs again, so the application's
        // startup runs with it in place. No phone permission or line-1 number is set here, so the
        // one-key page has no number to use.
        agreePrivacy();
        app.onCreate();
        LoginPreActivity pre = launch(LoginPreActivity.class);
        click(pre.findViewById(R.id.loginBtn));
        // Only one start is read from the pre-login screen, and it names the phone login page
        // rather than ShanYanOneKeyActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted(pre).getComponent().getClassName());
    }

    /** S3: the device's number logs in through the one-key page; the server maps its token. */
    @Test
    public void oneKeyLoginWithDeviceNumber() {
        // Both phone-state permissions and a line-1 number are set so the device number can be
        // read; the same number is later looked up in the store.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13800001111");
        agreePrivacy();
        app.onCreate();
        LoginPreActivity pre = launch(LoginPreActivity.class);
        click(pre.findViewById(R.id.loginBtn));
        // The first start from the pre-login screen is the one-key page; the same screen's next
        // start, read after login, is the profile page.
        Intent authPage = nextStarted(pre);
        assertEquals(ShanYanOneKeyActivity.class.getName(), authPage.getComponent().getClassName());

        // The intent the app built is launched as it is, so the extras it carries reach the
        // one-key page.
        Activity auth = launch(ShanYanOneKeyActivity.class, authPage);
        View root = root(auth);
        ((CheckBox) findFirst(root, CheckBox.class)).setChecked(true);
        // The page's first check box is ticked before its login control, found by LOGIN_TEXT, is
        // clicked.
        click(withText(root, ShanYanOneKeyActivity.LOGIN_TEXT));
        settle();

        // The store creates a user for the device number on login, so a non-null result shows that
        // the token was mapped to that number.
        User user = server.store().userByMobile("13800001111");
        assertNotNull(user);
        // The token must be both saved in preferences and set as the HTTP library's global 'token'
        // parameter, so that later requests carry it.
        assertEquals(user.token, SpConfigUtils.getToken());
        assertEquals(user.token, EasyConfig.getInstance().getParams().get("token"));
        assertEquals(PerfectInfoActivity.class.getName(), nextStarted(pre).getComponent().getClassName());
    }

    /** S4: captcha, SMS code from the server, then login; the new account completes its profile. */
    @Test
    public void phoneAndSmsCodeLogin() {
        LoginActivity login = launch(LoginActivity.class);
        // The phone is typed before the code button is pressed; a number shorter than 11 digits
        // stops at a toast instead, as phoneLoginChecks shows.
        type(login.getWindow().getDecorView(), R.id.et_login_phone, "13800002222");
        click(login.findViewById(R.id.ct_code));
        settle();
        Dialog captcha = latestDialog();
        // The captcha's answer is read from the store by the key it issued last, so the dialog is
        // passed on the first try.
        String key = server.store().lastCaptchaKey();
        type(captcha.getWindow().getDecorView(), R.id.et_captcha_code, server.store().captchaText(key));
        click(captcha.findViewById(R.id.btn_captcha_confirm));
        settle();
        assertEquals(app.getString(R.string.common_code_send_hint), latestToast());
        // The code button stays disabled after a send, so a second SMS cannot be asked for at
        // once.
        assertFalse(login.findViewById(R.id.ct_code).isEnabled());

        // The SMS code goes into et_login_password; it is looked up by number and the
        // 'mobilelogin' event, the pair the login is checked against.
        type(login.getWindow().getDecorView(), R.id.et_login_password, server.store().lastSmsCode("13800002222", "mobilelogin"));
        ((CheckBox) login.findViewById(R.id.cb_login_agreement)).setChecked(true);
        click(login.findViewById(R.id.btn_login_commit));
        settle();

        User user = server.store().userByMobile("13800002222");
        assertEquals(user.token, SpConfigUtils.getToken());
        // The user id is stored as a string, so the numeric id from the server is compared through
        // String.valueOf.
        assertEquals(String.valueOf(user.id), SpConfigUtils.getUserId());
        assertEquals(PerfectInfoActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // The login screen finishes after starting the profile page, so back does not return to
        // it.
        assertTrue(login.isFinishing());
    }

    /** S4 checks: 11-digit phone, a code before login, a ticked agreement, a correct captcha. */
    @Test
    public void phoneLoginChecks() {
        LoginActivity login = launch(LoginActivity.class);
        View root = login.getWindow().getDecorView();
        // A 7-digit number: the code button rejects it with a toast and opens no captcha dialog.
        type(root, R.id.et_login_phone, "1380000");
        click(login.findViewById(R.id.ct_code));
        assertEquals(app.getString(R.string.common_phone_input_error), latestToast());
        assertNull(latestDialog());

        // no code yet: the login button stays disabled
        assertFalse(login.findViewById(R.id.btn_login_commit).isEnabled());
        // Even with a code typed, the commit click checks the phone first and shows the same phone
        // error.
        type(root, R.id.et_login_password, "123456");
        click(login.findViewById(R.id.btn_login_commit));
        assertEquals(app.getString(R.string.common_phone_input_error), latestToast());

        // With a valid number but the agreement unticked, commit shows the agreement dialog
        // instead of logging in.
        type(root, R.id.et_login_phone, "13800003333");
        click(login.findViewById(R.id.btn_login_commit));
        Dialog agreement = latestDialog();
        assertTrue(text(root(agreement), R.id.tv_message_message).contains("《用户协议》"));
        // Confirming the dialog only ticks the box; no login is sent, which the null user below
        // shows.
        click(agreement.findViewById(R.id.tv_message_confirm));
        assertTrue(((CheckBox) login.findViewById(R.id.cb_login_agreement)).isChecked());
        assertNull(server.store().userByMobile("13800003333"));

        click(login.findViewById(R.id.ct_code));
        settle();
        Dialog captcha = latestDialog();
        // A wrong answer: the server refuses it, so no SMS code is stored for this number and
        // event.
        type(captcha.getWindow().getDecorView(), R.id.et_captcha_code, "????");
        click(captcha.findViewById(R.id.btn_captcha_confirm));
        settle();
        assertEquals("验证码错误", latestToast());
        assertNull(server.store().lastSmsCode("13800003333", "mobilelogin"));
    }

    /** S5: WeChat login needs the agreement and WeChat; WeChat's callback with a code logs in. */
    @Test
    public void weChatLogin() {
        LoginPreActivity pre = launch(LoginPreActivity.class);
        // The first tap, with the agreement unticked, only shows the agreement dialog.
        click(pre.findViewById(R.id.ll_login_wechat));
        Dialog agreement = latestDialog();
        assertEquals("请阅读并同意相关协议", text(root(agreement), R.id.tv_message_message));
        click(agreement.findViewById(R.id.tv_message_confirm));
        // After the dialog is confirmed, the second tap gets past the agreement and stops at the
        // WeChat-not-installed toast.
        click(pre.findViewById(R.id.ll_login_wechat));
        assertEquals("您尚未安装微信", latestToast());

        // WeChat calls back into the app with an auth code
        WXEntryActivity entry = weChatCallback("wxcode1");
        settle();

        // The store keys WeChat users by an openid of 'wx_' followed by the code, so code wxcode1
        // maps to openid wx_wxcode1.
        User user = server.store().userByOpenid("wx_wxcode1");
        assertEquals(user.token, SpConfigUtils.getToken());
        assertEquals(PerfectInfoActivity.class.getName(), nextStarted(entry).getComponent().getClassName());
        // WXEntryActivity finishes after starting the next page.
        assertTrue(entry.isFinishing());
    }

    /** A user whose profile is complete lands on home instead. */
    @Test
    public void knownUserGoesHome() {
        // The user is made directly in the store, given the openid that code wxcode2 maps to, and
        // a nickname, unlike the new users above.
        User known = server.store().createUser("13800004444");
        known.openid = "wx_wxcode2";
        known.nickname = "老朋友";
        WXEntryActivity entry = weChatCallback("wxcode2");
        // weChatCallback settles before it returns, so the token is already saved here.
        assertEquals(known.token, SpConfigUtils.getToken());
        assertEquals(HomeActivity.class.getName(), nextStarted(entry).getComponent().getClassName());
    }

    /** WeChat's answer to the app's auth request, delivered as the WeChat app sends it. */
    private WXEntryActivity weChatCallback(String code) {
        // Only the code is set on the response; fromWeChat delivers it to WXEntryActivity, and
        // settle lets the login request be answered before the entry is returned.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        WXEntryActivity entry = fromWeChat(resp, WXEntryActivity.class);
        settle();
        return entry;
    }
}
