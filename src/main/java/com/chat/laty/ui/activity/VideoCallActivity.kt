/*
 * Runs one voice or video call screen on the Agora RTC engine. It reads a CallBean from the launch
 * extras, creates the engine, fetches a room token and joins the channel, and for video it passes
 * captured frames through a beauty preprocessor. Signals to the peer go over the RTM client from
 * HxInitHelper, while LiveEventBus events for timeout, refusal, busy and gifts either end the call
 * or show a gift. Two Timers share state with the UI thread: callTimer counts down the ring
 * timeout on the channel-owning side, and timer counts connected seconds in countTime, which
 * drives the clock and billing. Every way out leads to endCall, and onDestroy repeats its cleanup.
 */
package com.chat.laty.ui.activity

import android.app.PictureInPictureParams
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.Rational
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
import androidx.lifecycle.Lifecycle
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.chat.laty.R
import com.chat.laty.call.CallBean
import com.chat.laty.call.GiftSvgaBean
import com.chat.laty.call.SelfCallStatus
import com.chat.laty.common.MyActivity
import com.chat.laty.easeutil.EaseMessageUtil
import com.chat.laty.easeutil.HxInitHelper
import com.chat.laty.feature.home.dynamic.entity.UserInfoEntity
import com.chat.laty.feature.home.me.RechargeActivity
import com.chat.laty.feature.home.me.entity.WalletEntity
import com.chat.laty.framework.PreprocessorMH
import com.chat.laty.hayne.MyHttpListener
import com.chat.laty.hayne.UploadChatLogUtil
import com.chat.laty.hayne.VoiceUtils
import com.chat.laty.helper.OtherUtil
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.DynamicRequest
import com.chat.laty.http.request.GiftRequest
import com.chat.laty.http.request.JoinRoomRequest
import com.chat.laty.http.request.MeResquest
import com.chat.laty.other.SvgaUtils
import com.chat.laty.sp.SpConfigUtils
import com.chat.laty.ui.bean.CallStatusBean
import com.chat.laty.ui.bean.ChatGiftListBean
import com.chat.laty.ui.bean.ChatGiftListBean.DataBean
import com.chat.laty.ui.bean.JoinRoomBean
import com.chat.laty.ui.bean.SendGiftBean
import com.chat.laty.ui.dialog.ChargeDialog
import com.chat.laty.ui.dialog.ChatGiftDialog
import com.chat.laty.ui.dialog.ChatGiftDialog.onSelectGiftListener
import com.google.gson.Gson
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.http.listener.OnHttpListener
import com.hjq.toast.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.meihu.beauty.utils.MhDataManager
import io.agora.base.VideoFrame
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.video.CameraCapturerConfiguration
import io.agora.rtc2.video.IVideoFrameObserver
import io.agora.rtc2.video.VideoCanvas
import io.agora.rtc2.video.VideoEncoderConfiguration
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmMessage
import kotlinx.android.synthetic.main.activity_voice_or_video_call.*
import java.util.Timer
import java.util.TimerTask

class VideoCallActivity : MyActivity(), SensorEventListener {
    private val TAG = this.javaClass.simpleName
    private var mRtcEngine: RtcEngine? = null

    private var mSensorManager: SensorManager? = null
    private var timer: Timer? = null
    private var callTimer: Timer? = null
    /**
     * Seconds since the peer joined. startCallingTimer resets it to 0, callStatus sends it as the
     * total time, and hangupSyncCallDuration formats it for the duration message.
     */
    private var countTime = 0
    /**
     * Ring-timeout budget in seconds, decremented once per callTimer tick; see startCallTime.
     */
    private var callTime = 20
    private var isMute = false
    private var callBean: CallBean? = null
    private var mGiftList = ArrayList<DataBean>()
    private var mChatGiftDialog: ChatGiftDialog? = null
    private var chargeDialog: ChargeDialog? = null
    /**
     * Billing session id sent with every callStatus request. It stays "0" until a successful
     * non-hangup response replaces it with the server's voice_id.
     */
    var voice_id = "0"
    /**
     * Set when the remote user joins. While it is true, onKeyDown turns key presses into
     * picture-in-picture instead of the default handling.
     */
    private var isJoin = false
    private var svgaUtils: SvgaUtils? = null
    private var preprocessor: PreprocessorMH? = null
    /**
     * Camera capture format passed to setCameraCapturerConfiguration. The encoder separately sends
     * 640x360 at 24 fps, so frames are captured larger than they are sent.
     */
    private val CAPTURE_WIDTH = 1280
    private val CAPTURE_HEIGHT = 720
    private val CAPTURE_FRAME_RATE = 30 // (fps)
    /**
     * Read and cleared in hideUnnecessaryViews, so the toRechargePage event posts once for each
     * time it is set.
     */
    private var toRechargePage = false

