/*
 * Plays a user's looping intro video beside their avatar, name and age, and lets the viewer start
 * a video call to them. The video path and user id come from the launching intent. loadUserInfo
 * fills the header and stores the user's chat username in conversationId, which every later call
 * step depends on. Tapping call sends a CallChargeApi launch request, and if it succeeds, sends a
 * JSON CallBean invitation to the peer through the RTM client. If that send fails with code 102,
 * the activity logs in to RTM and repeats the call, fetching a new token at most once before a
 * login succeeds.
 */
package com.chat.laty.feature.home.video.activity;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.chat.laty.R;
import com.chat.laty.call.CallBean;
import com.chat.laty.common.MyActivity;
import com.chat.laty.easeutil.HxInitHelper;
import com.chat.laty.feature.home.dynamic.PersonalCenterActivity;
import com.chat.laty.feature.home.dynamic.entity.UserInfoEntity;
import com.chat.laty.hayne.MyHttpListener;
import com.chat.laty.helper.OtherUtil;
import com.chat.laty.http.model.HttpData;
import com.chat.laty.http.request.DynamicRequest;
import com.chat.laty.http.request.JoinRoomRequest;
import com.chat.laty.http.request.MeResquest;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.laty.ui.bean.CallStatusBean;
import com.chat.laty.ui.dialog.RechargeTipsDialog;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.view.ShapeImageView;
import com.hjq.toast.ToastUtils;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmMessage;

public class VideoGirlsCenterActivity extends MyActivity {

    private static final String TAG = "VideoGirlsCenterActivity";


