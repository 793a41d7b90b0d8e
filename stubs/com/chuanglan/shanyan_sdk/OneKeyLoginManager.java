// Stand-in for the ShanYan one-key login SDK (com.chuanglan.shanyan_sdk), written from this app's calls: carrier number login using the device's own line number.
package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginActivityStatusListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * One-key login. The number is the device's own line number
 * ({@link TelephonyManager#getLine1Number()} of the context given to {@link #init}); without one
 * the prefetch and the auth page fail with {@link #CODE_NO_NUMBER}. A login on the auth page
 * hands the app a one-time token that {@link #phoneOfToken(String)} turns back into the number.
 * Listeners are called on the main thread; failures carry JSON {"innerCode","innerDesc"}.
 */
public class OneKeyLoginManager {
    private static final String TAG = "OneKeyLoginManager";

    /** Auth page opened / login done. */
    public static final int CODE_SUCCESS = 1000;
    /** Init or prefetch done. */
    public static final int CODE_PREFETCH_SUCCESS = 1022;
    /** No line number on this device (no SIM, or no permission to read it). */
    public static final int CODE_NO_NUMBER = 1023;
    /** Not initialised, or init given no context / app id. */
    public static final int CODE_NOT_INITIALIZED = 1004;
    /** The user left the auth page. */
    public static final int CODE_USER_CANCEL = 1011;

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    /** token -> number, until the token is resolved once. */
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private Context context;
    private String appId;
    private ShanYanUIConfig portraitConfig;
    private ShanYanUIConfig landscapeConfig;
    private LoginActivityStatusListener activityStatusListener;

    private String authNumber;
    private boolean finishAfterLogin;
    private OneKeyLoginListener loginListener;
    private WeakReference<ShanYanOneKeyActivity> authPage;

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /** Starts the service; reports 1022 (or 1004 without a context or app id). */
    public void init(Context context, String appId, final InitListener listener) {
        if (context == null || TextUtils.isEmpty(appId)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.getInitStatus(CODE_NOT_INITIALIZED, result(CODE_NOT_INITIALIZED, "appId或context为空"));
                    }
                }
            });
            return;
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
        Log.i(TAG, "init " + appId);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.getInitStatus(CODE_PREFETCH_SUCCESS, result(CODE_PREFETCH_SUCCESS, "初始化成功"));
                }
            }
        });
    }

    /** Checks that the device has a number: 1022, else 1023 (1004 before init). */
    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        final int code;
        final String desc;
        if (context == null) {
            code = CODE_NOT_INITIALIZED;
            desc = "未初始化";
        } else if (readNumber() == null) {
            code = CODE_NO_NUMBER;
            desc = "未检测到本机号码，请检查SIM卡或读取手机号权限";
        } else {
            code = CODE_PREFETCH_SUCCESS;
            desc = "预取号成功";
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.getPhoneInfoStatus(code, result(code, desc));
                }
            }
        });
    }

    /** Look of the auth page in portrait and (may be null) landscape. */
    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        this.portraitConfig = portrait;
        this.landscapeConfig = landscape;
    }

    public void setLoginActivityStatusListener(LoginActivityStatusListener listener) {
        this.activityStatusListener = listener;
    }

    /**
     * Opens the auth page for the device's number: {@code openListener} gets 1000 and the page
     * starts; without a number it gets 1023 and no page opens. The page's result goes to
     * {@code loginListener}; with {@code finishAfterLogin} the page closes itself after a login.
     */
    public void openLoginAuth(boolean finishAfterLogin, final OpenLoginAuthListener openListener,
                              OneKeyLoginListener loginListener) {
        final int code;
        final String desc;
        String number = context == null ? null : readNumber();
        if (context == null) {
            code = CODE_NOT_INITIALIZED;
            desc = "未初始化";
        } else if (number == null) {
            code = CODE_NO_NUMBER;
            desc = "未检测到本机号码，请检查SIM卡或读取手机号权限";
        } else {
            code = CODE_SUCCESS;
            desc = "授权页拉起成功";
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (openListener != null) {
                    openListener.getOpenLoginAuthStatus(code, result(code, desc));
                }
            }
        });
        if (code != CODE_SUCCESS) {
            Log.w(TAG, "openLoginAuth " + code + " " + desc);
            return;
        }
        this.authNumber = number;
        this.finishAfterLogin = finishAfterLogin;
        this.loginListener = loginListener;
        Intent intent = new Intent(context, ShanYanOneKeyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Closes the auth page if it is open. */
    public void finishAuthActivity() {
        ShanYanOneKeyActivity page = authPage == null ? null : authPage.get();
        if (page != null && !page.isFinishing()) {
            page.finish();
        }
    }

    /** Shows or hides the auth page's loading indicator. */
    public void setLoadingVisibility(boolean visible) {
        ShanYanOneKeyActivity page = authPage == null ? null : authPage.get();
        if (page != null) {
            page.setLoadingVisible(visible);
        }
    }

    /**
     * The number a login token was issued for, or null if unknown or already used. A token
     * resolves once.
     */
    public static String phoneOfToken(String token) {
        if (token == null) {
            return null;
        }
        synchronized (TOKENS) {
            return TOKENS.remove(token);
        }
    }

    // ---- used by the auth page ----

    /** The config for the page's orientation. */
    public ShanYanUIConfig currentConfig(Context pageContext) {
        boolean landscape = pageContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape && landscapeConfig != null) {
            return landscapeConfig;
        }
        return portraitConfig != null ? portraitConfig : new ShanYanUIConfig.Builder().build();
    }

    /** The number the open page is for. */
    public String authNumber() {
        return authNumber;
    }

    /** The carrier name of the SIM, or a generic one. */
    public String operatorName() {
        String name = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            name = tm == null ? null : tm.getSimOperatorName();
        } catch (RuntimeException e) {
            Log.w(TAG, "no operator name: " + e);
        }
        return TextUtils.isEmpty(name) ? "运营商" : name;
    }

    public void pageCreated(ShanYanOneKeyActivity page) {
        authPage = new WeakReference<>(page);
        if (activityStatusListener != null) {
            activityStatusListener.onActivityCreated(page);
        }
    }

    public void pageDestroyed(ShanYanOneKeyActivity page) {
        if (authPage != null && authPage.get() == page) {
            authPage = null;
        }
        if (activityStatusListener != null) {
            activityStatusListener.onActivityDestroyed(page);
        }
    }

    /** The user logged in on the page: issues a token and reports 1000 {"token":...}. */
    public void pageLogin(Activity page) {
        String token = newToken();
        synchronized (TOKENS) {
            TOKENS.put(token, authNumber);
        }
        Log.i(TAG, "token issued");
        String json;
        try {
            json = new JSONObject().put("token", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (loginListener != null) {
            loginListener.getOneKeyLoginStatus(CODE_SUCCESS, json);
        }
        if (finishAfterLogin && !page.isFinishing()) {
            page.finish();
        }
    }

    /** The user backed out of the page: reports 1011. */
    public void pageCancelled() {
        if (loginListener != null) {
            loginListener.getOneKeyLoginStatus(CODE_USER_CANCEL, result(CODE_USER_CANCEL, "用户取消免密登录"));
        }
    }

    private String readNumber() {
        String number = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            number = tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            Log.w(TAG, "no permission to read the line number");
        }
        if (number == null) {
            return null;
        }
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits.isEmpty() ? null : digits;
    }

    private static String newToken() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder("sy");
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String result(int code, String desc) {
        try {
            return new JSONObject().put("innerCode", code).put("innerDesc", desc).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
