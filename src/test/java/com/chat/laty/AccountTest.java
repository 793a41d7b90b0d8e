/*
 * Drives the register and forgot-password screens through their fields and buttons against the
 * local server. It then checks what the server stored, the saved token, the last toast and which
 * screen starts next. Register needs an image captcha before the SMS code is sent, while the reset
 * screen sends its code straight away. The check tests show that the local validations run in a
 * fixed order and stop the request, and that a wrong SMS code leaves the server's data unchanged.
 */
package com.chat.laty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.chat.laty.feature.login.LoginPreActivity;
import com.chat.laty.feature.login.PerfectInfoActivity;
import com.chat.laty.feature.login.RegisterActivity;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.laty.ui.activity.ForgetPwdActivity;

import org.junit.Test;

import localserver.User;

/**
 * S6 register with phone, SMS code and password; S8 reset the password by SMS.
 */
public class AccountTest extends AppTestCase {

    private void requestCode(RegisterActivity register) {
        // The countdown button opens the captcha dialog only after the server answers, hence
        // settle before reading the newest dialog.
        click(register.findViewById(R.id.cv_register_countdown));
        settle();
        Dialog captcha = latestDialog();
        // The answer is read from the server's store under the last captcha key, so the test never
        // reads the image.
        type(captcha.getWindow().getDecorView(), R.id.et_captcha_code,
                server.store().captchaText(server.store().lastCaptchaKey()));
        // Confirming sends the SMS request, and settle waits for it so the code is in the store
        // before the caller reads it.
        click(captcha.findViewById(R.id.btn_captcha_confirm));
        settle();
    }

    /** S6: the server stores the new account with its password; the profile comes next. */
    @Test
    public void register() {
        RegisterActivity register = launch(RegisterActivity.class);
        View root = register.getWindow().getDecorView();
        type(root, R.id.et_register_phone, "13900001111");
        requestCode(register);
        // Codes are kept per phone and purpose; register uses "register" and the reset flow uses
        // "updatepwd".
        type(root, R.id.et_register_code, server.store().lastSmsCode("13900001111", "register"));
        type(root, R.id.et_register_password, "secret123");
        ((CheckBox) register.findViewById(R.id.cb_register_agreement)).setChecked(true);
        click(register.findViewById(R.id.btn_register_commit));
        settle();

        User user = server.store().userByMobile("13900001111");
        assertTrue(user.passwordMatches("secret123"));
        // A successful register saves on the device the token the server issued for this user.
        assertEquals(user.token, SpConfigUtils.getToken());
        assertEquals(app.getString(R.string.register_succeed), latestToast());
        assertEquals(PerfectInfoActivity.class.getName(), nextStarted(register).getComponent().getClassName());
    }

    /** S6 checks: 11-digit phone for the code and the commit; the agreement must be ticked. */
    @Test
    public void registerChecks() {
        RegisterActivity register = launch(RegisterActivity.class);
        View root = register.getWindow().getDecorView();
        type(root, R.id.et_register_phone, "139");
        // A three-digit phone fails the local check, so no captcha dialog opens and no request
        // leaves, which is why no settle is needed.
        click(register.findViewById(R.id.cv_register_countdown));
        assertEquals(app.getString(R.string.common_phone_input_error), latestToast());
        assertNull(latestDialog());

        type(root, R.id.et_register_code, "000000");
        type(root, R.id.et_register_password, "secret123");
        // Commit checks the phone first, even with a code and a password filled in.
        click(register.findViewById(R.id.btn_register_commit));
        assertEquals(app.getString(R.string.common_phone_input_error), latestToast());

        // With a valid phone, the next check is the agreement box, which is still unticked.
        type(root, R.id.et_register_phone, "13900002222");
        click(register.findViewById(R.id.btn_register_commit));
        assertEquals(app.getString(R.string.common_agreement), latestToast());

        // a wrong SMS code registers nobody
        ((CheckBox) register.findViewById(R.id.cb_register_agreement)).setChecked(true);
        // The code field still holds 000000 from above rather than the code just sent. The server
        // refuses the commit, so no user is stored and the screen stays open.
        requestCode(register);
        click(register.findViewById(R.id.btn_register_commit));
        settle();
        assertNull(server.store().userByMobile("13900002222"));
        assertFalse(register.isFinishing());
    }

    /** S8: the SMS code of the phone sets a new password; back to the login entry. */
    @Test
    public void resetPassword() {
        User user = server.store().createUser("13900003333");
        server.store().setPassword(user, "oldpass1");
        ForgetPwdActivity forget = launch(ForgetPwdActivity.class);
        View root = forget.getWindow().getDecorView();
        type(root, R.id.et_register_phone, "13900003333");
        // The reset screen's countdown and commit ids come from the other R class; its countdown
        // sends the SMS without a captcha.
        click(forget.findViewById(com.chat.quelian.R.id.cv_register_countdown));
        settle();
        assertEquals("发送成功", latestToast());
        type(root, R.id.et_register_code, server.store().lastSmsCode("13900003333", "updatepwd"));
        type(root, R.id.et_register_password, "newpass1");
        click(forget.findViewById(com.chat.quelian.R.id.btn_register_commit));
        settle();

        assertEquals("修改成功", latestToast());
        assertTrue(user.passwordMatches("newpass1"));
        assertEquals(LoginPreActivity.class.getName(), nextStarted(forget).getComponent().getClassName());
    }

    /** S8 checks: phone, code and password are required; a wrong code changes nothing. */
    @Test
    public void resetPasswordChecks() {
        User user = server.store().createUser("13900004444");
        server.store().setPassword(user, "oldpass1");
        ForgetPwdActivity forget = launch(ForgetPwdActivity.class);
        View root = forget.getWindow().getDecorView();
        View commit = forget.findViewById(com.chat.quelian.R.id.btn_register_commit);
        // Each empty field is reported in turn: phone, then code, then password. These checks run
        // before any request, so no settle is needed between clicks.
        click(commit);
        assertEquals("请输入手机号", latestToast());
        type(root, R.id.et_register_phone, "13900004444");
        click(commit);
        assertEquals("请输入验证码", latestToast());
        type(root, R.id.et_register_code, "000000");
        click(commit);
        assertEquals("请输入密码", latestToast());
        type(root, R.id.et_register_password, "newpass1");
        click(commit);
        // Only this last click sends a request; the server rejects 000000, and the old password
        // still matches.
        settle();
        assertEquals("修改失败", latestToast());
        assertTrue(user.passwordMatches("oldpass1"));
    }
}
