/*
 * Runs the home screen's startup requests for one HomeActivity. User info is copied into
 * SpConfigUtils, and the update check may open an UpdateDialog. The follow list starts a chain:
 * follow list, then user remarks, then the chat message limit. Each step is started from both the
 * success and the failure callback of the step before it, so one failed request does not stop the
 * later ones. For a non-empty follow list a dialog also opens, and its buttons either greet the
 * listed users or fetch a fresh list.
 */
package com.chat.laty.hayne;

import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.chat.laty.easeutil.HxInitHelper;
import com.chat.laty.feature.home.HomeActivity;
import com.chat.laty.feature.home.dynamic.entity.FollowUserEntity;
import com.chat.laty.feature.home.dynamic.entity.UserInfoEntity;
import com.chat.laty.feature.home.dynamic.entity.UserRemarkEntity;
import com.chat.laty.http.model.HttpData;
import com.chat.laty.http.request.DynamicRequest;
import com.chat.laty.http.request.IndexRequest;
import com.chat.laty.http.request.MeResquest;
import com.chat.laty.other.AppConfig;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.laty.ui.dialog.FateTodayDialog;
import com.chat.laty.ui.dialog.UpdateDialog;
import com.dongye.wwvoice.feature.home.room.entity.UpdataAPPEntity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hyphenate.easeui.constants.IMConstants;

import java.util.List;
import java.util.Map;

public class HomePageUtils {
    private String TAG = "HomePageUtils";

    /**
     * Passed to every EasyHttp request and callback proxy, and used as the context for both
     * dialogs.
     */
    private HomeActivity activity;

