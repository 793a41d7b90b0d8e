/*
 * Drives app start-up through the Application and SplashActivity to check which setup depends on
 * stored privacy consent and where the launcher sends the user next. The first three tests clear
 * the default uncaught-exception handler first, so finding a CrashHandler afterwards shows that
 * consent-gated setup ran. A first run goes consent dialog, guide pager, then login. A stored
 * consent followed by app.onCreate skips straight to login, or to home when a token is stored.
 */
package com.chat.laty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.chat.laty.feature.home.HomeActivity;
import com.chat.laty.feature.login.LoginPreActivity;
import com.chat.laty.other.CrashHandler;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.laty.ui.activity.BrowserActivity;
import com.chat.laty.ui.activity.SplashActivity;
import com.hjq.base.BaseActivity;
import com.hjq.http.EasyConfig;

import org.junit.Test;

/**
 * S1 the Application starts; S2 the launcher: consent, guide, then login or home.
 */
public class StartTest extends AppTestCase {

    /** S1: without consent only the base SDKs start; with stored consent the delayed ones too. */
    @Test
    public void applicationStartsWithAndWithoutConsent() throws Exception {
        // Clearing the handler first makes the later null check meaningful: any handler seen after
        // onCreate was installed by it.
        Thread.setDefaultUncaughtExceptionHandler(null);
        app.onCreate();
        assertFalse(BaseActivity.isPrivacyAgreed());
        // The HTTP layer is pointed at the local test server even before consent, so requests
        // already reach it on the consent-free path.
        assertEquals(server.url(), EasyConfig.getInstance().getServer().getHost());
        // CrashHandler belongs to the delayed setup, so no default handler may be installed while
        // consent is missing.
        assertNull(Thread.getDefaultUncaughtExceptionHandler());

        // Storing consent and calling onCreate again simulates a later cold start that finds the
        // consent already saved.
        agreePrivacy();
        app.onCreate();
        assertTrue(BaseActivity.isPrivacyAgreed());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }

    /** S2: first run shows the consent dialog; agreeing shows the guide, then the login page. */
    @Test
    public void firstRunAgreeGuideThenLogin() {
        Thread.setDefaultUncaughtExceptionHandler(null);
        SplashActivity splash = launch(SplashActivity.class);
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.tv_welcome_content);
        // the agreements open in the in-app browser
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // Exactly two clickable spans are expected; only the first is followed, and it must start
        // BrowserActivity with its page in the "url" extra.
        assertEquals(2, links.length);
        links[0].onClick(content);
        Intent browser = nextStarted(splash);
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://app.example/yonghuxieyi2.html", browser.getStringExtra("url"));

        // One click both dismisses the dialog and persists the outcome: the first-run flag, the
        // consent, and the delayed setup shown by CrashHandler.
        click(dialog.findViewById(R.id.btn_welcome_agree));
        assertFalse(dialog.isShowing());
        assertEquals("YES", SpConfigUtils.getIsFirst());
        assertTrue(SpConfigUtils.isPrivacyAgreed());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        ViewPager guide = splash.findViewById(R.id.vp_guide_pager);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The guide has three pages, and the complete button is hidden until the last one (index
        // 2) is current. Without setCurrentItem(2) and idle() the click would land on a view that
        // is not shown.
        assertEquals(3, guide.getAdapter().getCount());
        View complete = splash.findViewById(R.id.btn_guide_complete);
        assertFalse(complete.isShown());
        guide.setCurrentItem(2);
        idle();
        click(complete);
        // Without a token the guide ends on the login entry, and the splash finishes so it does
        // not stay on the back stack.
        assertEquals(LoginPreActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** S2: declining closes the app and stores no consent. */
    @Test
    public void declineClosesApp() {
        Thread.setDefaultUncaughtExceptionHandler(null);
        SplashActivity splash = launch(SplashActivity.class);
        // Declining is the other button of the same first-run dialog.
        click(latestDialog().findViewById(R.id.tv_welcome_disagree));
        assertTrue(splash.isFinishing());
        assertFalse(SpConfigUtils.isPrivacyAgreed());
        assertNull(Thread.getDefaultUncaughtExceptionHandler());
        // A null from nextStarted means the decline path started no screen at all.
        assertNull(nextStarted(splash));
    }

    /** S2: a returning user skips dialog and guide: login without a token, home with one. */
    @Test
    public void returningUserGoesStraightOn() {
        agreePrivacy();
        app.onCreate();
        SplashActivity splash = launch(SplashActivity.class);
        // A null dialog shows that a stored consent suppresses the consent dialog, and the guide
        // is skipped as well.
        assertNull(latestDialog());
        Intent next = nextStarted(splash);
        assertNotNull(next);
        assertEquals(LoginPreActivity.class.getName(), next.getComponent().getClassName());

        // Any stored token is enough to send the next launch to home; the test does not check the
        // token's value with the server.
        SpConfigUtils.setToken("token");
        splash = launch(SplashActivity.class);
        assertEquals(HomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