    companion object {
        /**
         * Callers pass the whole CallBean as a Serializable extra under "callBean"; initView reads
         * it back under the same key, so the key must match in both places.
         */
        fun start(callBean: CallBean) {
            val bundle = Bundle()
            bundle.putSerializable("callBean", callBean)
            ActivityUtils.startActivity(bundle, VideoCallActivity::class.java)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_voice_or_video_call
    }

    override fun initView() {
        // Created here and released in onDestroy, so the beauty data lives as long as the
        // activity.
        MhDataManager.getInstance().create(applicationContext)
        VoiceUtils.playCall()
        val bundle = this.intent.extras
        callBean = bundle?.getSerializable("callBean") as CallBean?
        try {
            // The engine must exist before setLocalVideo and getRoomInfo, since both use
            // mRtcEngine. If creation fails, the activity aborts with a RuntimeException.
            mRtcEngine = RtcEngine.create(this, getString(R.string.agora_appid), mRtcEventHandler)
        } catch (e: Exception) {
            throw RuntimeException("Check the error.")
        }
        // callType 2 is handled as video throughout (callStatus sends it as "video"). Only that
        // type sets up camera capture and the local preview.
        if (callBean?.callType == 2) {
            setLocalVideo()
        }
        // Marks the user as being in a call; endCall and onDestroy set it back to 1.
        SelfCallStatus.SELF_CALL_STATUS = 2
        // Only the side whose unique id equals the channel name runs the ring timeout. The other
        // side waits for the peer to join or for an RTM event.
        if (callBean?.channelName == SpConfigUtils.getUniqueId()) {
            startCallTime()
        }
        mSensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        setOnClickListener(
            R.id.video_cancel_ll,
            R.id.voice_invite_hangup_ll,
            R.id.call_switch_ll,
            R.id.voice_invite_audio_ll,
            R.id.call_gift_iv,
            R.id.btnOpenPiP
        )
        svgaUtils = SvgaUtils(this, video_call_svga)
        svgaUtils?.initAnimator()
        // While the beauty panel's bottom sheet is open during a video call, the calling bar is
        // hidden; it is restored when the sheet closes.
        beautyControl.setOnBottomShowListener() {
            if (callBean!!.callType == 2) {
                if (it) {
                    video_calling_ll.visibility = View.GONE
                } else {
                    video_calling_ll.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun initData() {

        // The three requests run independently. Only getRoomInfo's response joins the channel, so
        // no remote engine events arrive before it returns.
        getUserInfo()
        getGiftList()
        getRoomInfo()

        // These observers are bound to this activity's lifecycle, and each of the first three
        // events ends the call through endCall.
        LiveEventBus.get("rtm_timeout", String::class.java).observe(this) {
            toast("通话超时")
            endCall()
        }
        LiveEventBus.get("refuse_invite", String::class.java).observe(this) {
            endCall()
        }
        LiveEventBus.get("rtm_busy", String::class.java).observe(this) {
            toast("对方忙碌中")
            endCall()
        }
        LiveEventBus.get("send_msg_svga", GiftSvgaBean::class.java).observe(this) {
            receiveGiftHandler(it)
        }

    }

    /**
     * Accepts only gifts from the other party. The channel owner compares the sender's easeMob
     * name with inviteHxName, and the other side compares it with hxName, the same rule sendRtm
     * uses to choose its recipient.
     */
    private fun receiveGiftHandler(giftBean: GiftSvgaBean) {
        if (giftBean == null) return
        if (SpConfigUtils.getUniqueId().equals(callBean!!.channelName)) {
            if (giftBean.easeMob.equals(callBean!!.inviteHxName)) {
                showReceivedGift(giftBean)
            }
        } else {
            if (giftBean.easeMob.equals(callBean!!.hxName)) {
                showReceivedGift(giftBean)
            }
        }
    }

    private fun showReceivedGift(giftBean: GiftSvgaBean) {
        // URLs ending in "svga" play through the SVGA animator. Any other URL is loaded by Glide
        // as an image, with a caption and a centre animation.
        if (giftBean.svgaUrl.endsWith("svga")) {
            svgaUtils!!.startAnimator(giftBean.svgaUrl)
        } else {
            Glide.with(this).load(giftBean.svgaUrl).into(iv_gift_anim)
            tv_gift_name.text = "收到" + giftBean.giftName + " x" + giftBean.giftNum
            OtherUtil.startCenter(tv_gift_name)
            OtherUtil.startCenter(iv_gift_anim)
        }
    }


    /**
     * Engine callbacks arrive off the main thread, so every handler that touches views goes
     * through runOnUiThread; onUserOffline does this inside onUserOfflineHandler.
     */
    private val mRtcEventHandler: IRtcEngineEventHandler = object : IRtcEngineEventHandler() {
        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            super.onFirstRemoteVideoDecoded(uid, width, height, elapsed)
            runOnUiThread { setupRemoteVideo(uid) }
        }

        // The call counts as connected when the peer joins: ringing stops, the layout switches to
        // in-call controls, and the duration timer starts, which also cancels the ring timeout.
        override fun onUserJoined(uid: Int, elapsed: Int) {
            runOnUiThread {
                isJoin = true
                setGone()
                VoiceUtils.stopPlay()
                startCallingTimer()
            }
        }

        override fun onError(err: Int) {
            Log.e(TAG, "VideoCall onError $err")
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            super.onUserOffline(uid, reason)
            onUserOfflineHandler()
        }

    }

    /**
     * With a positive guild id, ending waits for the answer to the "hangup" billing request.
     * Without one, the call ends at once.
     */
    private fun onUserOfflineHandler() {
        runOnUiThread {
            Log.e(TAG, "VideoCall onUserOffline")
            toast("通话已挂断")
            if (SpConfigUtils.getGuildId() > 0) {
                if (callBean!!.callType == 2) {
                    callStatus("video", "hangup")
                } else {
                    callStatus("voice", "hangup")
                }
            } else {
                endCall()
            }
        }
    }

    /**
     * Ticks every second from time 0. With callTime at 20, the first tick leaves 19, so the count
     * reaches 0 on the 20th tick, about 19 seconds in. From then on each tick sends RTM action 3;
     * that send ends the call, and endCall cancels this timer.
     */
    private fun startCallTime() {
        callTimer = Timer()
        callTimer?.schedule(object : TimerTask() {
            override fun run() {
                callTime--
                if (callTime > 0) return
                runOnUiThread {
                    sendRtm(3)
                    toast("呼叫超时")

                }
            }
        }, 0, 1000)
    }


    /**
     * Sends one billing step: action is "deduction" (from oneMinuteSyncCallStatus) or "hangup".
     * The request carries both user ids, countTime as the total seconds and the current voice_id.
     */
    private fun callStatus(callType: String, action: String) {
        EasyHttp.post(this)
            .api(
                MeResquest.CallChargeApi()
                    .setFromUserId(OtherUtil.getUserId(callBean!!.hxName))
                    .setToUserId(OtherUtil.getUserId(callBean!!.inviteHxName))
                    .setRocessNode(action)
                    .setTotalTime(countTime.toString())
                    .setType(callType)
                    .setVoiceId(voice_id)
            )
            .request(object : OnHttpListener<HttpData<CallStatusBean>> {
                override fun onHttpSuccess(result: HttpData<CallStatusBean>) {
                    // Only code 1 is handled. A successful hangup goes on to send the duration
                    // message and end the call; a deduction stores the returned voice_id for later
                    // requests.
                    if (result.code == 1) {
                        if (action == "hangup") {
                            hangupSyncCallDuration()
                        } else {
                            voice_id = result.data.voice_id
                        }
                    }
                }

                // A failure whose message contains "余额" posts a hangup, opens the recharge page
                // and sends RTM action 8, which ends the call. Any other failed hangup ends the
                // call here.
                override fun onHttpFail(e: Throwable) {
                    if (e.message?.contains("余额") == true) {
                        toast("对方余额不足，请提醒对方充值")
                        callStatus(callType, "hangup")
                        startActivity(RechargeActivity::class.java)
                        sendRtm(8)
                    } else {
                        toast(e.message)
                        if (action == "hangup") endCall()
                    }
                }
            })
    }

    /**
     * Sends the formatted duration as a text message to the peer: inviteHxName when this side owns
     * the channel, hxName otherwise. The label is video or voice depending on callType, and the
     * call ends afterwards.
     */
    fun hangupSyncCallDuration() {
        val time = OtherUtil.generateTime(countTime)
        if (callBean!!.channelName.equals(SpConfigUtils.getUniqueId())) {
            if (callBean!!.callType == 2) {
                EaseMessageUtil.sendHxTextMsg("视频通话时长:$time", callBean!!.inviteHxName)
            } else {
                EaseMessageUtil.sendHxTextMsg("语音通话时长:$time", callBean!!.inviteHxName)
            }
        } else {
            if (callBean!!.callType == 2) {
                EaseMessageUtil.sendHxTextMsg("视频通话时长:$time", callBean!!.hxName)
            } else {
                EaseMessageUtil.sendHxTextMsg("语音通话时长:$time", callBean!!.hxName)
            }
        }
        endCall()
    }

    /**
     * Cancels the ring timeout first so it cannot hang up a connected call. The task runs on the
     * Timer thread, and its first tick fires immediately, so countTime is 1 right after the peer
     * joins.
     */
    private fun startCallingTimer() {
        callTimer?.cancel()
        countTime = 0
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                countTime++
                oneMinuteSyncCallStatus()
            }
        }, 0, 1000)
    }


    /**
     * Called from the Timer thread on every tick; the clock update and billing request are posted
     * to the UI thread. Users whose guild id is 0 or less only get the clock.
     */
    private fun oneMinuteSyncCallStatus() {
        runOnUiThread {
            video_call_time.text = OtherUtil.generateTime(countTime)
            if (SpConfigUtils.getGuildId() <= 0) return@runOnUiThread
            // The condition countTime % 60 == 1 holds at 1, 61, 121 and so on. That gives one
            // deduction as soon as the call connects and then one per started minute, so a
            // 90-second call sends two deductions.
            if (countTime % 60 == 1)
                if (callBean!!.callType == 2) {
                    callStatus("video", "deduction")
                } else {
                    callStatus("voice", "deduction")
                }

        }
    }

    /**
     * Switches from the ringing layout to the in-call layout. Video hides the local avatar block
     * and, for guild users, shows the beauty controls. callType 1 hides the camera switch with
     * INVISIBLE, so its layout space stays.
     */
    private fun setGone() {
        if (callBean!!.callType == 2) {
            local_user_ll.visibility = View.GONE //对自己的头像等的隐藏
            if (SpConfigUtils.getGuildId() > 0) {
                beautyControl.visibility = View.VISIBLE
            }
        }
        if (callBean!!.callType == 1) call_switch_ll.visibility = View.INVISIBLE
        btnOpenPiP.visibility = View.VISIBLE
        video_cancel_ll.visibility = View.GONE
        call_username.text = "正在语音通话中..."
        call_gift_iv.visibility = View.VISIBLE
        video_calling_ll.visibility = View.VISIBLE
        video_call_time.visibility = View.VISIBLE
    }


    /**
     * The remote stream is drawn into local_fl, and any earlier view there is removed, so a decode
     * for another uid replaces the previous one.
     */
    private fun setupRemoteVideo(uid: Int) { //设置对方流
        val surfaceView = SurfaceView(this)

        if (local_fl.childCount > 0) {
            local_fl.removeAllViews()
        }
        local_fl.addView(surfaceView)
        mRtcEngine!!.setupRemoteVideo(VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_FIT, uid))
        mRtcEngine!!.setRemoteRenderMode(
            uid,
            2,
            1
        )
        surfaceView.tag = uid //设置tag，方便查找视频流对应的控件
    }

