/*
 * Drives the post screens end to end against the local server. Each test seeds posts, likes and
 * comments directly in the server's Bbs store, opens the feed, details, add or likers screen, and
 * clicks and types as a user would. It then checks both the shown texts and the store. settle is
 * called after each action that reaches the server and before any check. Started activities are
 * taken from nextStarted and launched by the test itself. Failures are injected per request path
 * with failing, scoped by try-with-resources to the steps inside the block.
 */
package com.chat.laty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chat.laty.feature.home.HomeActivity;
import com.chat.laty.feature.home.dynamic.DynamicAddActivity;
import com.chat.laty.feature.home.dynamic.DynamicDetailsActivity;
import com.chat.laty.feature.home.dynamic.DynamicFragment;
import com.chat.laty.feature.home.dynamic.DynamicLikesActivity;
import com.chat.laty.feature.home.dynamic.DynamicListFragment;
import com.chat.laty.ui.activity.ImagePreviewActivity;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.Bbs;
import localserver.Store;
import localserver.User;

/**
 * D1 the feed, D2 posting with images, D3 details, D4 likes, D5 comments, D6 likers, D7 deleting.
 */
public class DynamicTest extends AppTestCase {

    /**
     * me is the account the app is logged in as; hong and ming are other accounts that author
     * posts, likes and comments, and bbs is the server's post store that tests both seed and
     * inspect.
     */
    private User me;
    private User hong;
    private User ming;
    private Bbs bbs;

    /**
     * Runs before every test, so each one starts logged in as me, with the two other users made
     * and bbs taken from the current server store.
     */
    @Before
    public void users() {
        me = logIn("13570070001", "我自己", 1);
        hong = otherUser("13570070002", "小红", 1);
        ming = otherUser("13570070003", "小明", 0);
        bbs = server.store().bbs();
    }

    /** D1: 广场 shows public posts, a row follows, likes and opens; after 关注 and back the details' unlike reaches the list. */
    @Test
    public void browseFeedFollowAndLike() {
        // Three posts are seeded: ming's, hong's with an image, and hong's added with 0 as its
        // last argument. The count of two below shows that only the first two reach 广场, with the
        // one added later on top.
        bbs.add(ming.id, "小明的日常", new ArrayList<>(), "深圳", 1);
        Bbs.Post view = bbs.add(hong.id, "小红的风景", Arrays.asList("images/a.png"), "深圳", 1);
        bbs.add(hong.id, "小红的秘密", new ArrayList<>(), "深圳", 0);
        HomeActivity home = homeTab("动态");
        View square = feed(home, 0).getView();
        View row = feedRow(square, 0);
        assertEquals("小红的风景", text(row, R.id.tv_dynamic_list_content));
        // The post was added with 深圳, yet the row must show 保密.
        assertEquals("保密", text(row, R.id.tv_dynamic_list_address));
        assertEquals("小明的日常", text(feedRow(square, 1), R.id.tv_dynamic_list_content));
        assertEquals(2, count(square, R.id.rv_dynamic_list_list));

        // Following from the row must reach the server and also relabel the row itself without a
        // reload.
        click(row.findViewById(R.id.ll_dynamic_list_follow));
        settle();
        assertEquals("关注成功", latestToast());
        assertTrue(server.store().isFollowing(me.id, hong.id));
        assertEquals("已关注", text(feedRow(square, 0), R.id.tv_dynamic_list_follow));

        click(feedRow(square, 0).findViewById(R.id.ll_dynamic_list_like));
        settle();
        assertEquals("点赞成功", latestToast());
        assertTrue(view.likes.containsKey(me.id));
        assertEquals("1", text(feedRow(square, 0), R.id.tv_dynamic_list_like));

        // Moving to the third page and back sends the feed pages through the pager again;
        // drawFrames and settle after each switch let each page lay out and load before the next
        // move.
        ViewPager pager = home.findViewById(R.id.vp_dynamic_pager);
        for (int page : new int[]{2, 0}) {
            pager.setCurrentItem(page);
            drawFrames(home);
            settle();
        }
        // The square view is looked up again, so the later rows come from the view the page holds
        // now.
        square = feed(home, 0).getView();
        click(feedRow(square, 0));
        // The row's click is checked through the intent it asks to start: its id extra must be the
        // post's id, and the same intent then launches the details.
        Intent intent = nextStarted(home);
        assertEquals(view.id, intent.getIntExtra("id", 0));
        DynamicDetailsActivity details = launch(DynamicDetailsActivity.class, intent);
        settle();
        // Unliking in details and closing it must bring the row's count from 1 back to 0 with no
        // refresh of the list.
        click(details.findViewById(R.id.tv_dynamic_details_like));
        settle();
        details.finish();
        settle();
        assertEquals("0", text(feedRow(square, 0), R.id.tv_dynamic_list_like));
    }

