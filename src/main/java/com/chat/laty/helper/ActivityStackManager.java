/*
 * Keeps a list of live Activities by registering itself for Application lifecycle callbacks. Each
 * created Activity is appended and is removed when destroyed, so the last element is the most
 * recently created one still alive. Nothing is tracked until init is called with the Application.
 * Calling init again unregisters from the previous Application and clears the list. getTopActivity
 * and finishAllActivities both read that list.
 */
package com.chat.laty.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Activity 栈管理：记录每个存活的 Activity，最后创建的在栈顶
 */
public final class ActivityStackManager implements Application.ActivityLifecycleCallbacks {

    /**
     * volatile together with the double check in getInstance makes other threads see a fully built
     * instance, and the instance is created once.
     */
    private static volatile ActivityStackManager sInstance;

    private final List<Activity> mActivities = new ArrayList<>();
    private Application mApplication;

    public static ActivityStackManager getInstance() {
        if (sInstance == null) {
            synchronized (ActivityStackManager.class) {
                if (sInstance == null) {
                    sInstance = new ActivityStackManager();
                }
            }
        }
        return sInstance;
    }

    private ActivityStackManager() {}

    public void init(Application application) {
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
        // Clearing drops Activities recorded under the previous registration, whose destroy
        // callbacks will no longer arrive.
        mActivities.clear();
        mApplication = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * 栈顶的 Activity，没有时返回 null
     */
    public Activity getTopActivity() {
        // Top means last created, not necessarily resumed: an older Activity brought back to the
        // front stays lower in the list.
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    /**
     * 销毁所有的 Activity，除了给定类型的
     */
    @SafeVarargs
    public final void finishAllActivities(Class<? extends Activity>... classArray) {
        // Matches exact classes, so a subclass of a kept type is still finished.
        List<Class<? extends Activity>> keep = Arrays.asList(classArray);
        // Iterates over a copy so that removals made by onActivityDestroyed cannot disturb the
        // loop; isFinishing skips Activities already closing.
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!keep.contains(activity.getClass()) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * The remaining callbacks are required by the interface and play no part in tracking.
     */
    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