    /**
     * The local camera preview goes into remote_fl. setZOrderMediaOverlay(true) places this
     * SurfaceView above the other stream's SurfaceView, and uid 0 in VideoCanvas refers to the
     * local user.
     */
    private fun setLocalVideoView() {
        val surfaceView = SurfaceView(this)
        surfaceView.setZOrderMediaOverlay(true)
        if (remote_fl.childCount > 0) {
            remote_fl.removeAllViews()
        }
        remote_fl.addView(surfaceView)
        mRtcEngine!!.setupLocalVideo(VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_FIT, 0))
        mRtcEngine!!.startPreview()
    }

    /**
     * The order matters. The preprocessor must exist before the frame observer is registered,
     * because onCaptureVideoFrame uses it on every captured frame. Capture and encoder settings
     * come before enableVideo, and the preview starts last.
     */
    private fun setLocalVideo() { //设置自己视频流

        if (mRtcEngine == null) {
            endCall()
            return
        }
        initFUModule()
        mRtcEngine!!.enableExtension(
            "agora_video_filters_clear_vision",
            "clear_vision",
            true
        )
        // READ_WRITE lets processBeauty modify each captured frame, and POSITION_POST_CAPTURER
        // limits observation to frames coming from the camera, so only onCaptureVideoFrame does
        // any work.
        mRtcEngine!!.registerVideoFrameObserver(object : IVideoFrameObserver {
            override fun getVideoFrameProcessMode(): Int {
                return IVideoFrameObserver.PROCESS_MODE_READ_WRITE
            }

            override fun getVideoFormatPreference(): Int {
                return IVideoFrameObserver.VIDEO_PIXEL_DEFAULT
            }

            override fun getRotationApplied(): Boolean {
                return false
            }

            override fun getMirrorApplied(): Boolean {
                return false
            }

            override fun onCaptureVideoFrame(type: Int, videoFrame: VideoFrame): Boolean {
                return preprocessor!!.processBeauty(videoFrame)
            }

            override fun onRenderVideoFrame(
                channelId: String,
                uid: Int,
                videoFrame: VideoFrame
            ): Boolean {
                return false
            }

            override fun onPreEncodeVideoFrame(type: Int, videoFrame: VideoFrame): Boolean {
                return false
            }

            override fun getObservedFramePosition(): Int {
                return IVideoFrameObserver.POSITION_POST_CAPTURER
            }

            override fun onMediaPlayerVideoFrame(
                videoFrame: VideoFrame,
                mediaPlayerId: Int
            ): Boolean {
                return false
            }
        })
        mRtcEngine!!.setCameraCapturerConfiguration(
            CameraCapturerConfiguration(
                CameraCapturerConfiguration.CaptureFormat(
                    CAPTURE_WIDTH,
                    CAPTURE_HEIGHT,
                    CAPTURE_FRAME_RATE
                )
            )
        )
        mRtcEngine!!.setVideoEncoderConfiguration(
            VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_640x360,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
            )
        )
        mRtcEngine!!.enableVideo()
        mRtcEngine!!.enableAudio()
        setLocalVideoView()


    }

    private fun initFUModule() {
        preprocessor = PreprocessorMH()
    }

    /**
     * Registers for accelerometer updates on every resume; the listener is removed in onDestroy.
     */
    override fun onResume() {
        super.onResume()

        val accelerometerSensor: Sensor? =
            mSensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        mSensorManager?.registerListener(
            this,
            accelerometerSensor,
            SensorManager.SENSOR_DELAY_NORMAL  // 更新速率适中
        )
        // If a charge dialog has already been created, it re-runs chargeQuery on every resume.
        if (chargeDialog != null) {
            chargeDialog!!.chargeQuery()
        }
    }

    /**
     * Stops the ringtone whenever the screen stops being visible, including while the call is
     * still ringing.
     */
    override fun onStop() {
        super.onStop()
        VoiceUtils.stopPlay()
    }

    //尝试进入画中画模式的方法
    private fun enterPIPMode() {
        // Needs API 26 and the picture-in-picture system feature. The 9:16 ratio matches the
        // 640x360 encoder output in fixed portrait orientation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            packageManager.hasSystemFeature(
                PackageManager.FEATURE_PICTURE_IN_PICTURE
            )
        ) {
            val ratio = Rational(9, 16)
            val params = PictureInPictureParams.Builder()
                .setAspectRatio(ratio)
                .build()
            enterPictureInPictureMode(params)
        } else {
            ToastUtils.show("设备不支持画中画")
        }
    }

    /**
     * Entering picture-in-picture hides views. Leaving it hands over to exitPictureInPictureMode,
     * which tells closing apart from expanding.
     */
    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        if (isInPictureInPictureMode) {
            Log.e(TAG, "画中画模式=================")
            hideUnnecessaryViews()
        } else {
            Log.e(TAG, "非画中画模式=================")
            exitPictureInPictureMode()
        }
    }

    //通过判断生命周期来判断是恢复到全屏还是完全关闭窗口
    private fun exitPictureInPictureMode() {
        // Closing goes only through finish and onDestroy, with no sendRtm or callStatus. Any state
        // other than CREATED or STARTED leaves the views unchanged.
        when (lifecycle.currentState) {
            Lifecycle.State.CREATED -> {
                // 画中画窗口的关闭按钮点击事件
                Log.e(TAG, "检测到关闭按钮点击")
                finish()
            }

            Lifecycle.State.STARTED -> {
                // 画中画窗口的最大化按钮点击事件
                Log.e(TAG, "检测到最大化按钮点击")
                showFullscreenViews()
            }

            else -> {
                // 其他情况
            }
        }
    }

    //进入画中画模式之后需要隐藏的视图
    private fun hideUnnecessaryViews() {
        video_calling_ll.visibility = View.GONE
        call_gift_iv.visibility = View.GONE
        beautyControl.visibility = View.GONE
        remote_fl.visibility = View.GONE
        btnOpenPiP.visibility = View.GONE
        // The flag is cleared before posting, and the event goes out through the activity's
        // handler after 500 ms.
        if (toRechargePage) {
            toRechargePage = false
            handler?.postDelayed({
                LiveEventBus.get<String>("toRechargePage").post("toRechargePage")
            }, 500)
        }

    }

    //退出画中画模式后需要显示的视图
    private fun showFullscreenViews() {
        video_calling_ll.visibility = View.VISIBLE
        call_gift_iv.visibility = View.VISIBLE
        remote_fl.visibility = View.VISIBLE
        btnOpenPiP.visibility = View.VISIBLE
        // Beauty controls return only for guild users, the same condition setGone uses.
        if (SpConfigUtils.getGuildId() > 0) {
            beautyControl.visibility = View.VISIBLE
        }
    }


    /**
     * Can be reached from RTM callbacks, HTTP callbacks, event observers and PiP-free hangups. It
     * resets the global call status, stops ringing and both timers, leaves the channel, destroys
     * the engine and finishes; onDestroy then repeats most of these steps.
     */
    fun endCall() {
        SelfCallStatus.SELF_CALL_STATUS = 1
        VoiceUtils.stopPlay()
        timer?.cancel()
        callTimer?.cancel()
        mRtcEngine?.leaveChannel()
        RtcEngine.destroy()
        isJoin = false
        finish()
    }

    override fun onSensorChanged(event: SensorEvent?) {
        if (event!!.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            // 获取加速度传感器数据
            val x = event.values[0]
            val y = event.values[1]
            val z = event.values[2]

            if (Math.abs(x) > 3 || Math.abs(y) > 3) {

            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            // Cancelling an unanswered call sends action 3, the same action the ring timeout
            // sends, and its delivery callback ends the call.
            R.id.video_cancel_ll -> {
                sendRtm(3)
            }

            R.id.voice_invite_hangup_ll -> {
                voiceInviteHangup()
            }

            R.id.call_switch_ll -> {
                mRtcEngine?.switchCamera()
            }

            R.id.voice_invite_audio_ll -> {
                muteAudio()
            }

            R.id.call_gift_iv -> {
                showGiftDialog()
            }

            R.id.btnOpenPiP -> {
                // Ignored while already in picture-in-picture.
                if (!isInPictureInPictureMode) {
                    enterPIPMode()
                }
            }
        }
    }

    /**
     * Guild users end through billing: callStatus → hangupSyncCallDuration → endCall, or endCall
     * at once when the hangup fails. Everyone else uploads the chat log and sends RTM action 4,
     * which ends the call.
     */
    private fun voiceInviteHangup() {
        if (SpConfigUtils.getGuildId() > 0) {
            if (callBean!!.callType == 2) {
                callStatus("video", "hangup")
            } else {
                callStatus("voice", "hangup")
            }
        } else {
            UploadChatLogUtil.upload(this, callBean!!.callType)
            sendRtm(4)
        }
    }

    /**
     * Runs after endCall's finish and on any other teardown. It releases the preprocessor, leaves
     * the channel, stops the preview, unregisters the sensor, releases beauty data and destroys
     * the engine.
     */
    override fun onDestroy() {
        timer?.cancel()
        callTimer?.cancel()
        if (preprocessor != null) preprocessor!!.release()
        if (mRtcEngine != null) mRtcEngine!!.leaveChannel()
        if (mRtcEngine != null) mRtcEngine!!.stopPreview()
        mSensorManager?.unregisterListener(this)
        MhDataManager.getInstance().release()
        RtcEngine.destroy()
        SelfCallStatus.SELF_CALL_STATUS = 1
        super.onDestroy()

    }

    /**
     * Builds a new dialog on every tap from mGiftList, which fills once getGiftList returns. The
     * gift goes to inviteHxName when callUserType is 1 and to hxName otherwise.
     */
    private fun showGiftDialog() { //展示礼物Dialog
        mChatGiftDialog = ChatGiftDialog(activity, R.style.home_vip_dialog, mGiftList)
        mChatGiftDialog!!.show()
        mChatGiftDialog!!.setOnSelectGiftListener(object : onSelectGiftListener {
            override fun vipGift() {
            }

            override fun selectBag() {
            }

            override fun selectShop() {
            }

            override fun toRecharge() {
                showChargeDialog()
            }

            override fun sendGift(dataBean: DataBean, number: String, giftType: String) {
                Log.e("赠送礼物", Gson().toJson(dataBean))
                if (callBean!!.callUserType == 1) {
                    sendImGift(dataBean, number, callBean!!.inviteHxName)
                } else {
                    sendImGift(dataBean, number, callBean!!.hxName)
                }
                if (mChatGiftDialog != null && mChatGiftDialog!!.isShowing) {
                    mChatGiftDialog!!.dismiss()
                }
            }
        })
    }

    /**
     * The gift dialog is dismissed first. The charge dialog is created once and reused, which is
     * what lets onResume refresh it.
     */
    private fun showChargeDialog() {
        if (mChatGiftDialog != null) {
            mChatGiftDialog!!.dismiss()
        }
        if (chargeDialog == null) {
            chargeDialog = ChargeDialog(this, R.style.home_vip_dialog)
        }
        chargeDialog?.show()
    }

    /**
     * Once joined, any key press while neither dialog is showing moves the call into
     * picture-in-picture and is consumed. Before joining, or while a dialog is open, default
     * handling applies, so Back can still close the screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (isJoin && !(mChatGiftDialog != null && mChatGiftDialog!!.isShowing) && !(chargeDialog != null && chargeDialog!!.isShowing)) {
            enterPIPMode()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Muting sets the microphone recording volume to 0 rather than stopping the stream, and
     * unmuting sets it back to 80. isMute flips on each tap.
     */
    private fun muteAudio() {

        if (mRtcEngine == null) return
        if (isMute) {
            video_call_audio_icon.setImageResource(R.mipmap.audio_mute_true)
            video_call_audio_tv.text = "静音"
            mRtcEngine!!.adjustRecordingSignalVolume(80);
            isMute = false
        } else {
            video_call_audio_icon.setImageResource(R.mipmap.audio_mute)
            video_call_audio_tv.text = "恢复"
            mRtcEngine!!.adjustRecordingSignalVolume(0);
            isMute = true
        }
    }

    /**
     * Builds a fresh CallBean with this call's fields and callUserType fixed at 1, serialises it
     * to JSON and sends it to the peer. The recipient is inviteHxName when this side owns the
     * channel and hxName otherwise, converted to a user id.
     */
    fun sendRtm(action: Int) {
        val callBeanRtm = CallBean()
        callBeanRtm.callType = callBean!!.callType
        callBeanRtm.channelName = callBean!!.channelName
        callBeanRtm.hxName = callBean!!.hxName
        callBeanRtm.userName = callBean!!.userName
        callBeanRtm.userIcon = callBean!!.userIcon
        callBeanRtm.callUserType = 1
        callBeanRtm.action = action
        callBeanRtm.inviteHxName = callBean!!.inviteHxName

        // Without an RTM client the method returns before sending, so actions 3, 4 and 8 do not
        // end the call on this path.
        if (HxInitHelper.getInstance().getmRtmClient() == null) {
            Log.e(TAG, "sendRtm failed: mRtmClient is null")
            return
        }
        val message: RtmMessage =
            HxInitHelper.getInstance().getmRtmClient().createMessage(Gson().toJson(callBeanRtm))
        HxInitHelper.getInstance().getmRtmClient().sendMessageToPeer(
            OtherUtil.getUserId(if (callBean!!.channelName == SpConfigUtils.getUniqueId()) callBean!!.inviteHxName else callBean!!.hxName),
            message,
            null,
            object : ResultCallback<Void?> {
                override fun onSuccess(aVoid: Void?) {
                    Log.e("ChatFragment", "onSuccess")
                    // Actions 3, 4 and 8 end the call whether delivery succeeds or fails, so a
                    // hangup never waits on the peer; any other action only logs.
                    if (action == 3 || action == 4 || action == 8) endCall()
                }

                override fun onFailure(errorInfo: ErrorInfo) {
                    Log.e("ChatFragment", "onFailure" + Gson().toJson(errorInfo))
                    toast(errorInfo.errorDescription)
                    if (action == 3 || action == 4 || action == 8) endCall()
                }
            })
    }


    /**
     * Once the server accepts the gift, the peer is told through a custom IM message carrying
     * is_cp. The sender plays the animation only when the image ends in "svga", and getUserWall
     * refreshes the stored balances.
     */
    private fun sendImGift(dataBean: DataBean, number: String, received: String) {
        EasyHttp.post(this)
            .api(
                GiftRequest.GiftGiveApi()
                    .setGifeNum(number)
                    .setGiftId(dataBean.id.toString() + "")
                    .setReceiveUserid(OtherUtil.getUserId(received))
                    .setRoomKind("0")
            )
            .request(object : OnHttpListener<HttpData<SendGiftBean>> {
                override fun onHttpSuccess(result: HttpData<SendGiftBean>) {
                    toast("赠送礼物成功")
                    EaseMessageUtil.sendGiftCustomMsg(dataBean, number, received, result.data.is_cp)
                    runOnUiThread {
                        if (dataBean.image.endsWith("svga")) {
                            svgaUtils!!.startAnimator(dataBean.image)
                        }
                    }
                    getUserWall()
                }

                override fun onHttpFail(e: Throwable) {
                    toast(e.message)
                }
            })
    }

    /**
     * Requests a token for this channel as publisher and passes the response's account field to
     * joinChannel as the token. The channel profile and broadcaster role are set before joining.
     * The uid is the unique id parsed with toInt, so it must be a decimal string in Int range, or
     * toInt throws.
     */
    private fun getRoomInfo() {
        EasyHttp.post(this)
            .api(
                JoinRoomRequest.RoomInfoApi()
                    .setChannelName(callBean!!.channelName)
                    .setUid(SpConfigUtils.getUniqueId())
                    .setRole("publisher")
            )
            .request(object : HttpCallbackProxy<HttpData<JoinRoomBean>>(this) {
                override fun onHttpSuccess(result: HttpData<JoinRoomBean>) {
                    mRtcEngine!!.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
                    mRtcEngine!!.setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
                    mRtcEngine!!.joinChannel(
                        result.data.account,
                        callBean!!.channelName,
                        "Extra Optional Data",
                        SpConfigUtils.getUniqueId()!!.toInt()
                    )

                }
            })
    }


    /**
     * Stores the returned money and score values after a gift has been sent.
     */
    private fun getUserWall() {
        EasyHttp.post(this)
            .api(MeResquest.UserPropertyApi())
            .request(object : MyHttpListener<HttpData<WalletEntity>>() {
                override fun onHttpSuccess(result: HttpData<WalletEntity>) {
                    SpConfigUtils.setUserDiamond(result.data.money)
                    SpConfigUtils.setUserInte(result.data.score)
                }
            })
    }

    /**
     * Uses the user named by inviteHxName: the avatar is loaded twice, circle-cropped for the
     * avatar view and centre-cropped for the background, and the nickname goes into the waiting
     * text.
     */
    private fun getUserInfo() {
        EasyHttp.post(this)
            .api(DynamicRequest.GetUserInfoApi().setUserId(OtherUtil.getUserId(callBean?.inviteHxName)))
            .request(object : HttpCallbackProxy<HttpData<UserInfoEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<UserInfoEntity>) {
                    Glide.with(this@VideoCallActivity).load(result.data.avatar).circleCrop().error(R.drawable.ease_default_avatar).into(call_user_iv)
                    Glide.with(this@VideoCallActivity).load(result.data.avatar).centerCrop().error(R.drawable.ease_default_avatar).into(voice_invite_bg_iv)
                    call_username.text = "正在等待" + result.data.nickname + "接通..."
                }
            })
    }

    /**
     * Fetches the first page of up to 500 gifts and appends it to mGiftList. If the data block is
     * null, the list is left unchanged.
     */
    private fun getGiftList() {
        EasyHttp.post(this)
            .api(GiftRequest.GiftListApi().setListRows(500).setPage(1))
            .request(object : MyHttpListener<HttpData<ChatGiftListBean>>() {
                override fun onHttpSuccess(result: HttpData<ChatGiftListBean>) {
                    if (result.data == null || result.data.data == null) {
                        return
                    }
                    mGiftList.addAll(result.data.data)
                }
            })
    }


}
