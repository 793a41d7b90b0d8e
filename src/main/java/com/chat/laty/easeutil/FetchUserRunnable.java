/*
 * Worker loop meant to run on its own thread. It blocks on the shared queue, and for each name
 * asks the server for that user's profile, then writes the nickname and avatar into the local user
 * store through DbUserHelper.
 */
package com.chat.laty.easeutil;

import android.util.Log;

import com.chat.laty.common.MyApplication;
import com.chat.laty.feature.home.dynamic.entity.UserInfoEntity;
import com.chat.laty.helper.OtherUtil;
import com.chat.laty.http.model.HttpData;
import com.chat.laty.http.request.DynamicRequest;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hyphenate.easeui.db.DbUserHelper;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * 后台线程：依次取出 FetchUserInfoList 中的环信用户名，向服务器获取昵称与头像并存入本地用户库
 */
public class FetchUserRunnable implements Runnable {

    private static final String TAG = "FetchUserRunnable";

    @Override
    public void run() {
        // Runs until the thread is interrupted while waiting, which ends it quietly.
        while (true) {
            String userName;
            try {
                userName = FetchUserInfoList.getInstance().takeUserId();
            } catch (InterruptedException e) {
                return;
            }
            // The request is sent with a listener and the loop goes straight back to the queue, so
            // several lookups can be in flight at once.
            fetchUser(userName);
        }
    }

    private void fetchUser(String userName) {
        EasyHttp.post(MyApplication.getInstance())
                .api(new DynamicRequest.GetUserInfoApi().setUserId(OtherUtil.getUserId(userName)))
                .request(new OnHttpListener<HttpData<UserInfoEntity>>() {
                    @Override
                    public void onHttpSuccess(HttpData<UserInfoEntity> result) {
                        // A reply without data leaves the stored user unchanged.
                        if (result.getData() == null) {
                            return;
                        }
                        EaseUser user = new EaseUser(userName);
                        user.setNickname(result.getData().getNickname());
                        user.setAvatar(result.getData().getAvatar());
                        DbUserHelper.getInstance().updateUser(user);
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        // A failed lookup is only logged; the name is not queued again here.
                        Log.e(TAG, "fetch user " + userName + " failed: " + throwable.getMessage());
                    }
                });
    }
}
