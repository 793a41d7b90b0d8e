/*
 * Shows a user's profile page: a collapsing header filled from user info, three fragment tabs for
 * that user, and bottom actions for chat, quick replies, gifts and voice or video calls. initData
 * reads the target id from the intent, chooses between own-page and other-user controls, and
 * starts background loads for both call prices and the gift list. onResume reloads the profile
 * each time and stores the chat account name that the chat, remark, quick-reply and gift actions
 * later send to. A call goes from the type dialog through permission checks and the fee dialog to
 * a launch request, and then an RTM invite to the peer; if that invite fails with code 102, the
 * RTM client logs in again and refreshes the token at most once per run of failures. A voice intro
 * is saved to app storage under the user's unique id, and the same button plays or stops it.
 */
package com.chat.laty.feature.home.dynamic

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.chat.laty.R
import com.chat.laty.aop.SingleClick
import com.chat.laty.call.CallBean
import com.chat.laty.common.MyActivity
import com.chat.laty.common.MyFragment
import com.chat.laty.easeutil.EaseMessageUtil
import com.chat.laty.easeutil.HxInitHelper
import com.chat.laty.feature.home.dynamic.entity.UserInfoEntity
import com.chat.laty.feature.home.me.PersonalDataActivity
import com.chat.laty.feature.home.me.RechargeActivity
import com.chat.laty.hayne.MyAppUtils
import com.chat.laty.hayne.PersonalCenterUtil
import com.chat.laty.hayne.TabLayoutUtil
import com.chat.laty.hayne.UserInfoUtils
import com.chat.laty.hayne.VoiceUtils
import com.chat.laty.helper.OtherUtil
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.GiftRequest
import com.chat.laty.http.request.IndexRequest
import com.chat.laty.http.request.JoinRoomRequest
import com.chat.laty.http.request.MeResquest
import com.chat.laty.other.ConstantUtils
import com.chat.laty.sp.SpConfigUtils
import com.chat.laty.ui.activity.AddReplyActivity
import com.chat.laty.ui.activity.ChatMessageActivity
import com.chat.laty.ui.bean.CallStatusBean
import com.chat.laty.ui.bean.ChatGiftListBean
import com.chat.laty.ui.bean.RelationInfoBean
import com.chat.laty.ui.bean.ReplyListBean
import com.chat.laty.ui.bean.SendGiftBean
import com.chat.laty.ui.bean.SendMessageBean
import com.chat.laty.ui.dialog.ChatGiftDialog
import com.chat.laty.ui.dialog.ChatVoiceFeeDialog
import com.chat.laty.ui.dialog.PermissionTipsDialog
import com.chat.laty.ui.dialog.RechargeTipsDialog
import com.chat.laty.ui.dialog.ReplyListDialog
import com.chat.laty.ui.dialog.SelectCallTypeDialog
import com.chat.laty.ui.dialog.SetRemarkDialog
import com.chat.laty.widget.XCollapsingToolbarLayout
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.TitleBar
import com.hjq.base.BaseFragmentAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.http.listener.OnHttpListener
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.toast.ToastUtils
import com.hyphenate.easeui.utils.EaseUserUtils
import com.jeremyliao.liveeventbus.LiveEventBus

import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback

import java.io.File

import kotlinx.android.synthetic.main.activity_personal_center.*

class PersonalCenterActivity : MyActivity(), XCollapsingToolbarLayout.OnScrimsListener {

    // Assigned in initView, not here. initData adds tabs to it, so initView must have run first,
    // or the lateinit access throws.
    lateinit var mPersonalCenterPagerAdapter: BaseFragmentAdapter<MyFragment<*>>
    private var chatVoiceFeeDialog: ChatVoiceFeeDialog? = null
    private var giftListBean: ChatGiftListBean? = null
    private var chatGiftDialog: ChatGiftDialog? = null
    private var selectCallTypeDialog: SelectCallTypeDialog? = null
    // The local copy of the user's voice intro, set by userInfoHandler only when the profile has
    // one. playVoice refuses to play while this is null or the file is not yet on disk.
    private var voiceFilePath: File? = null
    // Tells a second tap to stop playback instead of starting it. It is set from playRecord's
    // result and reset by both player callbacks and by a stop.
    private var isPlaying: Boolean = false

    // Copied from the intent's "type" extra. A missing extra becomes the text "null", because
    // toString runs on the null result. After a remark is saved, this value is posted as the
    // payload of update_user_remark.
    var mType = ""
    private var user_id = ""
    private var userName = ""
    private var room_id = ""
    private var otherUserIcon = ""

