// Stand-in for the com.hjq.toast library (ToastUtils), written from this app's calls.
package com.hjq.toast;

import android.text.TextUtils;
import android.widget.Toast;

/**
 * Decides whether a toast is dropped: by default an empty text is.
 */
public class ToastInterceptor {

    public boolean intercept(Toast toast, CharSequence text) {
        return TextUtils.isEmpty(text) || TextUtils.isEmpty(text.toString().trim());
    }
}