    /** D1 check: pages of 20, each post once after a pull to refresh; a failed page ends its load-more and is asked again; a short page ends the paging with a toast. */
    @Test
    public void feedPagesByTwenty() throws Exception {
        // Twenty-one posts is one more than a page, so the first load shows 20 and a second page
        // holds exactly 1.
        for (int i = 1; i <= 21; i++) {
            bbs.add(hong.id, "第" + i + "条", new ArrayList<>(), "深圳", 1);
        }
        DynamicListFragment newest = feed(homeTab("动态"), 1);
        RecyclerView list = newest.getView().findViewById(R.id.rv_dynamic_list_list);
        assertEquals(20, list.getAdapter().getItemCount());
        // A pull to refresh reloads page one; the count stays 20 rather than 40, so the refreshed
        // page replaces the rows instead of being appended.
        newest.onRefresh(newest.getView().findViewById(R.id.rl_dynamic_list_refresh));
        settle();
        assertEquals(20, list.getAdapter().getItemCount());
        SmartRefreshLayout refresh = newest.getView().findViewById(R.id.rl_dynamic_list_refresh);
        // Load-more starts while the list request fails; after the block the layout must not be
        // loading, so the failure ended the load instead of leaving it hanging.
        try (AutoCloseable off = failing("bbs/list")) {
            startLoadMore(refresh);
            settle();
        }
        assertFalse(refresh.isLoading());
        // The same page is asked again with requests working; waitFor is needed because the count
        // reaches 21 only once the response is handled.
        newest.onLoadMore(newest.getView().findViewById(R.id.rl_dynamic_list_refresh));
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        // No settle follows this call, so the toast must come at once from the state the one-post
        // page left behind.
        newest.onLoadMore(newest.getView().findViewById(R.id.rl_dynamic_list_refresh));
        assertEquals("没有更多数据了", latestToast());
    }

    /** D1 check: the cached feed is the account's own: the next user on this phone never sees the last one's private post. */
    @Test
    public void feedCacheIsPerAccount() {
        // A post of me added with 0 as its last argument shows in 最新 for me; once another account
        // logs in on the same app, that page must be empty rather than showing the rows cached for
        // the first account.
        bbs.add(me.id, "我的秘密", new ArrayList<>(), "深圳", 0);
        assertEquals("我的秘密", text(feedRow(feed(homeTab("动态"), 1).getView(), 0), R.id.tv_dynamic_list_content));
        logIn("13570070004", "新账号", 0);
        assertEquals(0, count(feed(homeTab("动态"), 1).getView(), R.id.rv_dynamic_list_list));
    }

