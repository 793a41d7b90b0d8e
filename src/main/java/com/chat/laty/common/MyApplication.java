/*
 * Sets up the app process in two stages. In the main process only, onCreate initializes key-value
 * storage and the toast, title bar, refresh, activity stack and HTTP frameworks. It then starts
 * the remaining SDKs only if consent is already stored; otherwise they stay idle until
 * initDelayedSdk is called, and its static flag turns any later call into a no-op. IM setup in
 * initEase chains into one-key login init, whose callback then requests phone info. The class also
 * acts as a LifecycleOwner and exposes its instance through getInstance.
 */
package com.chat.laty.common;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.chat.laty.R;
import com.chat.laty.easeutil.HxInitHelper;
import com.chat.laty.hayne.MyAppUtils;
import com.chat.laty.helper.ActivityStackManager;
import com.chat.laty.http.model.RequestHandler;
import com.chat.laty.http.server.ReleaseServer;
import com.chat.laty.http.server.TestServer;
import com.chat.laty.other.AppConfig;
import com.chat.laty.other.CrashHandler;
import com.chat.laty.sp.SpConfigUtils;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.fm.openinstall.OpenInstall;
import com.hjq.bar.TitleBar;
import com.hjq.bar.style.TitleBarLightStyle;
import com.hjq.base.BaseActivity;
import com.hjq.http.EasyConfig;
import com.hjq.toast.ToastInterceptor;
import com.hjq.toast.ToastUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseIM;
import com.meihu.beautylibrary.MHSDK;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class MyApplication extends Application implements LifecycleOwner {

    /**
     * Assigned in onCreate and null before it, which is why initDelayedSdk checks it.
     */
    private static MyApplication instance;

    /**
     * Application 生命周期管理
     */
    private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);
    private static String TAG = "MyApplication";
    /**
     * Set before any delayed SDK starts, so a second initDelayedSdk call returns at once.
     */
    private static boolean mSdkInitialized = false; // 标记SDK是否已初始化

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 分发 ON_CREATE 生命周期事件
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        this.instance = this;
        String processName = MyAppUtils.INSTANCE.getProcessName(instance);
        // Any process whose name differs from the package name skips every SDK and framework setup
        // below.
        if (TextUtils.equals(getPackageName(), processName)) {
            MMKV.initialize(this);
            initSdk(this);
            // Consent counts as given if the stored privacy flag is set or the stored first-run
            // value equals "YES"; either one is enough.
            boolean bAgreed = SpConfigUtils.isPrivacyAgreed() || TextUtils.equals(SpConfigUtils.getIsFirst(), "YES");
            BaseActivity.setPrivacyAgreed(bAgreed);
            if (bAgreed) {
                initDelayedSdk(this);
            }
        }
    }

    public static void initDelayedSdk(Application app) {
        // The flag is set before the work starts, so even a run that fails partway is never
        // repeated.
        if (app == null || mSdkInitialized) return;
        mSdkInitialized = true;
        Log.i(TAG, "Initializing delayed SDKs...");
        // Sets the BaseActivity consent flag here too, so callers that reach this method directly
        // need not set it themselves.
        BaseActivity.setPrivacyAgreed(true);
        OpenInstall.preInit(app);
        OpenInstall.init(app);
        CrashReport.initCrashReport(app, "YOUR_BUGLY_APP_ID", false);
        CrashHandler.register(app);
        //初始化环信
        if (instance != null) {
            // Uses the stored application once onCreate has run; the else branch builds a bare
            // MyApplication only to run initEase against the passed app.
            instance.initEase(app);
        } else {
            new MyApplication().initEase(app);
        }
        //初始化美呼
        MHSDK.init(app, "YOUR_MHSDK_APP_KEY", "YOUR_MHSDK_APP_SECRET");
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    /**
     * Needs no consent and runs on every main-process start, before the consent check.
     */
    public static void initSdk(Application application) {
        // 初始化 Toast 框架
        ToastUtils.init(application);
        ToastUtils.setToastInterceptor(new ToastInterceptor() {

            @Override
            public boolean intercept(Toast toast, CharSequence text) {
                // The base interceptor decides: a true result drops the toast and logs it as
                // empty, otherwise the text is logged and the toast goes ahead.
                boolean intercept = super.intercept(toast, text);
                if (intercept) {
                    Log.e(TAG, "Toast 空 Toast");
                } else {
                    Log.i(TAG, "Toast: " + text.toString());
                }
                return intercept;
            }
        });

        TitleBar.initStyle(new TitleBarLightStyle(application) {

            @Override
            public Drawable getBackground() {
                return new ColorDrawable(ContextCompat.getColor(application, R.color.colorPrimary));
            }

            @Override
            public Drawable getBackIcon() {
                return getDrawable(R.drawable.arrows_left_ic);
            }
        });
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) ->
                new ClassicsHeader(context).setEnableLastTime(false));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) ->
                new ClassicsFooter(context).setDrawableSize(20));
        ActivityStackManager.getInstance().init(application);
        // 网络请求框架初始化
        ReleaseServer server = AppConfig.isDebug() ? new TestServer() : new ReleaseServer();
        // Connect, read and write each time out after 30000 ms (30 s), and a failed request is
        // retried once.
        EasyConfig.with(new OkHttpClient.Builder()
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .writeTimeout(30000, TimeUnit.MILLISECONDS)
                .build())
                .setLogEnabled(AppConfig.isDebug())
                .setServer(server)
                .setHandler(new RequestHandler(application))
                .setRetryCount(1)
                .addParam("token", SpConfigUtils.getToken())
                .into();
    }


    private void initEase(Application application) {
        //初始化环信
        EMOptions mOptions = new EMOptions();
        mOptions.setAutoTransferMessageAttachments(true);
        mOptions.setAutoDownloadThumbnail(true);
        mOptions.setAppKey("YOUR_EASEMOB_APP_KEY");

        // 尽早初始化sdk
        if (EaseIM.getInstance().init(application, mOptions)) {
            Log.e(TAG, "hx im init ok");
            HxInitHelper.getInstance().init(application);
        }
        EMClient.getInstance().setDebugMode(AppConfig.isDebug());
        // Every init callback goes on to getPhoneInfo, whatever status code it reports.
        OneKeyLoginManager.getInstance().init(application, "YOUR_SHANYAN_APP_ID", new InitListener() {
            @Override
            public void getInitStatus(int i, String s) {
                Log.e(TAG, "keyLogin InitStatus code: " + i + "   result: " + s);
                getPhoneInfo();
            }
        });
    }

    private void getPhoneInfo() {
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                Log.e(TAG, "keyLogin PhoneInfo code: " + code + "   result: " + result);
            }
        });
    }
}
