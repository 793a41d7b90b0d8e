/*
 * UI tests of the home index, the party tab and the screens they open, each run after a fresh
 * login against the local server's store. Tests seed users, photos, calls, gifts and phrases in
 * the store, then open HomeActivity through homePage, which also keeps it in home for later intent
 * checks. Rows are read with rowTexts and compared after only has dropped users left by other
 * tests. Lists are found through the pager's fragments, so a page must have built its view before
 * userList reaches it.
 */
package com.chat.laty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chat.laty.feature.home.HomeActivity;
import com.chat.laty.feature.home.dynamic.PersonalCenterActivity;
import com.chat.laty.feature.home.index.CPListActivity;
import com.chat.laty.feature.home.index.CloseListActivity;
import com.chat.laty.feature.home.index.IndexFragment;
import com.chat.laty.feature.home.index.LanguageChatFragment;
import com.chat.laty.feature.home.index.PopularListActivity;
import com.chat.laty.feature.home.index.RankListActivity;
import com.chat.laty.ui.activity.BrowserActivity;
import com.chat.laty.ui.activity.ChatMessageActivity;
import com.chat.laty.ui.activity.SearchAddFriendActivity;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.Store;
import localserver.User;

/**
 * H4 browse users, H5 filter, H6 greet, H7 search and add, H8 banners, H9 rankings, H10 voice
 * rooms, H11 CP and intimacy lists.
 */
public class IndexTest extends AppTestCase {

    /**
     * Logged in with gender 1, which is why browseUsers expects gender-0 users first.
     */
    private User me;

    @Before
    public void logInMe() {
        me = logIn("13800001111", "我自己", 1);
    }

    /**
     * Set by homePage; nextStarted(home) and page(home, ...) need homePage to have run first in
     * the same test.
     */
    private HomeActivity home;

    private <T extends Fragment> T homePage(Class<T> type) {
        // Each call launches a new home screen and replaces home, then returns the pager fragment
        // of the given type.
        home = launch(HomeActivity.class);
        settle();
        return page(home, type);
    }