    private JzvdStd mVideoGirlsJz;
    private ShapeImageView video_girls_center_icon_si;
    private TextView video_girls_center_name_tv;
    private TextView make_friend_user_age;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_girls_center;
    }

    @Override
    protected void initView() {
        video_girls_center_icon_si = findViewById(R.id.video_girls_center_icon_si);
        video_girls_center_name_tv = findViewById(R.id.video_girls_center_name_tv);
        make_friend_user_age = findViewById(R.id.make_friend_user_age);

        mVideoGirlsJz = findViewById(R.id.video_girl_center_vd);
        // setVideoImageDisplayType is a static Jzvd setting, so it applies to every player in the
        // process, not only this one.
        Jzvd.setVideoImageDisplayType(2);
        // The empty second argument leaves the title blank. A missing video_path extra reaches
        // setUp as null.
        mVideoGirlsJz.setUp(getIntent().getStringExtra("video_path"), "");

        mVideoGirlsJz.startPreloading();
        mVideoGirlsJz.startVideoAfterPreloading();
        mVideoGirlsJz.jzDataSource.looping = true;

        setOnClickListener(R.id.video_girls_center_call_sl, R.id.video_girls_center_icon_si);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_girls_center_call_sl:
                // This screen only ever requests the video type, so the bean built later always
                // gets call type 2.
                callStatus("video");
                break;
            case R.id.video_girls_center_icon_si:
                PersonalCenterActivity.Companion.start("", getIntent().getStringExtra("user_id"));
                break;
        }
    }

    @Override
    protected void initData() {
        loadUserInfo();
    }


    /**
     * Set only in loadUserInfo's success callback. Until that response arrives it is null, and
     * callStatus passes it unchanged to OtherUtil.getUserId and to the bean.
     */
    private String conversationId;

    private void loadUserInfo(){
        EasyHttp.post(VideoGirlsCenterActivity.this)
                .api(new DynamicRequest.GetUserInfoApi()
                        .setUserId(getIntent().getStringExtra("user_id")))
                .request(new HttpCallbackProxy<HttpData<UserInfoEntity>>(VideoGirlsCenterActivity.this) {
                    @Override
                    public void onHttpSuccess(HttpData<UserInfoEntity> data) {
                        // The chat username is kept because both the charge request and the RTM
                        // message are addressed by ids derived from it.
                        conversationId = data.getData().getEasemob_username();
                        Glide.with(VideoGirlsCenterActivity.this).load(data.getData().getAvatar()).circleCrop().into(video_girls_center_icon_si);
                        video_girls_center_name_tv.setText(data.getData().getNickname());
                        make_friend_user_age.setText(data.getData().getAge());
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Lets the player handle back first, such as leaving full screen; the activity closes only
        // when Jzvd reports that it handled nothing.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing all players on pause stops playback and sound while the screen is hidden.
        Jzvd.releaseAllVideos();
    }


    private void callStatus(String callType) {
        // Sends the launch request with a total time of zero and a voice id of zero. Only a result
        // code of 1 goes on to the RTM invitation; any other code does nothing here.
        EasyHttp.post(this)
                .api(new MeResquest.CallChargeApi()
                        .setFromUserId(SpConfigUtils.getUserId())
                        .setToUserId(OtherUtil.getUserId(conversationId))
                        .setRocessNode("launch")
                        .setTotalTime("0")
                        .setType(callType)
                        .setVoiceId("0"))
                .request(new OnHttpListener<HttpData<CallStatusBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<CallStatusBean> result) {
                        if (result.getCode() == 1) {
                            CallBean callBean = new CallBean();
                            // callType "video" maps to 2, and any other string maps to 1.
                            callBean.setCallType( callType.equals("video") ? 2 : 1);
                            callBean.setChannelName(SpConfigUtils.getUniqueId());
                            callBean.setHxName(SpConfigUtils.getEaseUserName());
                            callBean.setUserName(SpConfigUtils.getNickName());
                            callBean.setUserIcon(SpConfigUtils.getAvatar());
                            callBean.setCallUserType(1);
                            callBean.setAction(0);
                            // The invitee is stored by chat username, while the RTM peer id is
                            // derived from that same username through OtherUtil.getUserId.
                            callBean.setInviteHxName(conversationId);

                            // Without an RTM client, no invitation is sent and the only trace is
                            // this log line.
                            if (HxInitHelper.getInstance().getmRtmClient() == null) {
                                Log.e(TAG, "sendMessageToPeer failed: RtmClient is null");
                                return;
                            }
                            // 创建消息对象
                            RtmMessage message = HxInitHelper.getInstance().getmRtmClient().createMessage(new Gson().toJson(callBean));
                            HxInitHelper.getInstance().getmRtmClient().sendMessageToPeer(OtherUtil.getUserId(conversationId), message, null, new ResultCallback<Void>() {
                                @Override
                                public void onSuccess(Void responseInfo) {
                                    Log.e("ChatFragment",  "onSuccess");
                                }

                                @Override
                                public void onFailure(ErrorInfo errorInfo) {
                                    Log.e("ChatFragment",  "onFailure" + new Gson().toJson(errorInfo));
                                    // Code 3 shows the message from the charge response, code 102
                                    // starts loginRtm and a repeated call, and any other code
                                    // shows the SDK's error description.
                                    if (errorInfo.getErrorCode() == 3) {
                                        ToastUtils.show(result.getMsg());
                                    } else {
                                        if (errorInfo.getErrorCode() == 102) {
                                            loginRtm(callType);
                                        } else {
                                            ToastUtils.show(errorInfo.getErrorDescription());
                                        }
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        // The recharge dialog is chosen by matching a text fragment in the failure
                        // message; any other failure is shown as a toast.
                        if (throwable.getMessage().contains("余额")) {
                            RechargeTipsDialog rechargeTipsDialog = new RechargeTipsDialog(VideoGirlsCenterActivity.this, R.style.home_vip_dialog);
                            rechargeTipsDialog.show();
                            rechargeTipsDialog.setTipsType(0);
                        } else {
                            toast(throwable.getMessage());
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
     * Logs in with the stored token and user id. On success it clears rtmTokenFetched and runs the
     * whole of callStatus again, including a new launch request.
     */
    private void loginRtm(String callType) {
        if (HxInitHelper.getInstance().getmRtmClient() == null) {
            Log.e(TAG, "loginRtm failed: RtmClient is null");
            return;
        }
        HxInitHelper.getInstance().getmRtmClient().login(SpConfigUtils.getRtmToken(), SpConfigUtils.getUserId(), new ResultCallback<Void>() {

            @Override
            public void onSuccess(Void unused) {
                Log.e("HomeActivity", "RTM登陆成功");
                rtmTokenFetched = false;
                callStatus(callType);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e("HomeActivity", "RTM登陆失败" + errorInfo.getErrorDescription() + errorInfo.getErrorCode());
                if (!rtmTokenFetched && (errorInfo.getErrorCode() == 5
                        || errorInfo.getErrorCode() == 6
                        || errorInfo.getErrorCode() == 7
                        || errorInfo.getErrorCode() == 9)) {
                    // Trace: a login fails with code 6 while the flag is false, so the flag is set
                    // and a token is fetched. If the next login fails with 6 again, the flag is
                    // now true, so nothing further happens and no call is placed. Codes outside
                    // these four never fetch a token.
                    rtmTokenFetched = true;
                    getRtmToken(errorInfo.getErrorCode(), callType);
                }
            }
        });
    }

    /**
     * 获取RTM token
     */
    private void getRtmToken(int errorCode, String callType) {
        EasyHttp.post(this)
                .api(new JoinRoomRequest.RTMTokenApi())
                .request(new MyHttpListener<HttpData<String>>(){
                    @Override
                    public void onHttpSuccess(HttpData<String> result) {
                        // The token is stored before logging in again, because loginRtm reads it
                        // from SpConfigUtils.
                        SpConfigUtils.setRtmToken(result.getData());
                        // loginRtm calls this only for these four codes, so here the new login
                        // always follows a successful fetch.
                        if (errorCode == 5
                                || errorCode == 6
                                || errorCode == 7
                                || errorCode == 9) {
                            loginRtm(callType);
                        }
                    }
                });
    }
}