    // The chat account name from the latest user info. It stays empty until the request in
    // onResume returns, and chat, remark, quick-reply and gift actions all use whatever it holds
    // when they run.
    var ease_userName = ""
    private var uniqueId = ""

    // Filled in the background by loadMeFee in initData. If the fee dialog opens before the reply
    // arrives, it shows an empty fee.
    private var voicePrice = ""
    private var videoPrice = ""

    //设置备注
    private var dialog: SetRemarkDialog? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_personal_center
    }

    // Both ids are read with toString on a nullable result, so missing extras turn into the text
    // "null" rather than an empty string.
    override fun initData() {
        val extras = intent.extras
        mType = extras?.getString("type").toString()
        user_id = extras?.getString("user_id").toString()
        // Comparing with the stored own id picks the mode. On one's own page the bottom bar,
        // follow, remark and hidden toggle are hidden. On another user's page the edit button is
        // hidden, and follow state, guest entry and hidden state are requested for that user.
        if (user_id == SpConfigUtils.getUserId()) {
            titleBarView.setLeftTitle("我的主页")
            ll_personal_center_bottom.visibility = View.GONE
            tv_personal_center_atteatation.visibility = View.GONE
            tv_personal_remark.visibility = View.GONE
            tv_set_hidden.visibility = View.GONE
        } else {
            titleBarView.setLeftTitle("主页")
            iv_personal_center_edit.visibility = View.GONE
            tv_set_hidden.visibility = View.VISIBLE
            PersonalCenterUtil.getUserStatus(this, user_id, tv_personal_center_atteatation)
            PersonalCenterUtil.addGuests(this, user_id)
            // A true status means this user is currently hidden from, so the button offers to
            // cancel that. setUserDisplayStatus later reads this label back to decide which status
            // to send.
            PersonalCenterUtil.getUserDisplayStatus(
                this,
                user_id
            ) { status -> //0：正常；1：隐身
                if (status) {
                    tv_set_hidden.text = "取消隐身"
                } else {
                    tv_set_hidden.text = "对其隐身"
                }
            }
        }
        // Tab positions follow the order of these calls, and every fragment is built for the same
        // user id.
        mPersonalCenterPagerAdapter.addFragment(PersonalDataFragment.newInstance(user_id), "资料")
        mPersonalCenterPagerAdapter.addFragment(PersonalDynamicFragment.newInstance(user_id), "动态")
        mPersonalCenterPagerAdapter.addFragment(PersonalPhotoFragment.newInstance(user_id), "相册")
        vp_personal_center_pager.setAdapter(mPersonalCenterPagerAdapter)
        TabLayoutUtil.setTabListener(this, tl_make_friend_tab)
        // This runs after setAdapter, so the tab layout links to a pager that already has its
        // three pages.
        tl_make_friend_tab.setupWithViewPager(vp_personal_center_pager)

        // The two price loads run independently and each writes only its own field, so their reply
        // order does not matter.
        PersonalCenterUtil.loadMeFee(this, user_id, "voice",{
            Log.e("TEST","===loadMeFee===voicePrice1==="+it)
            voicePrice=it
        })
        PersonalCenterUtil.loadMeFee(this, user_id, "video",{
            Log.e("TEST","===loadMeFee===videoPrice2==="+it)
            videoPrice=it
        })
        // Until this reply arrives, giftListBean stays null and the gift button does nothing.
        PersonalCenterUtil.getGiftList(this){
            giftListBean=it
        }
    }

    override fun initView() {
        //沉浸式状态栏
        ImmersionBar.setTitleBar(this, tb_personal_center_title)
        ctl_personal_center_bar.setOnScrimsListener(this)
        titleBarView.getLeftView().setTypeface(null, Typeface.BOLD)
        setOnClickListener(
            R.id.ib_personal_center_bottom_chat,//聊天
            R.id.ib_personal_center_bottom_chat_st,//聊天
            R.id.ib_personal_center_bottom_gift,//礼物
            R.id.ib_personal_center_bottom_voice,//音视频通话
            R.id.tv_personal_center_atteatation,//关注
            R.id.iv_personal_center_edit,//编辑
            R.id.personal_center_voice_tv,//播放语音
            R.id.personal_voice_sl,//播放语音
            R.id.tv_personal_remark,//设置备注
            R.id.tv_me_copy_id,//复制ID
            R.id.tv_set_hidden,//隐身
        )
        // The adapter is created here so that initData can add fragments to it. ViewPager gets it
        // only in initData.
        mPersonalCenterPagerAdapter = BaseFragmentAdapter<MyFragment<*>>(this)

    }

    @SingleClick
    override fun onClick(v: View?) {
        // The view is forced non-null. Each id maps to one action, and both voice views share the
        // playback branch.
        when (v!!.id) {
            R.id.ib_personal_center_bottom_chat -> {
                ChatMessageActivity.actionStart(this, ease_userName, 1)
            }
            R.id.ib_personal_center_bottom_chat_st -> {
                // The quick-reply list is fetched again on every tap, so the dialog shows the
                // server's current list.
                PersonalCenterUtil.loadReplyList(this){
                    showReplyListDialog(it)
                }
            }
            R.id.ib_personal_center_bottom_voice -> {//音视频通话
                showSelectCallTypeDialog()
            }
            R.id.tv_personal_center_atteatation ->
                PersonalCenterUtil.setFollowData(this, user_id, tv_personal_center_atteatation)
            R.id.ib_personal_center_bottom_gift -> {//礼物弹框
                showChatGiftDialog()
            }
            R.id.iv_personal_center_edit -> {//编辑
                startActivity(PersonalDataActivity::class.java)
            }
            R.id.personal_center_voice_tv,
            R.id.personal_voice_sl -> {//播放语音
                playVoice()
            }
            R.id.tv_personal_remark -> {//设置备注
                showSetRemarkDialog()
            }
            R.id.tv_me_copy_id -> {
                MyAppUtils.copy(tv_personal_center_id.text.toString())
            }
            R.id.tv_set_hidden -> {//隐身
                setUserDisplayStatus()
            }

        }
    }

    private fun playVoice() {
        // Playback is refused both before the profile says there is a voice intro and while its
        // download has not produced a file yet.
        if (voiceFilePath == null || !voiceFilePath!!.exists()) {
            ToastUtils.show("您还没有录制语音")
            return
        }
        // A tap while playing stops playback and restores the label instead of restarting it.
        if (isPlaying) {
            VoiceUtils.stopPlay()
            isPlaying = false
            personal_center_voice_tv.text = "播放"
            return
        }
        // playRecord's return value decides whether playback counts as started. If it is false,
        // the label stays as it was and the next tap tries again.
        isPlaying = VoiceUtils.playRecord(voiceFilePath!!.absolutePath, object : VoiceUtils.OnPlayStateListener{
            override fun onCompletion() {
                ToastUtils.show("播放完毕")
                personal_center_voice_tv.text = "播放"
                isPlaying = false
            }

            override fun onError() {
                personal_center_voice_tv.text = "播放"
                ToastUtils.show("播放出错")
                isPlaying = false
            }
        })
        if (isPlaying) {
            personal_center_voice_tv.text = "播放中..."
        }
    }

    private fun setUserDisplayStatus() {
        showDialog()
        // Worked example: the label "对其隐身" sends "1", and any other label, such as "取消隐身", sends
        // "0". The reply then sets the label: "1" shows "取消隐身", "0" shows "对其隐身", and any other
        // reply leaves it unchanged.
        val status =
            if (TextUtils.equals("对其隐身", tv_set_hidden.text.toString())) "1" else "0"//0：正常；1：隐身
        PersonalCenterUtil.setUserDisplayStatus(this, user_id, status) {
            hideDialog()
            if (TextUtils.equals(it, "1")) {
                tv_set_hidden.text = "取消隐身"
            } else if (TextUtils.equals(it, "0")) {
                tv_set_hidden.text = "对其隐身"
            }
        }
    }

    private fun showSelectCallTypeDialog() {
        // A new type dialog is built on every tap. It is kept in a field so that confirming in the
        // fee dialog can dismiss it as well.
        selectCallTypeDialog = SelectCallTypeDialog(getActivity(), R.style.home_vip_dialog)
        selectCallTypeDialog!!.show()
        selectCallTypeDialog?.setSelectCallTypeListener(object :
            SelectCallTypeDialog.SelectCallTypeListener {
            override fun voiceCall() {
                // A voice call needs only the microphone. A video call below needs both microphone
                // and camera. If anything is missing, the tips dialog requests it.
                if (XXPermissions.isGranted(getActivity(), Permission.RECORD_AUDIO)) {
                    showChatVoiceFeeDialog("voice")
                } else {
                    showVoicePermissionTipsDialog()
                }
            }

            override fun videoCall() {
                if (XXPermissions.isGranted(getActivity(), Permission.RECORD_AUDIO)
                    && XXPermissions.isGranted(getActivity(), Permission.CAMERA)
                ) {
                    showChatVoiceFeeDialog("video")
                } else {
                    showVideoPermissionTipsDialog()
                }
            }
        })
    }

    private fun showVoicePermissionTipsDialog() {
        val dialog = PermissionTipsDialog(getActivity(), R.style.home_vip_dialog)
        dialog.show()
        dialog.setTitleTips("权限说明")
        dialog.setInfo("录音权限：允许访问您的录音权限来实现和对方进行语音通话")
        // The tips dialog is shown alongside the permission request. Granting leads straight to
        // the fee dialog for voice. Denial only shows a toast, and the tips dialog stays open.
        XXPermissions.with(getActivity())
            .permission(Permission.RECORD_AUDIO)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    showChatVoiceFeeDialog("voice")
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    ToastUtils.show("你拒绝了权限，无法使用录音权限")
                }
            })
    }

    private fun showVideoPermissionTipsDialog() {
        val dialog = PermissionTipsDialog(getActivity(), R.style.home_vip_dialog)
        dialog.show()
        dialog.setTitleTips("权限说明")
        dialog.setInfo(
            """
                    录音权限：允许访问您的录音权限来实现和对方进行语音通话
                    相机权限：允许访问您的相机权限来实现和对方视频通话功能
                """.trimIndent()
        )
        // Both permissions are requested together. onGranted opens the video fee dialog without
        // checking its all flag.
        XXPermissions.with(getActivity())
            .permission(Permission.RECORD_AUDIO)
            .permission(Permission.CAMERA)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    showChatVoiceFeeDialog("video")
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    ToastUtils.show("你拒绝了权限，无法使用录音,相机权限")
                }
            })
    }

    private fun showChatVoiceFeeDialog(callType: String) {
        // Worked example: "video" picks videoPrice and code 2, and "voice" picks voicePrice and
        // code 1. Any text other than "voice" is treated as video.
        val fee: String = if (callType == "voice") {
            voicePrice
        } else {
            videoPrice
        }
        val callTypeCode: Int = if (callType == "voice") {
            1
        } else {
            2
        }
        chatVoiceFeeDialog = ChatVoiceFeeDialog(getActivity(), R.style.home_vip_dialog)
        chatVoiceFeeDialog?.show()
        chatVoiceFeeDialog?.setFee(fee)
        chatVoiceFeeDialog?.setType(
            if ((SpConfigUtils.getGuildId() <= 0)) 2 else 1,
            callTypeCode
        )
        // Confirming starts the launch request and closes this dialog and the call-type dialog.
        // callStatus dismisses this dialog again on success.
        chatVoiceFeeDialog?.setChatVoiceCallListener {
            callStatus(callType)
            chatVoiceFeeDialog?.dismiss()
            selectCallTypeDialog?.dismiss()
        }
    }

    /**
     * 设置备注
     */
    private fun showSetRemarkDialog() {
        // The dialog and its listener are created once per activity. Later taps only show it
        // again, so the listener keeps using the ease_userName current at save time.
        if (dialog != null) {
            dialog?.show()
        } else {
            dialog = SetRemarkDialog(this, R.style.home_vip_dialog)
            dialog?.setOnSetRemarkListener { remark: String ->
                PersonalCenterUtil.setUserRemark(
                    this@PersonalCenterActivity,
                    remark,
                    ease_userName
                ) {
                    //更新好友备注
                    setUserName()
                    //更新本地会话列表
                    if (mType != "") {
                        LiveEventBus
                            .get<String>("update_user_remark")
                            .post(mType)
                    }
                }
            }
            dialog?.show()
        }
    }

    /**
     * 显示打赏弹框
     */
    private fun showChatGiftDialog() {
        // The gift list arrives asynchronously; until it has, there is nothing to show.
        if (giftListBean == null) return
        // The gift list is shared across openings, so every gift's select flag is cleared to drop
        // the previous choice.
        for (s in giftListBean!!.data.indices) {
            giftListBean!!.data[s].select = 0
        }
        chatGiftDialog = ChatGiftDialog(
            this,
            R.style.home_vip_dialog,
            giftListBean!!.data,
        )
        chatGiftDialog!!.show()
        chatGiftDialog?.setOnSelectGiftListener(object :
            ChatGiftDialog.onSelectGiftListener {
            // The count and gift kind come from the dialog as text and are passed unchanged into
            // the give request.
            override fun sendGift(
                dataBean: ChatGiftListBean.DataBean, number: String, giftType: String
            ) {
                sendImGift(dataBean, number, giftType)
            }

            override fun toRecharge() {
                startActivity(RechargeActivity::class.java)
            }

            override fun vipGift() {
                PersonalCenterUtil.getVipGift(this@PersonalCenterActivity){
                    // Tab replies can arrive after the dialog has closed, so they are applied only
                    // while it is still showing. Each tab passes its own code: shop 1, bag 2, VIP
                    // 3.
                    if (chatGiftDialog != null && chatGiftDialog!!.isShowing) {
                        chatGiftDialog!!.setGiftList(it.data, 3)
                    }
                }
            }

            override fun selectShop() {
                PersonalCenterUtil.getRoomGiftList(this@PersonalCenterActivity){
                    if (chatGiftDialog != null && chatGiftDialog!!.isShowing) {
                        chatGiftDialog!!.setGiftList(it.data, 1)
                    }
                }
            }

            override fun selectBag() {//获取个人礼物
                PersonalCenterUtil.getMyPacksack(this@PersonalCenterActivity){
                    if (chatGiftDialog != null && chatGiftDialog!!.isShowing) {
                        chatGiftDialog!!.setGiftList(it.data, 2)
                    }
                }
            }
        })
    }

    //发送使用IM消息
    private fun sendEMMessage(content: String) {
        // The text goes to the server first. The chat message that follows carries the content the
        // server returns, not the text that was picked.
        EasyHttp.post(this)
            .api(
                MeResquest.ChatImMsgApi()
                    .setFromUserId(SpConfigUtils.getUserId())
                    .setToUserId(OtherUtil.getUserId(ease_userName))
                    .setContent(content)
            )
            .request(object : HttpCallbackProxy<HttpData<SendMessageBean>>(this) {
                override fun onHttpSuccess(data: HttpData<SendMessageBean>) {
                    EaseMessageUtil.sendHxTextMsg(
                        data.getData()!!.content,
                        ease_userName
                    )
                }

                override fun onHttpFail(throwable: Throwable) {
                    val error = throwable.message
                    // A failure message containing "余额" opens the recharge tips with type 0. Any
                    // other failure, including one with no message, falls back to a toast.
                    if (error?.contains("余额") == true) {
                        val dialog = RechargeTipsDialog(
                            getActivity(), R.style.home_vip_dialog
                        )
                        dialog.show()
                        dialog.setTipsType(0)
                    } else {
                        toast(throwable.message)
                    }
                }
            })
    }

    /**
     * 快捷回复数据
     */
    fun showReplyListDialog(data: HttpData<ReplyListBean>) {
        val dialog = ReplyListDialog(this, R.style.home_vip_dialog)
        dialog.show()
        // The reply's inner data is forced non-null, so a reply without it throws here.
        dialog.setData(data.data!!.data)
        dialog.setOnReplyItemListener(object : ReplyListDialog.OnReplyItemListener {
            override fun itemClick(content: String) {
                sendEMMessage(content)
            }

            override fun addReply() {
                startActivity(AddReplyActivity::class.java)
            }
        })

    }

    //发起通话
    private fun callStatus(callType: String) {
        // The request is sent at call start with node "launch", zero duration and voice id "0".
        // The server's msg is passed on and is shown only if the RTM invite fails with code 3.
        EasyHttp.post(this)
            .api(
                MeResquest.CallChargeApi()
                    .setFromUserId(SpConfigUtils.getUserId())
                    .setToUserId(user_id)
                    .setRocessNode("launch")//launch开始通话，终止通话结束
                    .setTotalTime("0")//本次通话时长
                    .setType(callType) //通话类型 voice 语音 video 视频
                    .setVoiceId("0")//语音ID，语音通话的时候需要
            )
            .request(object : OnHttpListener<HttpData<CallStatusBean>> {
                override fun onHttpSuccess(data: HttpData<CallStatusBean>) {
                    sendMessageToPeer(callType, data.msg)
                    // The fee dialog is dismissed only on success. On failure it stays open behind
                    // the recharge tips or the toast.
                    if (chatVoiceFeeDialog != null) {
                        chatVoiceFeeDialog!!.dismiss()
                    }
                }

                override fun onHttpFail(throwable: Throwable) {
                    val e = throwable.message
                    // This uses the same balance rule as sendEMMessage: a message containing "余额"
                    // shows the recharge tips, and anything else shows a toast.
                    if (e?.contains("余额") == true) {
                        val dialog = RechargeTipsDialog(
                            getActivity(), R.style.home_vip_dialog
                        )
                        dialog.show()
                        dialog.setTipsType(0)
                    } else {
                        toast(throwable.message)
                    }
                }
            })
    }

    //Rtm消息
    private fun sendMessageToPeer(callType: String, msg: String) {
        // Without an RTM client no invite is sent, and nothing is shown to the user beyond a log
        // line.
        if (HxInitHelper.getInstance().getmRtmClient() ==null) {
            Log.e("PersonalCenterActivity", "sendMessageToPeer failed: RtmClient is null")
            return
        }
        val callBean = CallBean()
        // The peer receives 2 for "video" and 1 for any other type, which matches the code picked
        // in showChatVoiceFeeDialog.
        callBean.callType =
            if (callType == "video") 2 else 1//1语音通话 2视频通话
        // The channel name is the caller's own unique id, taken from stored settings. The invite
        // is addressed to user_id as the RTM peer id.
        callBean.channelName = SpConfigUtils.getUniqueId()
        callBean.hxName = SpConfigUtils.getEaseUserName()
        callBean.userName = SpConfigUtils.getNickName()
        callBean.userIcon = SpConfigUtils.getAvatar()
        callBean.callUserType = 1 //1 拨打用户 2 接听用户
        callBean.action = 0 //0 拨打 1 取消拨打 2 接听 3 拒绝 4 挂断
        // The invite carries the callee's chat account name, so it is empty if user info has not
        // loaded yet.
        callBean.inviteHxName = ease_userName
        val text = Gson().toJson(callBean)
        val message = HxInitHelper.getInstance().getmRtmClient().createMessage(text)
        HxInitHelper.getInstance().getmRtmClient().sendMessageToPeer(
            user_id, message, null,
            object : ResultCallback<Void> {
                override fun onSuccess(aVoid: Void?) {
                    Log.e("ChatFragment", "onSuccess")
                }

                override fun onFailure(errorInfo: ErrorInfo) {
                    Log.e("ChatFragment", "onFailure" + Gson().toJson(errorInfo))
                    // Code 3 shows the server message kept from callStatus. Code 102 logs in
                    // again, and a successful login restarts from callStatus, so the launch
                    // request is repeated before the invite is sent again.
                    if (errorInfo.errorCode == 3) {
                        ToastUtils.show(msg)
                    }
                    if (errorInfo.errorCode == 102) {
                        loginRtm(callType, msg)
                    }
                }
            }
        )
    }

    // Whether a fresh token was fetched since the last login that succeeded; a login failing with
    // it fetches no other.
    private var rtmTokenFetched = false

    /**
     * 先去登录RTM
     */
    fun loginRtm(callType: String, msg: String) {
        // The same null guard as sendMessageToPeer, since this is also reached from the token
        // refresh.
        if (HxInitHelper.getInstance().getmRtmClient() ==null) {
            Log.e("PersonalCenterActivity", "loginRtm failed: RtmClient is null")
            return
        }
        // The token is read from stored settings on every attempt, so a retry after getRtmToken
        // uses the token that was just stored.
        HxInitHelper.getInstance().getmRtmClient().login(
            SpConfigUtils.getRtmToken(),
            SpConfigUtils.getUserId(),
            object : ResultCallback<Void> {
                override fun onSuccess(unused: Void?) {
                    Log.e("HomeActivity", "RTM登陆成功")
                    // Success clears the flag, so a later run of failures may refresh the token
                    // once more.
                    rtmTokenFetched = false
                    callStatus(callType)
                }

                override fun onFailure(errorInfo: ErrorInfo) {
                    Log.e(
                        "HomeActivity", "RTM登陆失败" + errorInfo.errorDescription
                                + errorInfo.errorCode
                    )
                    // Only error codes 5, 6, 7 and 9 trigger a token refresh, once; after the
                    // refresh, login is attempted again. Any other login failure is only logged.
                    if (!rtmTokenFetched && (errorInfo.errorCode == 5 || errorInfo.errorCode == 6 || errorInfo.errorCode == 7 || errorInfo.errorCode == 9)) {
                        // Trace: login fails with 5 while the flag is false, so the flag is set, a
                        // token is fetched and login runs again. If that attempt fails with 5
                        // again, the flag blocks a second fetch and the failure is only logged.
                        rtmTokenFetched = true
                        getRtmToken(errorInfo.errorCode, callType, msg)
                    }
                }
            })
    }

    /**
     * 获取RTMToken，errorCode为5、6、7、9时重新登录RTM
     */
    private fun getRtmToken(errorCode: Int, callType: String, msg: String) {
        // The token request goes through this activity's HTTP callback proxy. Only the success
        // path is handled here.
        EasyHttp.post(this)
            .api(
                JoinRoomRequest.RTMTokenApi()
            )
            .request(object : HttpCallbackProxy<HttpData<String>>(this) {
                override fun onHttpSuccess(data: HttpData<String>) {
                    // The new token is stored before login runs again, because loginRtm reads it
                    // from storage.
                    SpConfigUtils.setRtmToken(data.data)
                    if (errorCode == 5 || errorCode == 6 || errorCode == 7 || errorCode == 9) {
                        loginRtm(callType, msg)
                    }
                }
            })
    }

    //发送礼物网络请求
    private fun sendImGift(
        dataBean: ChatGiftListBean.DataBean,
        number: String, gift_kind: String,
    ) {
        // The receiver is always user_id. The gift id is the item's id turned into text.
        EasyHttp.post(this)
            .api(
                GiftRequest.GiftGiveApi()
                    .setGifeNum(number)
                    .setGiftId(dataBean.id.toString() + "")
                    .setReceiveUserid(user_id) //接受人ID
                    .setRoomKind(gift_kind)
            )
            .request(object : HttpCallbackProxy<HttpData<SendGiftBean>>(this) {
                // The handler also receives the gift item and count, because the chat message it
                // sends needs them.
                override fun onHttpSuccess(result: HttpData<SendGiftBean>) {
                    sendImGiftHandler(dataBean, number, result)
                }

                override fun onHttpFail(throwable: Throwable) {
                    ToastUtils.show(throwable.message)
                }
            })
    }

    fun sendImGiftHandler(
        dataBean: ChatGiftListBean.DataBean,
        number: String,
        result: HttpData<SendGiftBean>
    ) {
        // With no chat account name yet, the gift request has already succeeded, but no toast,
        // chat message or chat screen follows. The property refresh below runs either way.
        if (!TextUtils.isEmpty(ease_userName)) {
            toast("送礼物成功")
            EaseMessageUtil.sendGiftCustomMsg(
                dataBean,
                number,
                ease_userName,
                result.data.is_cp
            )
            chatGiftDialog?.dismiss()
            // After the gift message is sent, the chat screen with this user opens, using chat
            // mode 1 as the chat button does.
            ChatMessageActivity.actionStart(
                this@PersonalCenterActivity,
                ease_userName, 1
            )
        }
        PersonalCenterUtil.getUserProperty(this)
    }

    fun setUserName() {
        // This is called after user info loads and again after a remark is saved, so the shown
        // name is rebuilt from the stored nickname and chat account name each time.
        tv_personal_center_name.text = EaseUserUtils.getDisplayName(userName, ease_userName)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back from editing or recharge refreshes the header,
        // the chat name and the voice file state.
        PersonalCenterUtil.getUserInfo(this, user_id) { data: UserInfoEntity -> userInfoHandler(data) }
    }

    private fun userInfoHandler(data: UserInfoEntity) {
        ease_userName = data.easemob_username
        uniqueId = data.unique_id.toString()
        tv_personal_centerr_age.text = data.age
        // The default avatar for the gender serves as both placeholder and error image. The cover
        // below falls back to a fixed background.
        val imageId = UserInfoUtils.getDefaultAvatar(data.gender)
        Glide.with(context)
            .load(data.avatar)
            .circleCrop()
            .placeholder(imageId)
            .error(imageId)
            .into(iv_personal_center_avatar)
        Glide.with(context)
            .load(data.avatar)
            .error(R.drawable.personal_center_top_bg)
            .placeholder(R.drawable.personal_center_top_bg)
            .fitCenter()
            .into(iv_personal_center_cover)
        otherUserIcon = data.avatar
        userName = data.nickname
        setUserName()
        // The id line is formatted from the room_id string resource with the unique id.
        tv_personal_center_id.text = getString(R.string.room_id, data.unique_id)
        // Intimacy is requested again each time user info arrives, so it also refreshes on every
        // resume.
        getRelationInfo()
        tv_personal_centerr_age.text = data.age
        make_friend_user_sign.text = data.bio
        // Gender 1 gets the woman badge. Every other value, including unknown ones, gets the man
        // badge.
        if (data.gender == 1) {
            make_friend_sex_ll.setBackgroundResource(R.drawable.aaa_sex_woman_bg)
            iv_sex.setImageResource(R.mipmap.aaa_sex_woman)
        } else {
            make_friend_sex_ll.setBackgroundResource(R.drawable.aaa_sex_man_bg)
            iv_sex.setImageResource(R.mipmap.aaa_sex_man)
        }
        //vip等级如果非0，显示iv_personal_center_vip
        when (data.vip_level) {
            // Levels 1 to 4 each load their own badge. Any other level hides the badge view.
            1 -> {
                Glide.with(context)
                    .load(R.mipmap.ic_vip_class_week)
                    .centerInside()
                    .into(iv_personal_center_vip)
            }

            2 -> {
                Glide.with(context)
                    .load(R.mipmap.ic_vip_class_month)
                    .centerInside()
                    .into(iv_personal_center_vip)

            }

            3 -> {
                Glide.with(context)
                    .load(R.mipmap.ic_vip_class_quarter)
                    .centerInside()
                    .into(iv_personal_center_vip)
            }

            4 -> {
                Glide.with(context)
                    .load(R.mipmap.ic_vip_class_year)
                    .centerInside()
                    .into(iv_personal_center_vip)
            }

            else -> {
                iv_personal_center_vip.visibility = View.GONE
            }
        }
        // ConstantUtils maps each level to the image loaded here. The charm badge below uses the
        // same pattern.
        Glide.with(context)
            .load(ConstantUtils.getWealth(data.wealth_level))
            .centerCrop()
            .into(iv_personal_center_wealth)
        Glide.with(context)
            .load(ConstantUtils.getCharm(data.charm_level))
            .centerCrop()
            .into(iv_personal_center_charm)
        //实名
        if (data.verifystatus == 0) {
            // A status of 0 hides the real-name badge, and any other value shows it.
            iv_personal_center_real_name.visibility = View.GONE
        } else {
            Glide.with(context)
                .load(R.mipmap.ic_real_name)
                .centerCrop()
                .into(iv_personal_center_real_name)
        }
        if (TextUtils.isEmpty(data.voice_bio_full)) {
            // With no voice intro, another user's page hides both voice views, while one's own
            // page shows personal_voice_sl2 instead.
            if (data.id.toString() != SpConfigUtils.getUserId()) {
                personal_voice_sl.visibility = View.GONE
                personal_voice_sl2.visibility = View.GONE
            } else {
                personal_voice_sl2.visibility = View.VISIBLE
            }
        } else {
            //下载语音
            personal_voice_sl.visibility = View.VISIBLE
            personal_voice_sl2.visibility = View.GONE
            val voiceDir = File(filesDir, "voice")
            if (!voiceDir.exists()) {
                // mkdir creates only this one level, which is enough because filesDir is the
                // parent.
                voiceDir.mkdir()
            }
            // Worked example: unique id 1234 gives filesDir/voice/1234_ly_voice.amr. The file is
            // kept per user, and a download starts only when nothing exists at that path.
            voiceFilePath = File(voiceDir, "${data.unique_id}_ly_voice.amr")
            if (!voiceFilePath!!.exists()) {
                Log.e("下载路径=", voiceFilePath!!.absolutePath)
                PersonalCenterUtil.downLoadVoice(this, data.voice_bio_full, voiceFilePath!!)
            }
        }
    }


    private fun getRelationInfo() {
        // This asks for the relation between the signed-in user and this user, and only the count
        // is shown.
        EasyHttp.post(this)
            .api(
                IndexRequest.RelationInfoApi()
                    .setUserId(SpConfigUtils.getUserId())
                    .setTargetId(user_id)
            )
            .request(object : HttpCallbackProxy<HttpData<RelationInfoBean?>>(this) {
                override fun onHttpSuccess(result: HttpData<RelationInfoBean?>) {
                    val tvPersonalIntimacy =
                        findViewById<TextView>(R.id.tv_personal_intimacy)
                    // The view is looked up by id and null-checked, so a layout without it, or a
                    // reply with no data, leaves the text unchanged.
                    if (tvPersonalIntimacy != null && result.data != null) {
                        tvPersonalIntimacy.text = "亲密度: " + result.data!!.count
                    }
                }
            })
    }

    // When the collapsed scrim shows, the title bar gets a solid colour. Otherwise it turns
    // transparent over the cover image.
    override fun onScrimsStateChange(layout: XCollapsingToolbarLayout, shown: Boolean) {
        if (shown) {
            val v = findViewById<TitleBar>(R.id.titleBarView)
            v?.setBackgroundColor(ContextCompat.getColor(this, R.color.black15))
        } else {
            val v = findViewById<TitleBar>(R.id.titleBarView)
            v?.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        }
    }

    override fun isStatusBarDarkFont(): Boolean {
        // Dark status bar icons are used only while the scrim is shown.
        return ctl_personal_center_bar.isScrimsShown
    }

    companion object {
        fun start(type: String, id: String) {
            // An id of "999" opens no page. Otherwise both values travel as string extras, which
            // initData reads back.
            if (id == "999") return
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("user_id", id)
            ActivityUtils.startActivity(bundle, PersonalCenterActivity::class.java)
        }
    }

    override fun onDestroy() {
        // Playback is stopped before destruction, so audio started here does not keep playing.
        VoiceUtils.stopPlay()
        super.onDestroy()
    }

}