    /** The texts of the views with this id in every row, scrolling down the list. */
    private static List<String> rowTexts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // Loops up to the adapter's count rather than the attached children, so rows below the
        // visible area are read too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(text(row(list, i), id));
        }
        return out;
    }

    /** The texts among these, in list order. */
    private static List<String> only(List<String> texts, String... wanted) {
        List<String> out = new ArrayList<>(texts);
        // retainAll on a copy keeps list order and duplicates and leaves texts untouched, so an
        // order check ignores unrelated users.
        out.retainAll(Arrays.asList(wanted));
        return out;
    }

    private static RecyclerView userList(IndexFragment index, int tab) {
        // Takes the tab's fragment from the index pager adapter; requireView throws if that page
        // has no view yet.
        return index.mIndexPagerAdapter.getItem(tab).requireView().findViewById(R.id.rv_make_friend_list);
    }

    /** A user with a profile who has just logged in. */
    private User onlineUser(String mobile, String nickname, int gender) {
        User u = otherUser(mobile, nickname, gender);
        // Issuing a token is what makes this user count as just logged in.
        server.store().issueToken(u);
        return u;
    }

    /** H4: 推荐 lists the other sex first, without the service account; a row opens the profile. */
    @Test
    public void browseUsers() {
        User wang = onlineUser("13800002222", "浏览老王", 0);
        // The photo gives this row the picture strip that is checked as visible below.
        server.store().addPhoto(wang.id, "images/beach.png", "image", 1);
        onlineUser("13800003333", "浏览小美", 1);
        onlineUser("13800004444", "浏览新人", 0);
        IndexFragment index = homePage(IndexFragment.class);
        RecyclerView recommend = userList(index, 0);
        List<String> names = rowTexts(recommend, R.id.make_friend_user_name);
        assertFalse(names.contains("官方客服"));
        // Both other-sex users must appear in this order. 浏览小美, the same sex as me, may be
        // missing, but must never sit above 浏览老王.
        assertEquals(Arrays.asList("浏览新人", "浏览老王"), only(names, "浏览新人", "浏览老王"));
        assertFalse(names.indexOf("浏览小美") >= 0 && names.indexOf("浏览小美") < names.indexOf("浏览老王"));

        assertEquals(View.VISIBLE, row(recommend, names.indexOf("浏览老王")).findViewById(R.id.make_friend_rv).getVisibility());
        click(row(recommend, names.indexOf("浏览老王")));
        Intent profile = nextStarted(home);
        assertEquals(PersonalCenterActivity.class.getName(), profile.getComponent().getClassName());
        // The profile id travels as a string extra, so the numeric id is compared as text.
        assertEquals(String.valueOf(wang.id), profile.getStringExtra("user_id"));
    }

    /** H5: 筛选 with an age range and a sex asks the server again; only matching users stay. */
    @Test
    public void filterByAgeAndSex() {
        // Ages are set on the store's users directly. With 18-25 and 女 picked, only 筛选小美 (22,
        // gender 1) matches; 筛选大美 is 35 and 筛选老王 has gender 0.
        onlineUser("13800002222", "筛选老王", 0).age = "22";
        onlineUser("13800003333", "筛选小美", 1).age = "22";
        onlineUser("13800004444", "筛选大美", 1).age = "35";
        IndexFragment index = homePage(IndexFragment.class);
        click(index.requireView().findViewById(R.id.tv_make_friend_screen));
        // earlier tests' screens still listen on the app-wide event bus: this screen's dialog is the latest
        Dialog screen = latestDialog();
        assertNotNull(withText(screen.getWindow().getDecorView(), "筛选"));
        click(withText(screen.getWindow().getDecorView(), "18-25"));
        click(withText(screen.getWindow().getDecorView(), "女"));
        click(screen.findViewById(R.id.tv_screen_confirm));
        settle();
        // Confirming must close the dialog as well as reload the list.
        assertFalse(screen.isShowing());
        RecyclerView list = userList(index, 0);
        assertEquals(Arrays.asList("筛选小美"), only(rowTexts(list, R.id.make_friend_user_name), "筛选老王", "筛选小美", "筛选大美"));
        // Every remaining row must parse as an age inside the picked range; an age that is not a
        // number fails in parseInt.
        for (String age : rowTexts(list, R.id.make_friend_user_age)) {
            assertTrue(age, Integer.parseInt(age) >= 18 && Integer.parseInt(age) <= 25);
        }
    }

    /** H6: a saved phrase is picked and paid for; the greeted row then opens the chat. A refused call leaves no one on a call; a billed one does. */
    @Test
    public void greetWithSavedPhrase() {
        // Balance 100 before and 90 after, so one greeting costs 10 here.
        me.money = 100;
        User other = onlineUser("13800002222", "招呼老王", 0);
        // The first call is started without billing and leaves me free. 通话老李's call has one billed
        // minute, so his row must hide its greet button.
        server.store().startCall(me.id, other.id, "voice", 10);
        server.store().startCall(onlineUser("13800003333", "通话老李", 0).id, me.id, "voice", 10).minutes = 1;
        server.store().addStatement(me.id, "你好呀，交个朋友");
        IndexFragment index = homePage(IndexFragment.class);
        RecyclerView list = userList(index, 0);
        List<String> names = rowTexts(list, R.id.make_friend_user_name);
        assertFalse(row(list, names.indexOf("通话老李")).findViewById(R.id.make_friend_say_hi2).isShown());
        int position = names.indexOf("招呼老王");
        click(row(list, position).findViewById(R.id.make_friend_say_hi2));
        settle();
        // The phrase offered in the picker is the one saved in the store above; tapping it sends
        // the paid greeting.
        Dialog replies = dialogWith("你好呀，交个朋友");
        click(withText(replies.getWindow().getDecorView(), "你好呀，交个朋友"));
        settle();
        assertEquals("打招呼成功", latestToast());
        assertEquals(90, me.money);
        // The last greeting in the store must carry this sender, receiver and phrase.
        Store.Greeting greeting = server.store().greetings().get(server.store().greetings().size() - 1);
        assertEquals(me.id, greeting.from);
        assertEquals(other.id, greeting.to);
        assertEquals("你好呀，交个朋友", greeting.content);

        // Once the user is greeted, the same button opens the chat, keyed by the other user's IM
        // name. The balance staying at 90 shows that no second greeting was paid.
        click(row(list, position).findViewById(R.id.make_friend_say_hi2));
        Intent chat = nextStarted(home);
        assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(other.easemobUsername, chat.getStringExtra("conversationId"));
        assertEquals(90, me.money);
    }

    /** H6 check: with no phrase saved and no diamonds, the server's 余额 reply opens the recharge tip. */
    @Test
    public void greetWithoutBalanceOffersRecharge() {
        User other = onlineUser("13800002222", "没钱老王", 0);
        IndexFragment index = homePage(IndexFragment.class);
        RecyclerView list = userList(index, 0);
        int position = rowTexts(list, R.id.make_friend_user_name).indexOf("没钱老王");
        click(row(list, position).findViewById(R.id.make_friend_say_hi2));
        settle();
        // The tip comes from the server's reply, and no greeting may be recorded for the pair.
        assertNotNull(dialogWith("您的余额不足，请充值后再试"));
        assertFalse(server.store().greetedToday(me.id, other.id));
    }

    /** H7: search by user ID (blank is refused), then add the user as a friend. */
    @Test
    public void searchAndAddFriend() {
        User other = otherUser("13800002222", "搜索老王", 0);
        SearchAddFriendActivity search = launch(SearchAddFriendActivity.class);
        click(search.findViewById(R.id.tv_add_im_search));
        // Searching with an empty field must stop at this toast.
        assertEquals("请输入用户ID", latestToast());

        // Spaces around the ID must not stop the match, so the single row found is 搜索老王.
        type(search.getWindow().getDecorView(), R.id.et_af_keywords, " " + other.uniqueId + " ");
        click(search.findViewById(R.id.tv_add_im_search));
        settle();
        RecyclerView list = search.findViewById(R.id.search_user_rv);
        assertEquals(Arrays.asList("搜索老王"), rowTexts(list, R.id.tv_friend_user_name));

        click(row(list, 0).findViewById(R.id.add_friend));
        // Adding asks for confirmation in a dialog; the result is then checked in the server's
        // friend list for me.
        click(latestDialog().findViewById(R.id.tv_add_friend_confirm));
        settle();
        assertTrue(server.store().listOf("friend", me.id).contains(other.id));
        assertEquals("添加成功", latestToast());

        // The avatar opens that user's profile, with the id passed as a string extra.
        click(row(list, 0).findViewById(R.id.friend_user_icon));
        assertEquals(String.valueOf(other.id), nextStarted(search).getStringExtra("user_id"));
    }

    /** H7: a failed refresh or load more ends its indicator and the next load more asks the same page; a new search replaces the rows. */
    @Test
    public void searchAgainAfterFailedLoads() throws Exception {
        // Eleven users, 小李0 to 小李10, with mobiles 13800003010 to 13800003020. 老王 is added so that
        // the second search has something else to find.
        for (int i = 0; i < 11; i++) {
            otherUser("138000030" + (10 + i), "小李" + i, 0);
        }
        otherUser("13800002222", "老王", 0);
        SearchAddFriendActivity search = launch(SearchAddFriendActivity.class);
        RecyclerView list = search.findViewById(R.id.search_user_rv);
        SmartRefreshLayout refresh = search.findViewById(R.id.search_user_smart);
        type(root(search), R.id.et_af_keywords, "小李");
        click(search.findViewById(R.id.tv_add_im_search));
        settle();
        // While the search endpoint fails, both the refresh and the load more must stop their
        // indicators. The try ends the failure before the next load.
        try (AutoCloseable off = failing("message/search_user")) {
            startRefresh(refresh);
            settle();
            assertFalse(refresh.isRefreshing());
            startLoadMore(refresh);
            settle();
            assertFalse(refresh.isLoading());
        }
        startLoadMore(refresh);
        settle();
        // All eleven rows appear only if the load more after the failures asked again for the page
        // that failed, rather than the one after it.
        assertEquals(11, rowTexts(list, R.id.tv_friend_user_name).size());

        type(root(search), R.id.et_af_keywords, "老王");
        click(search.findViewById(R.id.tv_add_im_search));
        settle();
        // A new keyword must replace the 小李 rows, not add to them.
        assertEquals(Arrays.asList("老王"), rowTexts(list, R.id.tv_friend_user_name));
    }

    /** H8: a banner of the party tab opens its link in the in-app browser. */
    @Test
    public void bannerOpensPage() {
        LanguageChatFragment party = homePage(LanguageChatFragment.class);
        ViewGroup banner = party.requireView().findViewById(R.id.home_index_banner);
        // The first ViewPager inside the banner holds its pages, and its first page is clicked.
        ViewGroup pages = (ViewGroup) findFirst(banner, ViewPager.class);
        click(pages.getChildAt(0));
        Intent browser = nextStarted(home);
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The URL is read from the intent's first extra key, whatever that key is named, and must
        // point at the local server's newcomer page.
        String url = browser.getExtras().getString(browser.getExtras().keySet().iterator().next());
        assertEquals(server.url() + "pages/banner_newcomer.html", url);
    }

    /** H9: wealth ranks by gifts given, charm by gifts received (both on the index and party tabs). */
    @Test
    public void wealthAndCharmRankings() throws Exception {
        User boss = otherUser("13800002222", "榜一大哥", 0);
        User second = otherUser("13800003333", "榜二大哥", 0);
        User star = otherUser("13800004444", "小明星", 1);
        // Both givers need a balance to pay. With the last two arguments taken as price and count,
        // 榜一大哥 gives 520 × 1 = 520 and 榜二大哥 gives 10 × 2 = 20, so the wealth list ranks the first
        // above the second.
        boss.money = second.money = 1000;
        server.store().giveGift(second, star, 1, "玫瑰", "", 10, 2);
        server.store().giveGift(boss, star, 4, "跑车", "", 520, 1);
        IndexFragment index = homePage(IndexFragment.class);
        click(index.requireView().findViewById(R.id.iv_make_friend_list));
        // The ranking button only starts an intent, so the activity is launched from that intent
        // to be tested.
        RankListActivity rank = launch(RankListActivity.class, nextStarted(home));
        settle();
        ViewPager pager = rank.findViewById(R.id.vp_rank_pager);
        RecyclerView wealth = (RecyclerView) findFirst(pager.getChildAt(0), RecyclerView.class);
        List<String> names = rowTexts(wealth, R.id.tv_popular_item_user_name);
        assertEquals(Arrays.asList("榜一大哥", "榜二大哥"), only(names, "榜一大哥", "榜二大哥", "小明星"));

        ((TabLayout) rank.findViewById(R.id.tl_rank_tab)).getTabAt(1).select();
        // The second tab is the charm page. Only 小明星 received gifts, so of the three only that
        // name may appear.
        settle();
        RecyclerView charm = (RecyclerView) findFirst(pager.getChildAt(1), RecyclerView.class);
        assertEquals(Arrays.asList("小明星"), only(rowTexts(charm, R.id.tv_popular_item_user_name), "榜一大哥", "榜二大哥", "小明星"));

        // The party tab's moods entry must list the same names in the same order as the wealth
        // ranking.
        click(page(home, LanguageChatFragment.class).requireView().findViewById(R.id.tv_index_moods));
        PopularListActivity popular = launch(PopularListActivity.class, nextStarted(home));
        settle();
        RecyclerView list = (RecyclerView) findFirst(popular.getWindow().getDecorView(), RecyclerView.class);
        assertEquals(names, rowTexts(list, R.id.tv_popular_item_user_name));
        click(popular.findViewById(R.id.tv_popular_list_charm));
        // After switching to charm, the header background must be the ARGB colour 0xFFC65FFF.
        assertEquals(0xFFC65FFF, ((ColorDrawable) popular.findViewById(R.id.rl_popular_list).getBackground()).getColor());
    }

    /** H10: the party tab lists recommended rooms, then a category's rooms. */
    @Test
    public void voiceRoomsByCategory() throws Exception {
        LanguageChatFragment party = homePage(LanguageChatFragment.class);
        RecyclerView rooms = party.requireView().findViewById(R.id.rv_index_room_list);
        // The two recommended rooms come from the local server's data.
        assertEquals(Arrays.asList("K歌之王", "今晚一起聊天"), rowTexts(rooms, R.id.tv_index_room_name));

        TabLayout tabs = party.requireView().findViewById(R.id.tl_index_tab);
        assertEquals("交友", tabs.getTabAt(1).getText().toString());
        // Tab 1 is checked to be 交友 before it is selected, so the list that follows belongs to
        // that category.
        tabs.getTabAt(1).select();
        settle();
        assertEquals(Arrays.asList("今晚一起聊天", "深夜交友局"), rowTexts(rooms, R.id.tv_index_room_name));

        SmartRefreshLayout refresh = party.requireView().findViewById(R.id.rl_index_refresh);
        startRefresh(refresh);
        settle();
        assertFalse(refresh.isRefreshing());
        // A refresh while the room list fails must still end its indicator. The next refresh after
        // the try must show the same two rooms again.
        try (AutoCloseable off = failing("room/room_list")) {
            startRefresh(refresh);
            settle();
            assertFalse(refresh.isRefreshing());
        }
        startRefresh(refresh);
        settle();
        assertEquals(Arrays.asList("今晚一起聊天", "深夜交友局"), rowTexts(rooms, R.id.tv_index_room_name));
    }

    /** The pairs a CP / intimacy page shows: the first in its head, the rest in rows. */
    private static List<String> pairs(Activity page, int nameId, int ruNameId) {
        // The head text goes first, then each row as name ❤ partner. Rows are joined by index, so
        // both id lists must have the same length.
        List<String> out = new ArrayList<>();
        out.add(text(page, R.id.tv_cp_list_top_name));
        RecyclerView rows = page.findViewById(R.id.rv_cp_list);
        List<String> ru = rowTexts(rows, ruNameId);
        List<String> names = rowTexts(rows, nameId);
        for (int i = 0; i < names.size(); i++) {
            out.add(names.get(i) + " ❤ " + ru.get(i));
        }
        return out;
    }

    /** H11: CP pairs gave gifts both ways; the intimacy list holds every pair with its level. */
    @Test
    public void cpAndIntimacyLists() throws Exception {
        User a = otherUser("13800002222", "阿强", 0);
        User b = otherUser("13800003333", "阿珍", 1);
        User c = otherUser("13800004444", "小张", 0);
        a.money = b.money = c.money = 100000;
        // 阿强 and 阿珍 give to each other, while 小张 only gives to me, so only the first pair is a CP.
        // Intimacy sums both directions: 520 × 20 + 52 × 1 = 10452 for 阿强 and 阿珍, and 520 × 30 =
        // 15600 for 小张 and me, which ranks that pair higher.
        server.store().giveGift(a, b, 4, "跑车", "", 520, 20);
        server.store().giveGift(b, a, 3, "爱心", "", 52, 1);
        server.store().giveGift(c, me, 4, "跑车", "", 520, 30);
        LanguageChatFragment party = homePage(LanguageChatFragment.class);
        click(party.requireView().findViewById(R.id.tv_index_cp));
        Activity cp = launch(CPListActivity.class, nextStarted(home));
        settle();
        List<String> cpPairs = pairs(cp, R.id.tv_cp_item_user_name, R.id.tv_cp_item_ru_user_name);
        assertTrue(cpPairs.toString(), cpPairs.contains("阿强 ❤ 阿珍"));
        assertFalse(cpPairs.toString(), cpPairs.contains("小张 ❤ 我自己"));

        click(party.requireView().findViewById(R.id.tv_index_intimate));
        Activity close = launch(CloseListActivity.class, nextStarted(home));
        settle();
        List<String> closePairs = pairs(close, R.id.tv_close_item_user_name, R.id.tv_close_item_ru_user_name);
        // closePairs holds the head at index 0, so the pair at index k is list row k - 1. row is
        // therefore the index of the 小张 pair in closePairs and of the 阿强 pair among the rows,
        // which is why the value and level below are read at row.
        int row = closePairs.indexOf("阿强 ❤ 阿珍") - 1;
        assertTrue(closePairs.toString(), row >= 0 && closePairs.indexOf("小张 ❤ 我自己") == row);
        RecyclerView rows = close.findViewById(R.id.rv_cp_list);
        assertEquals("亲密值 10452", rowTexts(rows, R.id.tv_close_item_company_value).get(row));
        assertEquals("挚爱", rowTexts(rows, R.id.tv_close_item_user_type).get(row));
    }
}
