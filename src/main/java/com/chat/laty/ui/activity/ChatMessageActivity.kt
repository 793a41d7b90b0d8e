/*
 * Opens a one-to-one chat screen for the conversation ID passed in the launching intent.
 * actionStart checks the ID and builds that intent; initView reads the ID and chat type and
 * prepares the gift animation player; initData then embeds a ChatFragment with the same values,
 * requests the peer's profile and listens on LiveEventBus for gift animations and a
 * recording-permission prompt. The returned nickname and avatar fill the title bar and background
 * and refresh the cached Ease user record. The title bar's right button opens a dialog to report
 * or blacklist the peer, and blacklisting also reaches HxInitHelper once the server accepts it.
 */
package com.chat.laty.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chat.laty.R
import com.chat.laty.call.GiftSvgaBean
import com.chat.laty.common.MyActivity
import com.chat.laty.feature.home.dynamic.ReportActivity
import com.chat.laty.feature.home.dynamic.entity.UserInfoEntity
import com.chat.laty.feature.home.egg.EggFrenzyActivity
import com.chat.laty.feature.home.message.ChatFragment
import com.chat.laty.helper.OtherUtil
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.DynamicRequest
import com.chat.laty.http.request.MeResquest
import com.chat.laty.other.AppConfig
import com.chat.laty.other.SvgaUtils
import com.chat.laty.ui.dialog.ChatReportTypeDialog
import com.chat.laty.ui.dialog.PermissionTipsDialog
import com.chat.laty.easeutil.HxInitHelper
import com.hjq.bar.TitleBar
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.toast.ToastUtils
import com.hyphenate.easeui.db.DbUserHelper
import com.hyphenate.easeui.utils.EaseUserUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.Objects