    public HomePageUtils(HomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Starts the chain, and is reached again from the dialog's change button, which repeats the
     * remark and limit requests as well.
     */
    public void getFollowList() {
        EasyHttp.post(activity)
                .api(new MeResquest.FollowUserApi())
                .request(new HttpCallbackProxy<HttpData<List<FollowUserEntity>>>(activity) {
                    @Override
                    public void onHttpSuccess(HttpData<List<FollowUserEntity>> result) {
                        // The dialog is opened before the remark request starts; it appears only
                        // for a non-empty list, but the chain goes on either way.
                        showFateTodayDialog(result);
                        getUserRemarkList();
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        getUserRemarkList();
                    }
                });
    }

    private void showFateTodayDialog(HttpData<List<FollowUserEntity>> result) {
        if (result != null && result.getData() != null && result.getData().size() > 0) {
            new FateTodayDialog.Builder(activity)
                    .setList(result.getData())
                    .setListener(new FateTodayDialog.OnListener() {
                        @Override
                        public void onSend() {
                            setFollowData(result);
                        }

                        @Override
                        public void onChange() {
                            // Fetches a new list, which opens a new dialog only if the server
                            // returns users; each press also runs the remark and limit requests
                            // again.
                            getFollowList();
                        }
                    }).show();
        }
    }

    /**
     * Joins each shown user's easemob_username into one comma-separated id string and sends a
     * single greeting request for all of them; the reply is ignored.
     */
    private void setFollowData(HttpData<List<FollowUserEntity>> result) {
        String ids = "";
        for (FollowUserEntity entity : result.getData()) {
            ids = ids + entity.getEasemob_username() + ",";
        }
        // Cuts off the trailing comma: users a and b give "a,b," and then "a,b". The dialog is
        // only built for a non-empty list, so a comma is found.
        ids = ids.substring(0, ids.lastIndexOf(","));
        EasyHttp.post(activity)
                .api(new MeResquest.SayHiApi().setId(ids))
                .request(new HttpCallbackProxy<HttpData>(activity) {
                    @Override
                    public void onHttpSuccess(HttpData data) {

                    }
                });
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        EasyHttp.post(activity)
                .api(new DynamicRequest.GetUserInfoApi().setUserId(SpConfigUtils.getUserId()))
                .request(new HttpCallbackProxy<HttpData<UserInfoEntity>>(activity) {
                    @Override
                    public void onHttpSuccess(HttpData<UserInfoEntity> result) {
                        // A null result or data is checked here; saveUserInfo reads getData without
                        // a null check.
                        if (result == null || result.getData() == null) {
                            return;
                        }
                        saveUserInfo(result);
                    }
                });
    }

    /**
     * Copies the profile into SpConfigUtils; the head and bubble props are written only when
     * present, so a missing prop leaves the stored value unchanged.
     */
    private void saveUserInfo(HttpData<UserInfoEntity> result) {
        if (result.getData().getHeader_prop() != null) {
            SpConfigUtils.setHeadwear(result.getData().getHeader_prop().getProp_image());
        }
        if (result.getData().getBubble_prop() != null) {
            SpConfigUtils.setBubble(result.getData().getBubble_prop().getId());
        }
        SpConfigUtils.setGender(result.getData().getGender());
        SpConfigUtils.setLevelWealth(result.getData().getWealth_level());
        SpConfigUtils.setLevelCharm(result.getData().getCharm_level());
        SpConfigUtils.setIsrealname(result.getData().getVerifystatus());
        SpConfigUtils.setIsVIP(result.getData().getVip_level());
        SpConfigUtils.setGuildId(result.getData().getGuild_id());
        // The polarity differs here: on_address is stored as true when the server sends 0, while
        // allow_room and receive_message are true when it sends 1.
        SpConfigUtils.setPersonSet("on_address", result.getData().getOn_address() == 0);
        SpConfigUtils.setPersonSet("allow_room", result.getData().getAllow_room() == 1);
        SpConfigUtils.setPersonSet("receive_message", result.getData().getReceive_message() == 1);
        SpConfigUtils.setAddress(result.getData().getCity());
    }

    /**
     * app更新
     */
    public void getUpdataAPP() {
        EasyHttp.post(activity)
                .api(new IndexRequest.UpdataAppApi().setChannel(AppConfig.getChannel()).setType("android"))
                .request(new HttpCallbackProxy<HttpData<UpdataAPPEntity>>(activity) {
                    @Override
                    public void onHttpSuccess(HttpData<UpdataAPPEntity> result) {
                        showUpdateDialog(result);
                    }
                });
    }

    private void showUpdateDialog(HttpData<UpdataAPPEntity> result) {
        if (result == null || result.getData() == null) {
            return;
        }
        // The server version must be an integer string, and it is compared with the installed
        // version code: server 12 against installed 11 shows the dialog, while 11 or lower
        // returns.
        if (Integer.parseInt(result.getData().getVersion()) <= AppUtils.getAppVersionCode()) {
            return;
        }
        // Any enforce value above 0 makes the update mandatory.
        new UpdateDialog.Builder(activity)
                .setVersionName(result.getData().getVersion())
                .setForceUpdate(result.getData().getEnforce() > 0)
                .setUpdateLog(result.getData().getContent())
                .setDownloadUrl(result.getData().getUrl())
                .show();
    }

    /**
     * 用户备注列表
     */
    private void getUserRemarkList() {
        // Uses GET, unlike the POST requests above; both success and failure continue to the limit
        // request.
        EasyHttp.get(activity)
                .api(new MeResquest.UserRemarkList())
                .request(new HttpCallbackProxy<UserRemarkEntity>(activity) {
                    @Override
                    public void onHttpSuccess(UserRemarkEntity result) {
                        Log.e(TAG, "getUserRemarkList onSuccess");
                        // Called before the null check, so the limit request runs even when no
                        // remarks come back.
                        getIMLimitMessNum();
                        if (result.getMsg() == null) {
                            return;
                        }
                        // Writes into the contact remark map held by HxInitHelper; a later entry
                        // for the same user overwrites an earlier one, and entries missing from
                        // the reply are not removed.
                        Map<String, String> contactsRemarksMap = HxInitHelper.getInstance().getContactsRemarks();
                        for (UserRemarkEntity.UserRemark userRemark : result.getMsg()) {
                            contactsRemarksMap.put(userRemark.getTo(), userRemark.getRemark());
                            Log.e(TAG, "getUserRemarkList onSuccess  " + userRemark.getTo() + "  :  " + userRemark.getRemark());
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        Log.e(TAG, "getUserRemarkList onHttpFail: ");
                        getIMLimitMessNum();
                    }
                });
    }

    /**
     * 聊天次数限制
     */
    private void getIMLimitMessNum() {
        EasyHttp.get(activity)
                .api(new IndexRequest.IMLimitMessNum())
                .request(new HttpCallbackProxy<HttpData>(activity) {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                        Log.e(TAG, "getIMLimitMessNum onSuccess result = " + result.getData());
                        // Only an Integer payload is kept, both in the preference store and in the
                        // static IM constant; null or any other type, such as a number parsed as
                        // Double, leaves both unchanged.
                        if (result.getData() instanceof Integer) {
                            SpConfigUtils.setIMMessLimitNum((Integer) result.getData());
                            IMConstants.IM_MESS_LIMIT_NUM = (Integer) result.getData();
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        Log.e(TAG, "getIMLimitMessNum onHttpFail: " + throwable.getMessage());
                    }
                });
    }
}
