// Stand-in for the EasyHttp library (com.hjq.http), written from this app's calls.
package com.hjq.http.request;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyUtils;

import okhttp3.Call;

/**
 * A call made for a lifecycle owner on a worker thread: its callbacks run on the main thread while
 * the owner lives, and the owner's destruction cancels it.
 */
abstract class LifecycleTask implements LifecycleEventObserver, Runnable {

    final LifecycleOwner mOwner;
    volatile boolean mCancelled;
    volatile Call mCall;

    LifecycleTask(LifecycleOwner owner) {
        mOwner = owner;
    }

    /** On the main thread: onStart, then the work on a worker thread; nothing for a destroyed owner. */
    void start(Runnable onStart) {
        EasyUtils.runOnMain(() -> {
            if (EasyUtils.isDestroyed(mOwner)) {
                return;
            }
            mOwner.getLifecycle().addObserver(this);
            onStart.run();
            EasyUtils.EXECUTOR.execute(this);
        });
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            mCancelled = true;
            Call call = mCall;
            if (call != null) {
                call.cancel();
            }
            source.getLifecycle().removeObserver(this);
        }
    }

    /** Runs a callback on the main thread unless the owner is gone by then. */
    void deliver(Runnable callback) {
        EasyUtils.postToMain(() -> {
            if (!mCancelled && !EasyUtils.isDestroyed(mOwner)) {
                callback.run();
            }
        });
    }

    /** The last callback: the task stops watching its owner. */
    void end(Runnable onEnd) {
        EasyUtils.postToMain(() -> {
            mOwner.getLifecycle().removeObserver(this);
            if (!mCancelled && !EasyUtils.isDestroyed(mOwner)) {
                onEnd.run();
            }
        });
    }
}
