// Stand-in for the app template's base module (com.hjq.base), written from this app's calls.
package com.hjq.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

/**
 * Activity base: inflates {@link #getLayoutId()}, then calls {@link #initView()} and
 * {@link #initData()}; offers click, bundle, handler and result-callback helpers.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private static boolean sPrivacyAgreed;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final SparseArray<OnActivityCallback> mCallbacks = new SparseArray<>();

    /** Records that the user accepted the privacy terms (kept for this process only). */
    public static void setPrivacyAgreed(boolean agreed) {
        sPrivacyAgreed = agreed;
    }

    public static boolean isPrivacyAgreed() {
        return sPrivacyAgreed;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        initView();
        initData();
    }

    /** Sets the content view from {@link #getLayoutId()} when it is a layout id. */
    protected void initLayout() {
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onClick(View view) {
    }

    /** Makes this activity the click listener of the views with these ids (missing ids are skipped). */
    public void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /** Makes this activity the click listener of these views. */
    public void setOnClickListener(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    /** The intent extras, or null when there are none. */
    @Nullable
    public Bundle getBundle() {
        return getIntent().getExtras();
    }

    /** A string extra of the starting intent, or null. */
    public String getString(String key) {
        Bundle bundle = getBundle();
        return bundle == null ? null : bundle.getString(key);
    }

    /** A main-thread handler whose messages are dropped when this activity is destroyed. */
    public Handler getHandler() {
        return mHandler;
    }

    public boolean post(Runnable runnable) {
        return mHandler.post(runnable);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return mHandler.postDelayed(runnable, delayMillis);
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    /** Starts an activity and hands its result to the callback instead of onActivityResult. */
    public void startActivityForResult(Intent intent, OnActivityCallback callback) {
        int requestCode;
        Random random = new Random();
        do {
            // FragmentActivity only accepts request codes in the lower 16 bits.
            requestCode = 1 + random.nextInt(0xFFFF - 1);
        } while (mCallbacks.get(requestCode) != null);
        mCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        OnActivityCallback callback = mCallbacks.get(requestCode);
        if (callback != null) {
            mCallbacks.remove(requestCode);
            callback.onActivityResult(resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Receives the result of {@link #startActivityForResult(Intent, OnActivityCallback)}. */
    public interface OnActivityCallback {
        void onActivityResult(int resultCode, @Nullable Intent data);
    }
}