class ChatMessageActivity : MyActivity() {
    private var fragment: ChatFragment? = null
     /**
      * Serves both as the chat target and, through OtherUtil.getUserId, as the source of the
      * server-side user ID for the report, blacklist and profile requests.
      */
     var conversationId : String? = null
    private var chatType = 0
    /**
     * Stays null until the profile request succeeds, so the title is computed without it before
     * then.
     */
    private var nickName : String? = null
    private var svgaUtils: SvgaUtils? = null
    private var chatReportTypeDialog: ChatReportTypeDialog? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_chat_message
    }

    override fun initView() {
        conversationId = intent.getStringExtra("conversationId")
        // Falls back to 1 when the launching intent carries no chat type.
        chatType = intent.getIntExtra("chatType", 1)

        // TextUtils.equals tolerates a null ID, so the tips view is shown only when the
        // conversation equals AppConfig.HX_KEFU_NAME.
        if (TextUtils.equals(AppConfig.HX_KEFU_NAME, conversationId)){
            findViewById<TextView>(R.id.chat_message_tips).visibility = View.VISIBLE
        }
        // The LiveEventBus observers in initData dereference svgaUtils with !!, so this must have
        // run before any of those events arrive.
        svgaUtils = SvgaUtils(this, findViewById(R.id.chat_message_svga)).apply {
            initAnimator()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = getColor(R.color.white)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun onRightClick(v: View?) {
        // A new dialog is built on every click, and the field keeps the latest one so that the
        // callbacks below can dismiss it.
        chatReportTypeDialog = ChatReportTypeDialog(this, R.style.home_vip_dialog)
        chatReportTypeDialog!!.show()
        chatReportTypeDialog!!.setSelectCallTypeListener(object : ChatReportTypeDialog.SelectCallTypeListener{
            override fun report() {
                val userId = OtherUtil.getUserId(conversationId)
                ReportActivity.start("user", userId)
                chatReportTypeDialog?.run {
                    if (isShowing) {
                        dismiss()
                    }
                }
            }

            override fun addBlack() {
                addUserToBlack()
                chatReportTypeDialog?.run {
                    if (isShowing) {
                        dismiss()
                    }
                }
            }
        })
    }

    private fun addUserToBlack() {
        val id = OtherUtil.getUserId(conversationId)
        // The server blacklist request goes first, and the HX blacklist is updated only in its
        // success callback, so a failed request changes neither.
        EasyHttp.post(this)
            .api(MeResquest.AddBlackApi().setId(id).setEvent("blacklist"))
            .request(object : HttpCallbackProxy<HttpData<Objects>>(this) {
                override fun onHttpSuccess(result: HttpData<Objects>) {
                    //先给环信添加黑名单
                    HxInitHelper.getInstance().addBlack(conversationId)
                }
            })
    }

    override fun initData() {
        // conversationId must already have been read from the intent, because the fragment, the
        // profile request and the event filter all use it.
        initChatFragment()
        getUserInfo()

        findViewById<ImageView>(R.id.chat_message_egg).setOnClickListener { startActivity(EggFrenzyActivity::class.java) }

        LiveEventBus.get("send_msg_svga", GiftSvgaBean::class.java).observe(this){
            if (it != null){
                // Plays only gifts aimed at this conversation whose URL ends in "svga"; for
                // example, a URL ending ".svga" plays and one ending ".png" is ignored.
                if (it.easeMob.equals(conversationId)){
                    if (it.svgaUrl.endsWith("svga")){
                        svgaUtils!!.startAnimator(it.svgaUrl)
                    }
                }
            }
        }

        LiveEventBus.get("send_msg_svga_self", String::class.java).observe(this){
            if (it != null){
                // Gifts the user sent are played without any conversation or file-type check.
                svgaUtils!!.startAnimator(it)
            }
        }

        LiveEventBus.get("msg_permission", String::class.java).observe(this){
            // The event's payload is ignored, so any post on this key triggers the permission
            // check.
            applyVideoPermission()
        }
    }

    private fun applyVideoPermission() {
        // If recording is already granted, it returns before showing any dialog or making a
        // request.
        if (XXPermissions.isGranted(this, Manifest.permission.RECORD_AUDIO)) {
            return
        }
        
        // The explanation dialog is shown next to the system request so the user can see why
        // recording access is needed.
        val dialog = PermissionTipsDialog(activity, R.style.home_vip_dialog)
        dialog.show()
        dialog.setTitleTips("权限说明")
        dialog.setInfo("录音权限：允许访问您的录音权限来实现和对方进行语音聊天")
        XXPermissions.with(activity)
            .permission(Manifest.permission.RECORD_AUDIO) //录音
            .request(object : OnPermissionCallback {
                override fun onGranted(
                    permissions: List<String?>,
                    all: Boolean
                ) {
                }

                override fun onDenied(
                    permissions: List<String>,
                    never: Boolean
                ) {
                    ToastUtils.show("你拒绝了权限，无法使用录音权限")
                }
            })
    }

    private fun getUserInfo() {
        val api = DynamicRequest.GetUserInfoApi()
        // The profile is looked up by the user ID derived from the conversation, not by the
        // conversation ID itself.
        api.setUserId(OtherUtil.getUserId(conversationId))
        EasyHttp.post(this)
            .api(api)
            .request(object : HttpCallbackProxy<HttpData<UserInfoEntity>>(this) {
                override fun onHttpSuccess(dataInfoHttpData: HttpData<UserInfoEntity>) {
                    userInfoHandler(dataInfoHttpData)
                }
            })
    }

    /**
     * A null response, or one without data, is ignored. The view update is posted to the UI
     * thread, but the cached-user update below runs on the calling thread.
     */
    fun userInfoHandler(info: HttpData<UserInfoEntity>?) {
        if(null == info || null == info.data){
            return
        }

        runOnUiThread {
            // nickName is assigned on the UI thread just before the title is rebuilt, so
            // setUserDisplayName sees the new value.
            nickName = info.data.nickname
            setUserDisplayName()
            Glide.with(this).load(info.data.avatar).placeholder(R.mipmap.chat_message_bg).error(R.mipmap.chat_message_bg).into(findViewById(R.id.chat_message_bg))
        }

        // The cached record is updated only if one already exists for this conversation; no new
        // record is inserted.
        if (DbUserHelper.getInstance().isExUser(conversationId)){
            val userEntity = DbUserHelper.getInstance().queryUserByUserIdFromEaseUser(conversationId)
            userEntity.nickname = info.data.nickname
            userEntity.avatar = info.data.avatar
            DbUserHelper.getInstance().updateUser(userEntity)
        }
    }


    override fun isStatusBarEnabled(): Boolean {
        return false
    }

    override fun isStatusBarDarkFont(): Boolean {
        return true
    }


    override fun onRestart() {
        super.onRestart()
        // Rebuilds the title from the stored nickName when the screen comes back to the
        // foreground.
        setUserDisplayName()
    }

    private fun setUserDisplayName() {
        val displayName = EaseUserUtils.getDisplayName(nickName, conversationId)
        findViewById<TitleBar>(R.id.chat_message_title).title = displayName
    }

    private fun initChatFragment() {
        // Each call creates a fresh fragment and replaces whatever occupies fl_fragment, under the
        // tag "chat".
        fragment = ChatFragment()
        //传入参数
        val args = Bundle()
        args.putString("conversationId", conversationId)
        args.putInt("chatType", chatType)
        fragment!!.arguments = args
        supportFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment!!, "chat").commit()
    }

    companion object {
        fun actionStart(context: Context, conversationId: String?, chatType : Int) {
            // A null or empty ID only shows a toast, and the activity is not started.
            if (TextUtils.isEmpty(conversationId)){
                ToastUtils.show("私信人环信ID为空")
                return
            }
            val intent = Intent(context, ChatMessageActivity::class.java)
            intent.putExtra("conversationId", conversationId)
            intent.putExtra("chatType", chatType)
            context.startActivity(intent)
        }
    }
}
