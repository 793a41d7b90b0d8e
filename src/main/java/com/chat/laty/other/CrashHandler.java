/*
 * Logs every uncaught exception with the thread's name and stack trace, then passes it to the
 * handler that was the default before registration. That handler decides what happens to the
 * process, and if there was none, only the log happens. register installs the instance as the
 * process-wide default, and the constructor forwards past an earlier CrashHandler so a crash is
 * logged once.
 */
package com.chat.laty.other;

import android.app.Application;
import android.util.Log;

/**
 * Crash 处理类：记下崩溃，再交给原来的处理器
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    /**
     * 注册 Crash 监听
     */
    public static void register(Application application) {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
    }

    private final Thread.UncaughtExceptionHandler mNextHandler;

    private CrashHandler(Thread.UncaughtExceptionHandler nextHandler) {
        // 已经注册过时不再串联自己
        mNextHandler = nextHandler instanceof CrashHandler ? ((CrashHandler) nextHandler).mNextHandler : nextHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), throwable);
        if (mNextHandler != null) {
            mNextHandler.uncaughtException(thread, throwable);
        }
    }
}
