/*
 * Gives every app test one shared local server and points the app's saved server address at it
 * before each test. After each test it clears the static state that would otherwise leak into the
 * next one. Helpers launch screens with Robolectric, type and click as a user does, and wait.
 * click and type only drain the main looper, while settle also waits until the EasyHttp thread
 * pool has answered every request, so a test calls settle after any action that reaches the
 * server. Reflection reaches private fields and methods of the app and its libraries, so renaming
 * those breaks the harness.
 */
package com.chat.laty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.chat.laty.common.MyApplication;
import com.chat.laty.feature.home.HomeActivity;
import com.chat.laty.feature.login.LoginPreActivity;
import com.chat.laty.http.server.ReleaseServer;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.laty.ui.activity.ImageSelectActivity;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyUtils;
import com.jeremyliao.liveeventbus.core.LiveEventBusCore;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import localserver.ApiException;
import localserver.Handler;
import localserver.LocalServer;
import localserver.User;

/**
 * Base of the app's tests: the server stand-in on a free loopback port, the app's server setting
 * pointing at it, and helpers to drive screens the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Started once for the whole run and shared by all tests; each test resets its data instead of
     * starting a new server.
     */
    protected static LocalServer server;
    protected MyApplication app;

    @Before
    public void setUpApp() throws Exception {
        if (server == null) {
            // Port 0 lets the system choose a free port, and url() then reports the chosen one.
            server = LocalServer.start(0);
        }
        // Clears the data the previous test left on the server.
        server.reset();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // The app reads its server address from this preference, so every request in the test goes
        // to the local server.
        SPUtils.getInstance(ReleaseServer.FILE).put(ReleaseServer.KEY_URL, server.url());
        // onCreate ran before this; the tests that start the app again start it afresh
        setStatic(MyApplication.class, "mSdkInitialized", false);
    }

    /**
     * Each test is a new process on a phone: static state of the app and its libraries starts
     * afresh (the next test's Application is created before any @Before runs).
     */
    @After
    public void endProcess() throws Exception {
        // calls still on the wire read the app's preferences: they end before the app state goes
        ThreadPoolExecutor pool = (ThreadPoolExecutor) EasyUtils.EXECUTOR;
        // Waits at most 15 seconds, polling every 10 ms, for the request pool to empty; a call
        // still running after that is left to finish on its own.
        long end = System.currentTimeMillis() + 15000;
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // These statics would otherwise already be set when the next test's Application starts.
        setStatic(MyApplication.class, "mSdkInitialized", false);
        setStatic(LoginPreActivity.class, "hasCallStart", false);
        // Clearing the cached application and the preference instances makes the next test's
        // utilities bind to its own Application and files.
        setStatic(Utils.class, "sApp", null);
        ((Map<?, ?>) getStatic(SPUtils.class, "SP_UTILS_MAP")).clear();
        // the ended test's screens stay alive: their LiveEventBus observers go with the bus
        Field bus = LiveEventBusCore.class.getDeclaredField("bus");
        // LiveEventBus keeps its channels in a private map of its singleton; clearing the map
        // drops the observers of the ended test's screens.
        bus.setAccessible(true);
        ((Map<?, ?>) bus.get(LiveEventBusCore.get())).clear();
        // ActivityUtils starts new screens from the top activity it remembers
        Field activities = Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl").getDeclaredField("mActivityList");
        // The activity list is a field of the singleton INSTANCE of a non-public class, which is
        // why the class is reached by name.
        activities.setAccessible(true);
        ((java.util.List<?>) activities.get(getStatic(activities.getDeclaringClass(), "INSTANCE"))).clear();
    }

    /**
     * A returning user with a profile, logged in as the app stores a login (token, ids, IM
     * account), with consent given and the Application started again.
     */
    protected User logIn(String mobile, String nickname, int gender) {
        // Creates the account on the server and writes the same values the login screen saves, so
        // screens see a logged-in user without going through login.
        User me = server.store().createUser(mobile);
        me.nickname = nickname;
        me.gender = gender;
        SpConfigUtils.setToken(server.store().issueToken(me));
        SpConfigUtils.setUserId(String.valueOf(me.id));
        SpConfigUtils.setUniqueId(String.valueOf(me.uniqueId));
        SpConfigUtils.setNickName(nickname);
        SpConfigUtils.setEaseUserName(me.easemobUsername);
        SpConfigUtils.setEasePassWord(me.easemobPassword);
        agreePrivacy();
        // Runs the Application's start-up again with the login and consent in place; setUp reset
        // mSdkInitialized so it starts afresh.
        app.onCreate();
        // Adds the token as a common request parameter for every request sent from now on.
        EasyConfig.getInstance().addParam("token", me.token);
        return me;
    }

    /** Another user with a profile. */
    protected User otherUser(String mobile, String nickname, int gender) {
        // Only creates the account on the server; nothing is saved on the device.
        User u = server.store().createUser(mobile);
        u.nickname = nickname;
        u.gender = gender;
        return u;
    }

    /** The privacy consent a returning user has given. */
    protected static void agreePrivacy() {
        SpConfigUtils.setIsFirst("YES");
        SpConfigUtils.setPrivacyAgreed(true);
    }

    protected static <T extends Activity> T launch(Class<T> activityClass) {
        // setup runs create, start, post-create, resume and visible. idle then runs what the
        // screen posted to the main looper, but requests to the server may still be in flight.
        T activity = Robolectric.buildActivity(activityClass).setup().get();
        idle();
        return activity;
    }

    protected static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    /** The home screen on the tab with this title. */
    protected static HomeActivity homeTab(String title) {
        HomeActivity home = launch(HomeActivity.class);
        settle();
        // The tab is found by its visible text under the tab bar.
        click(withText(home.findViewById(R.id.ll_home_tabs), title));
        settle();
        return home;
    }

    /** The home screen's page of this type. */
    protected static <T extends Fragment> T page(HomeActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Fails the test when no page of that type has been added yet.
        throw new AssertionError("no " + type);
    }

    /** WeChat's answer, delivered to the app's entry screen as the WeChat app sends it. */
    protected <T extends Activity> T fromWeChat(BaseResp resp, Class<T> entry) {
        Bundle bundle = new Bundle();
        // The response is packed into a bundle the way the WeChat app packs it, then sent through
        // the SDK's own sender.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                // The sender takes the calling package from this context, so the message carries
                // the WeChat package as its sender, as a real answer would.
                return "com.tencent.mm";
            }
        }, args);
        // Robolectric records the started activity instead of running it; the recorded intent gets
        // the token extra and is then launched as the entry screen.
        Intent callback = shadowOf(app).getNextStartedActivity();
        callback.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return launch(entry, callback);
    }

    /** Taps the control and launches the screen it starts (once the server has answered), as the phone does. */
    protected static <T extends Activity> T open(Activity from, View control, Class<T> screen) {
        click(control);
        settle();
        // Fails if the tap started a different screen than the one expected.
        Intent next = nextStarted(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T opened = launch(screen, next);
        settle();
        return opened;
    }

    /** The frames drawn while the pager slides: its pages beyond the limit lose their views at the end. */
    protected static void drawFrames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 40 frames of 16 ms each cover 640 ms of animation, and the decor is drawn after each
        // step as the screen would be.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: server replies arrive from other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idles before the first check, so a condition already met returns without sleeping.
            // Otherwise it sleeps 20 ms so that worker threads can deliver their replies.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test once 15 seconds have passed without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until every request sent through EasyHttp has been answered. */
    protected static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) EasyUtils.EXECUTOR;
        // a task just taken off the queue is counted once its thread runs it: wait for a quiet 100 ms
        int[] quiet = {0};
        // Quiet means no running task, every submitted task completed and nothing left on the main
        // looper. Five consecutive quiet checks, about 20 ms apart, make the 100 ms, and any busy
        // check resets the count to zero.
        waitFor(() -> {
            boolean done = pool.getActiveCount() == 0 && pool.getCompletedTaskCount() == pool.getTaskCount()
                    && shadowOf(Looper.getMainLooper()).isIdle();
            quiet[0] = done ? quiet[0] + 1 : 0;
            return quiet[0] >= 5;
        });
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /** The text of the TextView with this id under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(root(activity), id);
    }

    /** The row at this position, scrolled into view and laid out as the screen draws it. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // 50 ms lets the scroll, and the layout it posts, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        if (list.findViewHolderForAdapterPosition(position) == null) {
            // a list whose window is not drawn (inside a page not shown yet)
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            // Lays the list out at 1080 wide and at most 1920 high, so that rows within that area
            // get view holders.
            list.layout(0, 0, 1080, list.getMeasuredHeight());
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** How many rows the list with this id under root holds. */
    protected static int count(View root, int listId) {
        return ((RecyclerView) root.findViewById(listId)).getAdapter().getItemCount();
    }

    /** The view itself or its nearest clickable parent. */
    protected static View clickable(View view) {
        // Climbs from the view through its parents until one handles clicks; for example, a text
        // inside a clickable row returns the row.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Answers the picture picker that the screen just started with a picture from the gallery. */
    protected void pickPicture(Activity from) throws Exception {
        // The screen must have just started the picker, and that intent is used to build the
        // picker screen.
        Intent selectIntent = nextStarted(from);
        ActivityController<ImageSelectActivity> picker = Robolectric.buildActivity(ImageSelectActivity.class, selectIntent).setup();
        ImageSelectActivity select = picker.get();
        File picture = new File(app.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes an 8 by 8 PNG into the cache directory as the gallery's picture.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's own request is answered with the file's uri, which makes the picker finish
        // with its result. That result is then handed back to the calling screen for its original
        // request.
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(select.isFinishing());
        shadowOf(from).receiveResult(selectIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The picker is torn down, then settle waits for whatever request the calling screen sent
        // with the picture.
        picker.pause().stop().destroy();
        settle();
    }

    /**
     * Sets the text directly, as a paste would; text watchers fire, and idle then runs what they
     * posted.
     */
    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
        idle();
    }

    /** The first visible view under root showing this text. */
    protected static View withText(View root, String text) {
        // Matches the whole text exactly and only on shown views. The search is depth-first, so
        // the first match in child order wins, and null means no match.
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view showing this text in a popup window. */
    protected static View popupText(String text) {
        WindowManager windows = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        // Looks through every window root Robolectric has added, which includes popup windows as
        // well as activity windows.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            View found = withText(root, text);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no popup shows " + text);
    }

    /** The first view under root of this type. */
    protected static View findFirst(View root, Class<?> type) {
        // Searches depth-first, including root itself; unlike withText, it does not check
        // visibility.
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findFirst(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void click(View view) {
        // A hidden or disabled view fails the test instead of being clicked silently.
        assertTrue("not clickable: " + view, view.isShown() && view.isEnabled());
        view.performClick();
        // Only the main looper is drained, so call settle when the click sends a request.
        idle();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The showing dialog that shows this text, or null. */
    protected static Dialog dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, since the shadow's list also keeps dismissed ones.
            if (dialog.isShowing() && withText(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        return null;
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The server answers the path with the given handler until the returned handle is closed; then
     * the path's own handler answers again.
     */
    @SuppressWarnings("unchecked")
    protected static AutoCloseable answering(String path, Handler handler) throws Exception {
        Field field = LocalServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        Map<String, Handler> routes = (Map<String, Handler>) field.get(server);
        // Route keys are stored in lower case, so the path is lower-cased to replace the same
        // entry.
        String key = path.toLowerCase(Locale.ROOT);
        // put returns the handler it replaced, and closing the handle puts that handler back.
        Handler own = routes.put(key, handler);
        return () -> routes.put(key, own);
    }

    /** The server answers the path with a failure until the returned handle is closed. */
    protected static AutoCloseable failing(String path) throws Exception {
        // Every call to the path throws ApiException with this message until the handle is closed.
        return answering(path, call -> {
            throw new ApiException("网络请求异常，请检查您的网络");
        });
    }

    /** Loads more with the path failing, then again; the indicator stops each time. The list's rows after. */
    protected static int loadMoreAfterFailure(SmartRefreshLayout layout, String path) throws Exception {
        // try-with-resources restores the route before the second load-more, which then succeeds.
        try (AutoCloseable off = failing(path)) {
            startLoadMore(layout);
            settle();
            assertFalse(layout.isLoading());
        }
        startLoadMore(layout);
        settle();
        // Counts the rows of the first RecyclerView found under the layout.
        return ((RecyclerView) findFirst(layout, RecyclerView.class)).getAdapter().getItemCount();
    }

    /**
     * A list of 21 rows on the screen: a failed refresh stops its indicator and keeps the first
     * page of 20; after a failed load-more the next one brings the 21st.
     */
    protected static void pagesAfterFailures(Activity screen, int refreshId, int listId, String path) throws Exception {
        settle();
        SmartRefreshLayout layout = screen.findViewById(refreshId);
        // With the path failing, the refresh must stop its indicator and keep the 20 rows already
        // shown.
        try (AutoCloseable off = failing(path)) {
            startRefresh(layout);
            settle();
            assertFalse(layout.isRefreshing());
            assertEquals(20, count(root(screen), listId));
        }
        // With 21 rows on the server and pages of 20, the load-more that follows a failure brings
        // the count to 21.
        assertEquals(21, loadMoreAfterFailure(layout, path));
    }

    /** Starts a refresh as pulling the list down does. */
    protected static void startRefresh(SmartRefreshLayout layout) throws Exception {
        start(layout, "startRefresh");
    }

    /** Starts a load-more as pulling the list up does. */
    protected static void startLoadMore(SmartRefreshLayout layout) throws Exception {
        start(layout, "startLoadMore");
    }

    private static void start(SmartRefreshLayout layout, String gesture) throws Exception {
        // startRefresh and startLoadMore are private in SmartRefreshLayout, so they are called by
        // name through reflection.
        Method method = SmartRefreshLayout.class.getDeclaredMethod(gesture);
        method.setAccessible(true);
        method.invoke(layout);
    }

    /** The next activity the given one started, or null. */
    protected static Intent nextStarted(Activity activity) {
        // Each call takes the next recorded intent off the queue, so a second call returns the
        // following start, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // Passing null as the target works only because the field is static.
        field.set(null, value);
    }

    private static Object getStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
