// Stand-in for the Easemob IM SDK (com.hyphenate), written from this app's calls: messages stay on this device.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Users' profiles, kept on this device. Callbacks run on the calling thread.
 */
public class EMUserInfoManager {

    private final Map<String, EMUserInfo> infos = new HashMap<>();

    EMUserInfoManager() {
    }

    /**
     * Stores the current user's profile; the callback gets it as JSON. The info's user id must
     * be empty or the current user.
     */
    public void updateOwnInfo(EMUserInfo info, EMValueCallBack<String> callback) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            fail(callback, EMError.USER_NOT_LOGIN, "User is not logged in");
            return;
        }
        if (info == null || (info.getUserId() != null && !info.getUserId().isEmpty() && !me.equals(info.getUserId()))) {
            fail(callback, EMError.INVALID_PARAM, "Can only update the current user's info");
            return;
        }
        EMUserInfo stored = info.copy();
        stored.setUserId(me);
        synchronized (this) {
            // Kept only in this in-memory map and lost with the process, whereas the SDK uploads
            // the profile to its server.
            infos.put(me, stored);
        }
        if (callback == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("userId", stored.getUserId());
            json.put("nickname", stored.getNickname());
            json.put("avatarUrl", stored.getAvatarUrl());
            json.put("signature", stored.getSignature());
            json.put("gender", stored.getGender());
            callback.onSuccess(json.toString());
        } catch (JSONException e) {
            callback.onError(EMError.GENERAL_ERROR, e.getMessage());
        }
    }

    private static void fail(EMValueCallBack<String> callback, int code, String message) {
        if (callback != null) {
            callback.onError(code, message);
        }
    }
}
