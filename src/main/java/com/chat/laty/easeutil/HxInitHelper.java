/*
 * Sets up EaseMob chat and Agora RTM call signalling behind a lazy singleton. init must run first.
 * It registers ChatPresenter, a connection listener and the settings and profile providers with
 * EaseUI, opens DbUserHelper, creates the RtmClient, and starts FetchUserRunnable on a new thread
 * to work the FetchUserInfoList queue that getUserInfo fills. Incoming RTM text is parsed as a
 * CallBean and dispatched by its action code, either replying through sendRtm or posting
 * LiveEventBus events. EaseMob drops and RTM state or token changes all post "rtm_reconnecting".
 * Server contact remarks live in a synchronized map that the profile provider reads.
 */
package com.chat.laty.easeutil;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.chat.laty.R;
import com.chat.laty.call.CallBean;
import com.chat.laty.call.SelfCallStatus;
import com.chat.laty.common.MyApplication;
import com.chat.laty.feature.home.me.RechargeActivity;
import com.chat.laty.helper.OtherUtil;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.laty.ui.activity.VideoCallActivity;
import com.chat.laty.ui.activity.VoiceCallInviteActivity;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMContact;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.db.DbUserHelper;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.provider.EaseSettingsProvider;
import com.hyphenate.easeui.provider.EaseUserProfileProvider;
import com.jeremyliao.liveeventbus.LiveEventBus;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HxInitHelper {

    private static HxInitHelper mInstance = null;
    private String TAG = getClass().getSimpleName();
    /**
     * Stays null when RtmClient.createInstance throws; getmRtmClient then retries.
     */
    private RtmClient mRtmClient;
    private DbUserHelper dbUserHelper;
    /**
     * Set in init. getUserInfo needs it and dbUserHelper, so profiles resolve only after init.
     */
    private FetchUserInfoList fetchUserInfoList;

    public Map<String, String> getContactsRemarks() {
        return contactsRemarks;
    }

    /**
     * Maps user name to remark. It is written by the getContactList callback and read by the
     * profile provider, so access is synchronized.
     */
    private Map<String, String> contactsRemarks = Collections.synchronizedMap(new HashMap<>());

    //初始化
    private HxInitHelper() {
    }

    public static HxInitHelper getInstance() {
        if (null == mInstance) {
            synchronized (HxInitHelper.class) {
                if (null == mInstance) {
                    mInstance = new HxInitHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Retries initRtm with the application instance when no client exists. It can still return
     * null if creation fails again.
     */
    public RtmClient getmRtmClient() {
        if (null == mRtmClient) {
            Log.e(TAG, "getmRtmClient: mRtmClient is null, trying to re-init");
            initRtm(MyApplication.getInstance());
        }
        return mRtmClient;
    }

    /**
     * 添加黑名单
     *
     * @param username
     */
    public void addBlack(String username) {
        // Only success shows a toast; errors are dropped without a message.
        EMClient.getInstance().contactManager().asyncAddUserToBlackList(username, true, new EMCallBack() {
            @Override
            public void onSuccess() {
                ToastUtils.show("加入黑名单成功");
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    public void deleteBlack(String username) {
        // Same pattern as addBlack: a toast on success, nothing on error.
        EMClient.getInstance().contactManager().asyncRemoveUserFromBlackList(username, new EMCallBack() {

            @Override
            public void onSuccess() {
                ToastUtils.show("移除成功");

            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {

        // The profile provider registered here reads dbUserHelper and fetchUserInfoList, which the
        // next lines assign. init should finish before EaseUI asks for profiles.
        initEaseUI(context);
        initSql(context);
        initRtm(context);
        // 初始化用户数据队列
        fetchUserInfoList = FetchUserInfoList.getInstance();
        // This background thread consumes the user ids that getUserInfo queues.
        new Thread(new FetchUserRunnable()).start();
    }

    private void initSql(Context context) {
        dbUserHelper = DbUserHelper.getInstance();
        dbUserHelper.init(context);
    }

    private void initEaseUI(Context context) {
        EaseIM.getInstance().addChatPresenter(ChatPresenter.getInstance());
        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
                Log.e(TAG, "EaseMob onConnected");
            }

            @Override
            public void onDisconnected(int errorCode) {
                Log.e(TAG, "EaseMob onDisconnected: " + errorCode);
                // The reconnect event fires only if the account was not removed, no other device
                // logged in, and the network is up.
                if (errorCode != EMError.USER_REMOVED && errorCode != EMError.USER_LOGIN_ANOTHER_DEVICE && NetworkUtils.isConnected()) {
                    LiveEventBus.get("rtm_reconnecting").post("");
                }
            }
        });
        // 配置设置
        EaseIM.getInstance().setSettingsProvider(new EaseSettingsProvider() {
            // Notifications and sound are allowed for every message, vibration for none, and the
            // speaker is on.
            @Override
            public boolean isMsgNotifyAllowed(EMMessage message) {
                return true;
            }

            @Override
            public boolean isMsgSoundAllowed(EMMessage message) {
                return true;
            }

            @Override
            public boolean isMsgVibrateAllowed(EMMessage message) {
                return false;
            }

            @Override
            public boolean isSpeakerOpened() {
                return true;
            }
        });
        EaseIM.getInstance().setUserProvider(new EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                Log.e(TAG, "easeUser username=" + username);
                // May return null; EaseUI then has no profile for that user.
                return getUserInfo(username);
            }

            @Override
            public String getContactRemark(String username) {
                // Null for users without a remark, or before getContactList has filled the map.
                return contactsRemarks.get(username);
            }
        });

    }

    private void initRtm(Context context) {
        try {
            // The app id comes from the agora_appid string resource. Throwable is caught so that
            // Errors, not only exceptions, leave mRtmClient null instead of crashing init.
            mRtmClient = RtmClient.createInstance(context, context.getString(R.string.agora_appid),
                    new RtmClientListener() {
                        @Override
                        public void onConnectionStateChanged(int i, int i1) {
                            Log.e(TAG, "initRtm onConnectionStateChanged " + i + "    " + i1);
                            // Only states 4 and 1 post the reconnect event; every other state is
                            // only logged.
                            if (i == 4 || i == 1) {
                                LiveEventBus.get("rtm_reconnecting").post("");
                            }
                        }

                        @Override
                        public void onMessageReceived(RtmMessage rtmMessage, String s) {
                            try {
                                Log.e(TAG, "initRtm onMessageReceived " + new Gson().toJson(rtmMessage) + "  " + s);
                                if (null == rtmMessage) {
                                    return;
                                }
                                // The context captured here is the one given to init. Parse or
                                // dispatch exceptions are swallowed by the catch below.
                                rtmNewMsgHandler(context, rtmMessage.getText());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onTokenExpired() {
                            // Both token expiry and the warning before it map to the same
                            // reconnect event.
                            LiveEventBus.get("rtm_reconnecting").post("");

                        }

                        @Override
                        public void onTokenPrivilegeWillExpire() {
                            LiveEventBus.get("rtm_reconnecting").post("");

                        }

                        @Override
                        public void onPeersOnlineStatusChanged(Map<String, Integer> map) {
                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, "initRtm initFail " + e.getMessage());
        }
    }

    private void rtmNewMsgHandler(Context context, String text) {
        // Gson returns null for null text, and the exception that follows is caught in
        // onMessageReceived.
        CallBean callBean = new Gson().fromJson(text, CallBean.class);
        // Action codes are handled as follows. 0 is an incoming call, answered with 6 when
        // SELF_CALL_STATUS is 2 and with 7 otherwise. 2 to 6 post events and some show toasts. 7
        // opens VideoCallActivity. 8 opens the recharge screen. Any other code is ignored.
        if (callBean.getAction() == 0) {
            //            呼叫
            if (SelfCallStatus.SELF_CALL_STATUS == 2) {
                //                繁忙
                sendRtm(callBean, 6);
            } else {
                sendRtm(callBean, 7);
            }
        } else if (callBean.getAction() == 2) {
            //            拒绝接听
            ToastUtils.show("对方拒绝您的通话邀请");
            LiveEventBus.get("refuse_invite").post("");
        } else if (callBean.getAction() == 3) {
            //            拒绝取消
            LiveEventBus.get("refuse_cancel").post("");
        } else if (callBean.getAction() == 4) {
            LiveEventBus.get("rtm_hangup").post("");

        } else if (callBean.getAction() == 5) {
            LiveEventBus.get("rtm_timeout").post("");

        } else if (callBean.getAction() == 6) {
            ToastUtils.show("对方正在通话中...");
            LiveEventBus.get("rtm_busy").post("");

        } else if (callBean.getAction() == 7) {
            // Opened with the bean exactly as received from the peer.
            VideoCallActivity.Companion.start(callBean);
        } else if (callBean.getAction() == 8) {
            ToastUtils.show("您的余额不足，请您及时充值");
            // Started from the context captured at init.
            ActivityUtils.startActivity(new Intent(context, RechargeActivity.class));

        }
    }

    /**
     * The bean's action is overwritten before serializing, so the same mutated bean also reaches
     * VoiceCallInviteActivity.
     */
    private void sendRtm(CallBean callBean, int action) {
        if (null == mRtmClient) {
            Log.e(TAG, "sendRtm failed: mRtmClient is null");
            return;
        }
        callBean.setAction(action);
        RtmClient mRtmClient = getmRtmClient();
        if (null == mRtmClient) {
            Log.e(TAG, "sendRtm failed: mRtmClient is null, please check architecture or hardware");
            return;
        }
        RtmMessage message = mRtmClient.createMessage(new Gson().toJson(callBean));
        // The peer id is derived from the bean's hxName through OtherUtil.getUserId, and the
        // options argument is null.
        mRtmClient.sendMessageToPeer(OtherUtil.getUserId(callBean.getHxName()), message, null, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

                // Only a delivered 7 reply opens the invite screen; a busy reply of 6 opens
                // nothing.
                if (action == 7) {
                    VoiceCallInviteActivity.Companion.start(callBean);
                }

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(TAG, "sendRtm onFailure " + new Gson().toJson(errorInfo));

                // Only error code 3 is shown to the user; every other failure is only logged.
                if (errorInfo.getErrorCode() == 3)
                    ToastUtils.show(errorInfo.getErrorDescription());
            }
        });
    }

    /**
     * For the current user it builds a profile from the stored avatar and nickname and never
     * touches the database.
     */
    private EaseUser getUserInfo(String username) {

        EaseUser user = null;

        if (username.equals(EMClient.getInstance().getCurrentUser())) {
            EaseUser easeUser = new EaseUser();
            easeUser.setAvatar(SpConfigUtils.getAvatar());
            easeUser.setNickname(SpConfigUtils.getNickName());
            return easeUser;
        }


        // 如果是已存在的用户
        if (!dbUserHelper.isExUser(username)) {
            // An uncached user returns null this time and is queued, so the first display shows no
            // profile.
            fetchUserInfoList.addUserId(username);
        } else {
            user = dbUserHelper.queryUserByUserIdFromEaseUser(username);
            // refetch cached users older than five minutes
            if ((System.currentTimeMillis() - user.getLastModifyTimestamp()) > 300000L) {
                fetchUserInfoList.addUserId(username);
            }
        }
        return user;
    }


    public void getContactList() {
        EMClient.getInstance().contactManager()
                .asyncFetchAllContactsFromServer(new EMValueCallBack<List<EMContact>>() {
                    @Override
                    public void onSuccess(List<EMContact> list) {
                        Log.e(TAG, "asyncFetchAllContactsFromServer onSuccess");
                        // put overwrites existing remarks, while contacts missing from the server
                        // list keep their old entries.
                        Map<String, String> contactsRemarks = getContactsRemarks();
                        for (EMContact contact : list) {
                            contactsRemarks.put(contact.getUsername(), contact.getRemark());
                        }
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        Log.e(TAG, "asyncFetchAllContactsFromServer error: " + error + "errorMsg: " + errorMsg);
                    }
                });
    }

    /**
     * 设置备注
     *
     * @param username
     * @param remarkName
     */
    public void asyncSetContactRemark(String username, String remarkName) {
        // Success posts "receive_msg" so lists refresh. The local remark map is not updated here,
        // so getContactRemark keeps the old value until getContactList runs again.
        EMClient.getInstance().contactManager()
                .asyncSetContactRemark(username, remarkName, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        Log.e(TAG, "asyncSetContactRemark onSuccess");
                        LiveEventBus.get("receive_msg").post("");
                    }

                    @Override
                    public void onError(int code, String error) {
                        Log.e(TAG, "asyncSetContactRemark onError code: " + code + "    error=" + error);
                    }
                });


    }
}