    /** D2: text and a picture from the gallery, posted from the title bar; the feed shows it. */
    @Test
    public void postWithImage() throws Exception {
        HomeActivity home = homeTab("动态");
        click(home.findViewById(R.id.iv_dynamic_release));
        DynamicAddActivity add = launch(DynamicAddActivity.class, nextStarted(home));
        // Six characters are typed, so the counter reads 6 out of 200.
        type(root(add), R.id.et_dynamic_add_conent, "今天天气真好");
        assertEquals("6/200", text(root(add), R.id.tv_dynamic_add_num));
        View publish = add.findViewById(R.id.dynamic_add_st);
        assertTrue(publish.getParent() instanceof TitleBar);
        click(publish);
        assertEquals("图片不能为空", latestToast());

        // Row 0 of the image list is tapped while no image is chosen, and pickPicture supplies the
        // picture.
        click(row(root(add).findViewById(R.id.rl_dynamic_details_add_list), 0));
        pickPicture(add);
        // Switching this on is what makes the stored post's openswitch 1, as checked below.
        click(add.findViewById(R.id.sb_dynamic_add_open));
        click(publish);
        settle();

        // Publishing ends in this tips dialog, and the add screen finishes once its confirm is
        // tapped.
        Dialog tips = dialogWith("您的动态已发布，请等待审核！！");
        assertNotNull(tips);
        click(tips.findViewById(R.id.tv_message_confirm));
        settle();
        assertTrue(add.isFinishing());
        Bbs.Post post = bbs.posts().get(0);
        assertEquals("今天天气真好", post.content);
        assertEquals(1, post.openswitch);
        assertEquals(1, post.images.size());
        // The post's image path must contain the name of the latest upload, tying the stored
        // picture to the file just sent.
        List<Store.Stored> uploads = server.store().uploads();
        assertTrue(post.images.get(0).contains(uploads.get(uploads.size() - 1).name));
        // the feed reloads its stored page at once; a pull to refresh brings the new post
        DynamicListFragment square = feed(home, 0);
        square.onRefresh(square.getView().findViewById(R.id.rl_dynamic_list_refresh));
        settle();
        assertEquals("今天天气真好", text(feedRow(square.getView(), 0), R.id.tv_dynamic_list_content));
    }

    /** D2 check: after a failed upload, then a failed publish, the add tile still adds, and the post carries every image then chosen. */
    @Test
    public void postAgainAfterFailures() throws Exception {
        DynamicAddActivity add = launch(DynamicAddActivity.class);
        RecyclerView images = add.findViewById(R.id.rl_dynamic_details_add_list);
        click(row(images, 0));
        pickPicture(add);
        // The upload fails first; then, with uploads working, the publish itself fails. After each
        // failure a picture is added through the last row, which is the add tile once images are
        // shown. The first picture plus one per failure gives the 3 images the final post must
        // carry, so neither failure lost an image or the add tile.
        for (String path : new String[]{"common/ossUpload", "bbs/add"}) {
            try (AutoCloseable off = failing(path)) {
                click(add.findViewById(R.id.dynamic_add_st));
                settle();
            }
            click(row(images, images.getAdapter().getItemCount() - 1));
            pickPicture(add);
        }
        click(add.findViewById(R.id.dynamic_add_st));
        settle();
        assertEquals(3, bbs.posts().get(0).images.size());
    }

    /** D3 check: with the details not loaded, 关注 does nothing; D6 check: a failed page of likers ends its load-more and is asked again. */
    @Test
    public void detailsAndLikersAfterFailures() throws Exception {
        Bbs.Post post = bbs.add(hong.id, "小红的风景", new ArrayList<>(), "深圳", 1);
        DynamicDetailsActivity details;
        // The details open while their request fails, so the screen holds no post, and 关注 must
        // then record no follow of hong.
        try (AutoCloseable off = failing("bbs/detail")) {
            details = openDetails(post);
        }
        click(details.findViewById(R.id.tv_dynamic_details_follow));
        settle();
        assertFalse(server.store().isFollowing(me.id, hong.id));

        // Twenty-one likes come from ids 9001 to 9021, none of them a user set up here. The helper
        // must end with all 21 likers after a failed load-more and a repeated one.
        for (int i = 1; i <= 21; i++) {
            bbs.toggleLike(post, 9000 + i);
        }
        DynamicLikesActivity likes = launch(DynamicLikesActivity.class, new Intent(app, DynamicLikesActivity.class).putExtra("id", post.id));
        settle();
        SmartRefreshLayout refresh = likes.findViewById(R.id.rl_dynamic_likes_refresh);
        assertEquals(21, loadMoreAfterFailure(refresh, "bbs/likes"));
    }

