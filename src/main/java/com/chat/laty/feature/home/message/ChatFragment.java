/*
 * Customizes the inherited chat screen for one conversation. initData restyles the message list
 * and input menu, routes the picture, call and gift buttons, and preloads the peer's voice and
 * video prices and the gift catalogue into fields that the dialogs read later. A call goes from
 * the call-type dialog through a permission check and the fee dialog to callStatus, whose success
 * sends an invitation to the peer over the RTM client. If that send fails with code 102, the
 * client logs in again, refetching a token at most once, and the flow restarts at callStatus.
 * Gifts go from the gift dialog to sendGift, which posts a custom message and reloads the stored
 * wallet.
 */
package com.chat.laty.feature.home.message;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;

import com.chat.laty.R;
import com.chat.laty.call.CallBean;
import com.chat.laty.easeutil.EaseMessageUtil;
import com.chat.laty.easeutil.HxInitHelper;
import com.chat.laty.feature.home.dynamic.PersonalCenterActivity;
import com.chat.laty.feature.home.me.RechargeActivity;
import com.chat.laty.feature.home.me.entity.WalletEntity;
import com.chat.laty.hayne.MyHttpListener;
import com.chat.laty.helper.OtherUtil;
import com.chat.laty.http.model.HttpData;
import com.chat.laty.http.request.GiftRequest;
import com.chat.laty.http.request.JoinRoomRequest;
import com.chat.laty.http.request.MeResquest;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.laty.ui.bean.CallStatusBean;
import com.chat.laty.ui.bean.ChatGiftListBean;
import com.chat.laty.ui.bean.SendGiftBean;
import com.chat.laty.ui.bean.UserFeeBean;
import com.chat.laty.ui.dialog.ChatGiftDialog;
import com.chat.laty.ui.dialog.ChatVoiceFeeDialog;
import com.chat.laty.ui.dialog.PermissionTipsDialog;
import com.chat.laty.ui.dialog.RechargeTipsDialog;
import com.chat.laty.ui.dialog.SelectCallTypeDialog;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.hyphenate.easeui.modules.chat.EaseChatFragment;
import com.hyphenate.easeui.modules.chat.EaseChatInputMenu;
import com.hyphenate.easeui.modules.chat.EaseChatMessageListLayout;
import com.hyphenate.easeui.modules.chat.interfaces.IChatExtendMenu;
import com.hyphenate.easeui.modules.chat.interfaces.IChatInputMenuListener;
import com.jeremyliao.liveeventbus.LiveEventBus;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends EaseChatFragment {

    private String TAG = getClass().getSimpleName();
    private EaseChatMessageListLayout messageListLayout;
    private ChatGiftDialog mChatGiftDialog;
    /**
     * Created empty in initData before getGiftList appends the catalogue to it; the same list
     * object is handed to each new gift dialog.
     */
    private List<ChatGiftListBean.DataBean> mGiftList;
    private EaseChatInputMenu easeChatInputMenu;
    private SelectCallTypeDialog selectCallTypeDialog;
    private ChatVoiceFeeDialog chatVoiceFeeDialog;
    /**
     * Filled asynchronously by loadMeFee and empty until its reply arrives, so a fee dialog opened
     * earlier receives an empty price.
     */
    private String voicePrice = "";
    private String videoPrice = "";
    @Override
    public void initData() {
        // Runs the base setup before chatLayout is read below.
        super.initData();
        // These are two independent requests whose replies may arrive in either order; each reply
        // fills only its own price field.
        loadMeFee("voice");
        loadMeFee("video");
        messageListLayout = chatLayout.getChatMessageListLayout();
        messageListLayout.setAvatarShapeType(1);//设置头像 的样式
        easeChatInputMenu = chatLayout.getChatInputMenu();
        easeChatInputMenu.setBackground(new ColorDrawable(Color.WHITE));
        easeChatInputMenu.setiChatInputMenuListener(new IChatInputMenuListener() {
            @Override
            public void onPicture() {
                selectPicFromLocal();
            }
            @Override
            public void onCall() {
                showSelectCallTypeDialog();
            }
            @Override
            public void onGift() {
                showChatGiftDialog();
            }
        });
        messageListLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
        registerChatExtendMenu();
        mGiftList=new ArrayList<>();
        getGiftList();

        // A successful send posts this event, and the list is refreshed to its newest messages;
        // passing this fragment as owner ties the subscription to its lifecycle.
        LiveEventBus.get("send_msg_success", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                messageListLayout.refreshToLatest();
            }
        });
        // A failed send opens the recharge prompt with tips type 0, while call and gift failures
        // that mention the balance use type 1.
        LiveEventBus.get("send_msg_error", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                RechargeTipsDialog tipsDialog = new RechargeTipsDialog(getActivity(), R.style.home_vip_dialog);
                tipsDialog.show();
                tipsDialog.setTipsType(0);
            }
        });
        // Both events are posted with empty payloads; MessageChatFragment reloads its conversation
        // list on receive_msg.
        LiveEventBus.get("receive_msg").post("");
        LiveEventBus.get("refresh_msg").post("");
    }
    /**
     * Asks the server for the peer's price for the given call type, using the user id that
     * OtherUtil.getUserId derives from conversationId. A type other than voice or video is still
     * requested, but its price is dropped.
     */
    private void loadMeFee(String type) {
        EasyHttp.post(this)
                .api(new MeResquest.UserFeeApi()
                        .setType(type)
                        .setUserId(OtherUtil.getUserId(conversationId))
                )
                .request(new MyHttpListener<HttpData<UserFeeBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<UserFeeBean> entity) {
                        if (type.equals("voice")) {
                            voicePrice = entity.getData().getPrice();
                        } else if (type.equals("video")) {
                            videoPrice = entity.getData().getPrice();
                        }
                    }
                });
    }
    /**
     * Adds two items whose ids are matched in onChatExtendMenuItemClick; returns without change
     * when the input menu has no extend menu.
     */
    private void registerChatExtendMenu() {
        IChatExtendMenu chatExtendMenu = chatLayout.getChatInputMenu().getChatExtendMenu();
        if (chatExtendMenu == null) {
            return;
        }
        chatExtendMenu.registerMenuItem("音视频", R.drawable.em_chat_video_selector, R.id.extend_item_video_call);
        chatExtendMenu.registerMenuItem("礼物", R.mipmap.chat_gift_icon, R.id.extend_item_gift);

    }
    @Override
    public void onUserAvatarClick(String username) {
        super.onUserAvatarClick(username);
        Log.e(TAG, "=================================username==" + username);
        Log.e(TAG, "=================================conversationId==" + conversationId);
        // Opens the profile of the clicked user rather than of the conversation, converting the
        // chat username to an app user id.
        PersonalCenterActivity.Companion.start("",OtherUtil.getUserId(username));
    }

    /**
     * Fetches the first page of up to 500 gifts; a reply with a missing level leaves the list
     * unchanged, and a full reply is appended to what is already there.
     */
    private void getGiftList() {
        EasyHttp.post(this)
                .api(new GiftRequest.GiftListApi()
                        .setListRows(500)
                        .setPage(1)
                )
                .request(new MyHttpListener<HttpData<ChatGiftListBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<ChatGiftListBean> entity) {
                        if (entity == null || entity.getData() == null || entity.getData().getData() == null) {
                            return;
                        }
                        mGiftList.addAll(entity.getData().getData());
                    }
                });
    }
    /**
     * Registers the call launch with the server, from the current user to the peer, with total
     * time and voice id both 0. Only a reply code of 1 goes on to invite the peer, and the
     * server's message travels along so that it can be shown if the send fails with code 3.
     */
    private void callStatus(String callType) {
        EasyHttp.post(this)
                .api(new MeResquest.CallChargeApi()
                        .setFromUserId(SpConfigUtils.getUserId())
                        .setToUserId(OtherUtil.getUserId(conversationId))
                        .setRocessNode("launch")
                        .setTotalTime("0")
                        .setType(callType)
                        .setVoiceId("0")
                )
                .request(new OnHttpListener<HttpData<CallStatusBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<CallStatusBean> data) {
                        if (data.getCode() == 1) {
                            sendMessageToPeer(callType, data.getMsg());
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        throwable.printStackTrace();
                        // A failure whose message contains 余额 (balance) opens the recharge prompt;
                        // any other failure is shown as a toast with that message.
                        if (throwable.getMessage().contains("余额")) {
                            RechargeTipsDialog tipsDialog = new RechargeTipsDialog(getActivity(), R.style.home_vip_dialog);
                            tipsDialog.show();
                            tipsDialog.setTipsType(1);
                        } else {
                            ToastUtils.show(throwable.getMessage());
                        }
                    }
                });
    }
    /**
     * Builds the invitation as the JSON of a CallBean, using the caller's own profile values from
     * preferences and the conversation id as the invited chat name. For example, callType video
     * gives call type 2, and voice or any other value gives 1.
     */
    private void sendMessageToPeer(String callType, String msg) {
        CallBean callBean = new CallBean();
        callBean.setCallType(callType.equals("video") ? 2 : 1); // 1语音通话,2视频
        callBean.setChannelName(SpConfigUtils.getUniqueId());
        callBean.setHxName(SpConfigUtils.getEaseUserName());
        callBean.setUserName(SpConfigUtils.getNickName());
        callBean.setUserIcon(SpConfigUtils.getAvatar());
        callBean.setCallUserType(1); // 1发起方,2接收方
        callBean.setAction(0); // 0—邀请，1—接听，2-拒绝，3-取消，4-对方挂断
        callBean.setInviteHxName(conversationId);
        // Without an RTM client no invitation can be created, so the user gets a generic error
        // toast and the call attempt stops here.
        if (HxInitHelper.getInstance().getmRtmClient() == null) {
            Log.e(TAG, "sendMessageToPeer failed: RtmClient is null");
            ToastUtils.show("系统异常，请稍后再试");
            return;
        }
        Gson gson = new Gson();
        RtmMessage msgRtm = HxInitHelper.getInstance().getmRtmClient().createMessage(gson.toJson(callBean));
        // The message is addressed to the peer's user id, not to the raw conversation id.
        HxInitHelper.getInstance().getmRtmClient().sendMessageToPeer(OtherUtil.getUserId(conversationId), msgRtm, null, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                Log.e(TAG, "sendMessageToPeer onSuccess");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(TAG, "sendMessageToPeer onFailure" + errorInfo.toString());
                // Code 3 shows the message from callStatus. Code 102 goes to loginRtm, whose
                // success calls callStatus again and so registers the launch a second time. Any
                // other code shows the SDK's description.
                if (errorInfo.getErrorCode() == 3) {
                    ToastUtils.show(msg);
                } else if (errorInfo.getErrorCode() == 102) {
                    loginRtm(callType, msg);
                } else {
                    ToastUtils.show(errorInfo.getErrorDescription());
                }
            }
        });

    }

    /**
     * Whether a fresh token was fetched since the last login that succeeded; a login failing with
     * it fetches no other.
     */
    private boolean rtmTokenFetched;

    /**
     * On login success the whole call flow restarts from callStatus. Failure codes 5, 6, 7 and 9
     * fetch a new token and log in again, once. Other failures are only logged, and the call
     * attempt ends there.
     */
    private void loginRtm(String callType, String msg) {
        // With no client there is no login and no retry, and the call attempt ends with only this
        // log entry.
        if (HxInitHelper.getInstance().getmRtmClient() == null) {
            Log.e(TAG, "loginRtm failed: RtmClient is null");
            return;
        }
        // Logs in with the stored token and the current user id; getRtmToken overwrites that
        // stored token before calling back here.
        HxInitHelper.getInstance().getmRtmClient().login(SpConfigUtils.getRtmToken(), SpConfigUtils.getUserId(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                Log.e(TAG, "loginRtm 登陆成功");
                rtmTokenFetched = false;
                callStatus(callType);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(TAG, "loginRtm 登陆失败" + errorInfo.getErrorDescription() + errorInfo.getErrorCode());
                // The flag is set before the token request, so a second failure in the same cycle
                // falls through here instead of looping through getRtmToken again.
                if (!rtmTokenFetched && (errorInfo.getErrorCode() == 5 || errorInfo.getErrorCode() == 6 || errorInfo.getErrorCode() == 7 || errorInfo.getErrorCode() == 9)) {
                    rtmTokenFetched = true;
                    getRtmToken(errorInfo.getErrorCode(), callType, msg);
                }
            }
        });
    }

    /**
     * Stores the new token where loginRtm reads it. The only caller passes one of the codes
     * checked below, so a successful reply always leads to a new login.
     */
    private void getRtmToken(int errorCode, String callType, String msg) {
        EasyHttp.post(this)
                .api(new JoinRoomRequest.RTMTokenApi()
                )
                .request(new MyHttpListener<HttpData<String>>() {
                    @Override
                    public void onHttpSuccess(HttpData<String> entity) {
                        SpConfigUtils.setRtmToken(entity.getData());
                        if (errorCode == 5 || errorCode == 6 || errorCode == 7 || errorCode == 9) {
                            loginRtm(callType, msg);
                        }
                    }
                });
    }

    @Override
    public void onChatExtendMenuItemClick(View view, int itemId) {
        super.onChatExtendMenuItemClick(view, itemId);
        // Items registered in registerChatExtendMenu open the same dialogs as the input menu's
        // gift and call buttons.
        if (itemId == R.id.extend_item_gift) {
            showChatGiftDialog();
        } else if (itemId == R.id.extend_item_video_call) {
            showSelectCallTypeDialog();
        }
    }

    /**
     * A new dialog is created on each open and replaces the previous reference, which getMyPack
     * and sendGift use. It starts with the preloaded catalogue, and its bag option asks getMyPack
     * for the user's own gifts.
     */
    private void showChatGiftDialog() {
        mChatGiftDialog = new ChatGiftDialog(getActivity(), R.style.home_vip_dialog, mGiftList);
        mChatGiftDialog.show();
        mChatGiftDialog.setOnSelectGiftListener(new ChatGiftDialog.onSelectGiftListener() {
            @Override
            public void selectBag() {
                getMyPack();
            }

            @Override
            public void toRecharge() {
                startActivity(new Intent(getActivity(), RechargeActivity.class));
            }

            @Override
            public void selectShop() {

            }

            @Override
            public void vipGift() {

            }

            @Override
            public void sendGift(ChatGiftListBean.DataBean dataBean, String giftNum, String type) {
                Log.e(TAG, "赠送礼物: " + new Gson().toJson(dataBean));
                // The qualifier is required because an unqualified call would resolve to this
                // listener's own sendGift, which has the same signature, and recurse. The dialog
                // is closed right after the request is issued, before the server replies.
                ChatFragment.this.sendGift(dataBean, giftNum, type);
                if (mChatGiftDialog != null && mChatGiftDialog.isShowing()) {
                    mChatGiftDialog.dismiss();
                }
            }

        });
    }

    /**
     * Permissions are checked on every choice: a granted call goes straight to the fee dialog, and
     * a missing one goes through the explanation dialog and the system request.
     */
    private void showSelectCallTypeDialog() {
        selectCallTypeDialog = new SelectCallTypeDialog(getActivity(), R.style.home_vip_dialog);
        selectCallTypeDialog.show();
        selectCallTypeDialog.setSelectCallTypeListener(new SelectCallTypeDialog.SelectCallTypeListener() {
            @Override
            public void voiceCall() {
                if (XXPermissions.isGranted(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                    showChatVoiceFeeDialog(voicePrice, "voice", 1);
                } else {
                    applyVoicePermission();
                }
            }

            @Override
            public void videoCall() {
                // Video needs both microphone and camera; if either one is missing, both are
                // requested again.
                if (XXPermissions.isGranted(getActivity(), Manifest.permission.RECORD_AUDIO)
                        && XXPermissions.isGranted(getActivity(), Manifest.permission.CAMERA) ) {
                    showChatVoiceFeeDialog(videoPrice, "video", 2);
                } else {
                    applyVideoPermission();
                }
            }
        });
    }

    /**
     * The explanation dialog is shown before the system request is made, and only a grant
     * continues to the voice fee dialog with the preloaded voice price.
     */
    private void applyVoicePermission() {
        PermissionTipsDialog dialog = new PermissionTipsDialog(getActivity(), R.style.home_vip_dialog);
        dialog.show();
        dialog.setTitleTips("权限说明");
        dialog.setInfo("录音权限：允许访问您的录音权限来实现和对方进行语音通话");
        XXPermissions.with(getActivity())
                .permission(Permission.RECORD_AUDIO)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        showChatVoiceFeeDialog(voicePrice, "voice", 1);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        ToastUtils.show("你拒绝了权限，无法使用录音权限");
                    }
                });
    }

    /**
     * Same sequence as the voice case, but it asks for microphone and camera together and
     * continues with the video price and layout 2.
     */
    private void applyVideoPermission() {
        PermissionTipsDialog dialog = new PermissionTipsDialog(getActivity(), R.style.home_vip_dialog);
        dialog.show();
        dialog.setTitleTips("权限说明");
        dialog.setInfo("录音权限：允许访问您的录音权限来实现和对方进行语音通话\n" + "相机权限：允许访问您的相机权限来实现和对方视频通话功能");
        XXPermissions.with(getActivity())
                .permission(Permission.RECORD_AUDIO)
                .permission(Permission.CAMERA)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        showChatVoiceFeeDialog(videoPrice, "video", 2);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        ToastUtils.show("你拒绝了权限，无法使用录音,相机权限");
                    }
                });
    }


    /**
     * The first setType argument is 1 when the user's guild id is above 0 and 2 otherwise.
     * callLayout is 1 for voice and 2 for video, as passed by the callers. Confirming starts
     * callStatus, then closes both this dialog and the call-type dialog if they are showing.
     */
    private void showChatVoiceFeeDialog(String fee, String callType, int callLayout) {
        chatVoiceFeeDialog = new ChatVoiceFeeDialog(getActivity(), R.style.home_vip_dialog);
        chatVoiceFeeDialog.show();
        chatVoiceFeeDialog.setFee(fee);
        chatVoiceFeeDialog.setType(SpConfigUtils.getGuildId() > 0 ? 1 : 2, callLayout);
        chatVoiceFeeDialog.setChatVoiceCallListener(new ChatVoiceFeeDialog.chatVoiceCallListener() {
            @Override
            public void call() {
                callStatus(callType);
                if (chatVoiceFeeDialog != null && chatVoiceFeeDialog.isShowing()) {
                    chatVoiceFeeDialog.dismiss();
                }
                if (selectCallTypeDialog != null && selectCallTypeDialog.isShowing()) {
                    selectCallTypeDialog.dismiss();
                }
            }
        });
    }

    /**
     * Fetches the first 50 items of the user's gift bag and hands them to the gift dialog as list
     * type 2. This happens only if that dialog is still showing when the reply arrives; a null
     * reply is ignored.
     */
    private void getMyPack() {
        EasyHttp.post(this)
                .api(new MeResquest.MyPacksackApi()
                        .setListRows("50")
                        .setPage("1")
                        .setType("gift")
                )
                .request(new MyHttpListener<HttpData<ChatGiftListBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<ChatGiftListBean> entity) {
                        if (entity == null) {
                            return;
                        }
                        if (mChatGiftDialog != null && mChatGiftDialog.isShowing()) {
                            mChatGiftDialog.setGiftList(entity.getData().getData(), 2);
                        }
                    }
                });
    }

    /**
     * 赠送礼物
     */
    private void sendGift(ChatGiftListBean.DataBean dataBean, String giftNum, String type) {
        // On success, a custom gift message carrying the server's is_cp value goes into this
        // conversation. An image ending in svga also posts the local animation event, and the
        // wallet is reloaded afterwards.
        EasyHttp.post(this)
                .api(new GiftRequest.GiftGiveApi()
                        .setGifeNum(giftNum)
                        .setGiftId("" + dataBean.getId())
                        .setReceiveUserid(OtherUtil.getUserId(conversationId))
                        .setRoomKind("" + type)
                )
                .request(new OnHttpListener<HttpData<SendGiftBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<SendGiftBean> sendResult) {
                        EaseMessageUtil.sendGiftCustomMsg(dataBean, giftNum, conversationId, sendResult.getData().getIs_cp());
                        if (dataBean.getImage().endsWith("svga")) {
                            //自定义播放svga动画
                            LiveEventBus.get("send_msg_svga_self").post(dataBean.getImage());
                        }
                        getUserWall();
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        // Same balance rule as in callStatus: a message containing 余额 opens the
                        // recharge prompt with tips type 1, and anything else becomes a toast.
                        if (throwable.getMessage().contains("余额")) {
                            RechargeTipsDialog tipsDialog = new RechargeTipsDialog(getActivity(), R.style.home_vip_dialog);
                            tipsDialog.show();
                            tipsDialog.setTipsType(1);
                        } else {
                            ToastUtils.show(throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * Reloads the wallet after a gift, saving money through setUserDiamond and score through
     * setUserInte.
     */
    private void getUserWall() {
        EasyHttp.post(this)
                .api(new MeResquest.UserPropertyApi()
                )
                .request(new MyHttpListener<HttpData<WalletEntity>>() {
                    @Override
                    public void onHttpSuccess(HttpData<WalletEntity> entity) {
                        SpConfigUtils.setUserDiamond(entity.getData().getMoney());
                        SpConfigUtils.setUserInte(entity.getData().getScore());
                    }
                });
    }
}
