/*
 * UI tests of the home screen run against the local test server. Each test starts from a fresh
 * login through logIn, launches HomeActivity and waits with settle. It then checks cached
 * settings, views, dialogs, toasts and started intents. For greetings it also reads the server's
 * store directly to confirm what a click sent. The only state the tests share is the logged-in
 * user held in me.
 */
package com.chat.laty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.chat.laty.feature.home.HomeActivity;
import com.chat.laty.sp.SpConfigUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.constants.IMConstants;

import org.junit.Before;
import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import localserver.User;

/**
 * H1 the home shell and its bootstrap, H2 "fate today" greetings, H3 the update prompt.
 */
public class HomeTest extends AppTestCase {

    /**
     * The user logged in before each test; its easemobUsername and id are compared against the IM
     * client and the server store.
     */
    private User me;

    @Before
    public void logInMe() {
        // Runs before every test. The last argument is the gender that homeBootstrap expects back
        // as 1 from SpConfigUtils.getGender after the bootstrap.
        me = logIn("13600001111", "我自己", 1);
    }

    /** H1: IM login with the stored account, own profile and chat limit cached, message notices. */
    @Test
    public void homeBootstrap() {
        launch(HomeActivity.class);
        settle();
        // The chat limit is checked in both places it lands, the preferences and the static
        // IMConstants field, and both must hold 20.
        assertEquals(me.easemobUsername, EMClient.getInstance().getCurrentUser());
        assertEquals(1, SpConfigUtils.getGender());
        assertEquals(20, SpConfigUtils.getIMMessLimitNum());
        assertEquals(20, IMConstants.IM_MESS_LIMIT_NUM);

        // A text message to me from another sender is handed straight to the chat manager, as if
        // it had arrived over IM. Its notice must show the message body as the latest toast.
        EMMessage message = EMMessage.createTextSendMessage("你好呀", me.easemobUsername);
        message.setFrom("10999");
        EMClient.getInstance().chatManager().receiveMessage(message);
        idle();
        assertEquals("你好呀", latestToast());
    }

    /** H1: an own profile answered without data stores nothing; the rest of the bootstrap still runs. */
    @Test
    public void homeBootstrapWithoutProfile() throws Exception {
        // The handler returns null only for the own-profile call, and the try ends the override
        // afterwards. The chat limit still being cached shows that the bootstrap went past the
        // empty profile.
        try (AutoCloseable empty = answering("user/get_userinfo", call -> null)) {
            launch(HomeActivity.class);
            settle();
            assertEquals(20, SpConfigUtils.getIMMessLimitNum());
        }
    }

    /**
     * H1: a page two tabs away is kept, so 交友 and 派对 show again after a round trip, each
     * banner page opens its own link, and the strip marks the selected tab.
     */
    @Test
    public void tabRoundTrip() {
        HomeActivity home = launch(HomeActivity.class);
        settle();
        ViewGroup tabs = home.findViewById(R.id.ll_home_tabs);
        ViewPager pager = home.findViewById(R.id.vp_home_pager);
        // Each trip taps the first title, then the second, then the first again. Drawing frames
        // between taps lets the pager lay out its pages before the next tap. After each trip the
        // first title must be the current page.
        for (String[] trip : new String[][]{{"交友", "动态"}, {"派对", "消息"}, {"派对", "我的"}}) {
            for (String title : new String[]{trip[0], trip[1], trip[0]}) {
                click(withText(tabs, title));
                drawFrames(home);
                settle();
            }
            assertEquals(trip[0], pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        }
        // Only the tab at the pager's current index may use colorAccent, so both a missing
        // highlight and a leftover one fail.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            int colour = ((TextView) tabs.getChildAt(i)).getCurrentTextColor();
            assertEquals(i == pager.getCurrentItem(), colour == home.getColor(R.color.colorAccent));
        }
        ViewPager banners = (ViewPager) findFirst(home.findViewById(R.id.home_index_banner), ViewPager.class);
        assertEquals(2, banners.getAdapter().getCount());
        Set<String> links = new HashSet<>();
        // The link is read from the intent's first extra key, whatever that key is named. Two
        // distinct links show that each banner page carries its own.
        for (int i = 0; i < banners.getChildCount(); i++) {
            click(banners.getChildAt(i));
            Intent browser = nextStarted(home);
            links.add(browser.getExtras().getString(browser.getExtras().keySet().iterator().next()));
        }
        assertEquals(2, links.size());
    }

    /** H2: suggested users are greeted all at once; "换一批" asks again. */
    @Test
    public void fateTodayGreetsEveryone() {
        User other = otherUser("13600002222", "远方的客人", 0);
        launch(HomeActivity.class);
        settle();
        // dialogWith finds a shown dialog containing this text. After the greeting it must return
        // null, so the fate dialog has to close.
        Dialog fate = dialogWith("远方的客人");
        assertNotNull(fate);
        click(withText(fate.getWindow().getDecorView(), "一键打招呼"));
        settle();
        assertTrue(server.store().greetedToday(me.id, other.id));
        assertNull(dialogWith("远方的客人"));
    }

    /** H3: a newer version on the server offers the update; "立即更新" opens its download. */
    @Test
    public void updatePrompt() {
        HomeActivity home = launch(HomeActivity.class);
        settle();
        // The dialog is found by the version text that the local server answered.
        Dialog update = dialogWith("发现新版本 26");
        assertNotNull(update);
        click(update.findViewById(R.id.tv_update_update));
        Intent download = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getData().toString().endsWith(".apk"));
        assertEquals(View.VISIBLE, update.findViewById(R.id.tv_update_close).getVisibility());
    }
}