    /** D3: author, text, photos, likers and comments; X2: the photos full screen, loaded, a tap closes; D6: the full likers list. */
    @Test
    public void detailsAndLikers() {
        // Two images, one like and one comment by ming: each count on the details reads 1 and the
        // photo grid has two cells.
        Bbs.Post post = bbs.add(hong.id, "小红的风景", Arrays.asList("images/a.png", "images/b.png"), "深圳", 1);
        bbs.toggleLike(post, ming.id);
        bbs.comment(post, ming.id, "真好看", "全国");
        DynamicDetailsActivity details = openDetails(post);
        View root = root(details);
        assertEquals("小红", text(root, R.id.tv_dynamic_details_name));
        assertEquals("小红的风景", text(root, R.id.tv_dynamic_details_content));
        assertEquals("1", text(root, R.id.tv_dynamic_details_like));
        assertEquals("1", text(root, R.id.tv_dynamic_details_message));
        assertEquals("最新评论（1）", text(root, R.id.tv_dynamic_details_comments));
        assertEquals("真好看", text(row(root.findViewById(R.id.rl_dynamic_details_comments_list), 0), R.id.tv_dynamic_comments_content));
        assertEquals(1, count(root, R.id.rl_dynamic_details_like_list));

        // Tapping the second photo opens the preview with both photos in its pager. waitFor holds
        // until both pages have a drawable, since the images load asynchronously. A tap on a page
        // then closes the preview.
        click(row(root.findViewById(R.id.rv_dynamic_list_photo), 1));
        Intent preview = nextStarted(details);
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        ImagePreviewActivity photos = launch(ImagePreviewActivity.class, preview);
        ViewPager pager = photos.findViewById(R.id.vp_image_preview_pager);
        assertEquals(2, pager.getAdapter().getCount());
        waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null && ((ImageView) pager.getChildAt(1)).getDrawable() != null);
        click(pager.getChildAt(0));
        assertTrue(photos.isFinishing());

