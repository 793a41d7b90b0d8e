/*
 * Reads the install parameters from OpenInstall and hands the inviter's unid to the listener. The
 * listener is called once per result, with an empty string when there is no usable value.
 */
package com.chat.laty.hayne;

import android.text.TextUtils;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安装来源：从 OpenInstall 的安装参数中取邀请人的 unid
 */
public final class OpenInstallUtils {

    public interface OnInstallListener {
        /**
         * @param uid 邀请人 unid，没有时为空字符串
         */
        void onInstall(String uid);
    }

    private OpenInstallUtils() {}

    public static void openInstall(OnInstallListener listener) {
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(AppData appData) {
                String uid = "";
                // A null AppData or an empty data string skips parsing and leaves uid empty.
                String data = appData == null ? null : appData.getData();
                if (!TextUtils.isEmpty(data)) {
                    try {
                        // optString gives an empty string when unid is absent; for example, data
                        // {"a":1} yields "".
                        uid = new JSONObject(data).optString("unid");
                    } catch (JSONException ignored) {
                        // 参数不是 JSON 时当作没有邀请人
                    }
                }
                listener.onInstall(uid);
            }
        });
    }
}
