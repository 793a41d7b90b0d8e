// Stand-in for the com.hjq.toast library (ToastUtils), written from this app's calls.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short toast from any thread; each new toast replaces the one shown before.
 */
public final class ToastUtils {

    private static Application sApplication;
    private static ToastInterceptor sInterceptor = new ToastInterceptor();
    private static Toast sToast;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private ToastUtils() {}

    public static void init(Application application) {
        sApplication = application;
    }

    public static void setToastInterceptor(ToastInterceptor interceptor) {
        sInterceptor = interceptor;
    }

    public static void show(int id) {
        if (sApplication != null) {
            show(sApplication.getText(id));
        }
    }

    public static void show(Object object) {
        show(object != null ? String.valueOf(object) : "null");
    }

    public static void show(CharSequence text) {
        // Before init, every toast is silently dropped here. ToastUtils instead throws an
        // IllegalStateException when it has not been initialized.
        if (sApplication == null || sInterceptor.intercept(sToast, text)) {
            return;
        }
        Runnable showing = () -> {
            if (sToast != null) {
                sToast.cancel();
            }
            sToast = Toast.makeText(sApplication, text, Toast.LENGTH_SHORT);
            sToast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showing.run();
        } else {
            HANDLER.post(showing);
        }
    }
}