        // The likers area opens the full list, whose row shows ID followed by the id of ming's
        // record in post.likes.
        click(details.findViewById(R.id.ll_dynamic_details_like));
        DynamicLikesActivity likes = launch(DynamicLikesActivity.class, nextStarted(details));
        settle();
        View liker = row(root(likes).findViewById(R.id.rv_dynamic_likes_list), 0);
        assertEquals("小明", text(liker, R.id.tv_dynamic_likes_name));
        assertEquals("ID " + post.likes.get(ming.id).id, text(liker, R.id.tv_dynamic_likes_id));
    }

    /** D4: the like toggles and counts; D5: a comment lists under the post, an empty one is refused. */
    @Test
    public void likeAndComment() {
        Bbs.Post post = bbs.add(hong.id, "小红的风景", new ArrayList<>(), "深圳", 1);
        DynamicDetailsActivity details = openDetails(post);
        View root = root(details);
        // Two taps toggle the like; each reaches the server with its own toast, and the second
        // leaves the count at 0 and post.likes empty.
        click(details.findViewById(R.id.tv_dynamic_details_like));
        settle();
        assertEquals("点赞成功", latestToast());
        assertEquals("1", text(root, R.id.tv_dynamic_details_like));
        click(details.findViewById(R.id.tv_dynamic_details_like));
        settle();
        assertEquals("取消点赞", latestToast());
        assertEquals("0", text(root, R.id.tv_dynamic_details_like));
        assertTrue(post.likes.isEmpty());

        click(details.findViewById(R.id.ll_dynamic_details_send));
        Dialog input = latestDialog();
        // Two spaces count as no comment, and sending them is refused with a toast.
        type(root(input), R.id.et_input_text_msg, "  ");
        click(input.findViewById(R.id.tv_input_text_msg_send));
        settle();
        assertEquals("请输入评论内容", latestToast());

        click(details.findViewById(R.id.ll_dynamic_details_send));
        input = latestDialog();
        type(root(input), R.id.et_input_text_msg, "拍得真好");
        click(input.findViewById(R.id.tv_input_text_msg_send));
        settle();
        assertEquals("评论成功", latestToast());
        // The comment must be stored on the post, listed under it, and counted in the header.
        assertEquals("拍得真好", post.comments.get(0).content);
        assertEquals("最新评论（1）", text(root, R.id.tv_dynamic_details_comments));
        assertEquals("拍得真好", text(row(root.findViewById(R.id.rl_dynamic_details_comments_list), 0), R.id.tv_dynamic_comments_content));
    }

    /** D7: the author deletes a comment and then the post; others get no delete menu. */
    @Test
    public void ownerDeletes() {
        Bbs.Post others = bbs.add(hong.id, "小红的风景", new ArrayList<>(), "深圳", 1);
        DynamicDetailsActivity details = openDetails(others);
        // On hong's post the 更多 menu offers 举报 but no 删除动态; the dialog is dismissed before the
        // next screen opens.
        click(withText(findFirst(root(details), TitleBar.class), "更多"));
        assertNotNull(dialogWith("举报"));
        assertNull(dialogWith("删除动态"));
        latestDialog().dismiss();

        // This time the post is by me with a comment by ming, so me, as author, may delete a
        // comment written by someone else.
        Bbs.Post mine = bbs.add(me.id, "我的动态", new ArrayList<>(), "深圳", 0);
        bbs.comment(mine, ming.id, "路过", "全国");
        details = openDetails(mine);
        View root = root(details);
        click(row(root.findViewById(R.id.rl_dynamic_details_comments_list), 0));
        click(withText(root(dialogWith("删除评论")), "删除评论"));
        settle();
        // ShadowToast.showedToast looks at every toast shown in the test, not only the latest one.
        assertTrue(ShadowToast.showedToast("删除成功"));
        assertTrue(mine.comments.isEmpty());

        // Deleting the post removes it from the store, so bbs.post returns null, and closes the
        // details screen.
        click(withText(findFirst(root, TitleBar.class), "更多"));
        click(withText(root(dialogWith("删除动态")), "删除动态"));
        settle();
        assertNull(bbs.post(mine.id));
        assertTrue(details.isFinishing());
    }

    /** The feed page of the dynamic tab: 0 广场, 1 最新, 2 关注. */
    private DynamicListFragment feed(HomeActivity home, int index) {
        // Selects the page in the tab's pager, settles, then matches the child fragment by its
        // index argument rather than its place in the fragment list; throws AssertionError when no
        // page carries that index.
        DynamicFragment dynamic = page(home, DynamicFragment.class);
        ((ViewPager) dynamic.requireView().findViewById(R.id.vp_dynamic_pager)).setCurrentItem(index);
        settle();
        for (Fragment page : dynamic.getChildFragmentManager().getFragments()) {
            if (page instanceof DynamicListFragment && page.getArguments().getInt("index") == index) {
                return (DynamicListFragment) page;
            }
        }
        throw new AssertionError("no feed page " + index);
    }

    /**
     * Settles before returning, so callers see the loaded screen, or the failed one when run under
     * failing.
     */
    private DynamicDetailsActivity openDetails(Bbs.Post post) {
        Intent intent = new Intent(app, DynamicDetailsActivity.class).putExtra("id", post.id);
        DynamicDetailsActivity details = launch(DynamicDetailsActivity.class, intent);
        settle();
        return details;
    }

    /** The row at position of the feed list under root. */
    private static View feedRow(View root, int position) {
        return row(root.findViewById(R.id.rv_dynamic_list_list), position);
    }
}
