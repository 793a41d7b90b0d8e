/*
 * Shows an incoming call invitation for the CallBean it receives, plays the ring and waits for one
 * of four endings. Accept stops the ring and hands the same CallBean to VideoCallActivity. Refuse
 * sends a reply over the RTM client and then closes the page. The refuse_cancel and rtm_hangup
 * events from LiveEventBus close the page when the caller gives up. onDestroy also stops the ring,
 * so every way out of the page silences it.
 */
package com.chat.laty.ui.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.chat.laty.R
import com.chat.laty.call.CallBean
import com.chat.laty.common.MyActivity
import com.chat.laty.easeutil.HxInitHelper
import com.chat.laty.hayne.VoiceUtils
import com.chat.laty.helper.ImageLoadHelper
import com.chat.laty.helper.OtherUtil
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback

/**
 * 来电页：响铃并显示对方，接听进入通话页，拒绝时通知对方；对方取消或挂断时关闭
 */
class VoiceCallInviteActivity : MyActivity() {
    private val TAG = this.javaClass.simpleName
    /**
     * Null when the extra is missing. The name then shows no text and the call reads as voice.
     */
    private var callBean: CallBean? = null

    companion object {
        /**
         * The bean travels under the key "callBean", the same as VideoCallActivity.
         */
        fun start(callBean: CallBean) {
            val bundle = Bundle()
            bundle.putSerializable("callBean", callBean)
            ActivityUtils.startActivity(bundle, VoiceCallInviteActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_voice_call_invite
    }

    override fun initView() {
        callBean = intent.extras?.getSerializable("callBean") as CallBean?
        findViewById<TextView>(R.id.tv_call_invite_name).text = callBean?.userName
        findViewById<TextView>(R.id.tv_call_invite_type).text =
            if (callBean?.callType == 2) "邀请你视频通话..." else "邀请你语音通话..."
        ImageLoadHelper.glideShowCircleImageWithUrl(
            this, callBean?.userIcon, findViewById<ImageView>(R.id.iv_call_invite_icon)
        )
        setOnClickListener(R.id.tv_call_invite_refuse, R.id.tv_call_invite_accept)
        // The ring starts once the views are filled. Accept, refuse and onDestroy each stop it.
        VoiceUtils.playCall()
    }

    override fun initData() {
        // 对方取消呼叫或挂断
        LiveEventBus.get("refuse_cancel", String::class.java).observe(this) {
            toast("对方已取消")
            finish()
        }
        LiveEventBus.get("rtm_hangup", String::class.java).observe(this) {
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_call_invite_accept -> {
                VoiceUtils.stopPlay()
                VideoCallActivity.start(callBean!!)
                finish()
            }

            R.id.tv_call_invite_refuse -> {
                refuse()
            }
        }
    }

    /**
     * Sends action 2 to the caller (hxName); the page closes whether delivery succeeds or fails.
     */
    private fun refuse() {
        VoiceUtils.stopPlay()
        val rtmClient = HxInitHelper.getInstance().getmRtmClient()
        // Without the bean or a client, nothing can be sent, so the page just closes.
        if (callBean == null || rtmClient == null) {
            finish()
            return
        }
        // The reply is a new CallBean that copies the invitation's channel, names and call type.
        val callBeanRtm = CallBean()
        callBeanRtm.callType = callBean!!.callType
        callBeanRtm.channelName = callBean!!.channelName
        callBeanRtm.hxName = callBean!!.hxName
        callBeanRtm.userName = callBean!!.userName
        callBeanRtm.userIcon = callBean!!.userIcon
        callBeanRtm.callUserType = 2
        callBeanRtm.action = 2
        callBeanRtm.inviteHxName = callBean!!.inviteHxName
        // The peer id comes from OtherUtil.getUserId applied to hxName, and the message body is
        // the copied bean as JSON.
        rtmClient.sendMessageToPeer(
            OtherUtil.getUserId(callBean!!.hxName),
            rtmClient.createMessage(Gson().toJson(callBeanRtm)),
            null,
            object : ResultCallback<Void?> {
                override fun onSuccess(aVoid: Void?) {
                    // The RTM callback is not assumed to run on the main thread, so finish is
                    // posted to the UI thread.
                    runOnUiThread { finish() }
                }

                override fun onFailure(errorInfo: ErrorInfo) {
                    Log.e(TAG, "refuse onFailure " + Gson().toJson(errorInfo))
                    runOnUiThread { finish() }
                }
            })
    }

    override fun onDestroy() {
        // Covers the closes triggered by events, which don't stop the ring themselves.
        VoiceUtils.stopPlay()
        super.onDestroy()
    }
}
