/*
 * Default methods hand text, any object or a string resource id straight to ToastUtils.show, so
 * any implementer can show a toast directly.
 */
package com.chat.laty.action;

import androidx.annotation.StringRes;

import com.hjq.toast.ToastUtils;

public interface ToastAction {

    /**
     * Toast 带字符对象
     */
    default void toast(CharSequence text) {
        ToastUtils.show(text);
    }

    /**
     * Toast 带任意对象
     */
    default void toast(Object object) {
        ToastUtils.show(object);
    }

    /**
     * Toast 带资源 id
     */
    default void toast(@StringRes int id) {
        ToastUtils.show(id);
    }
}
