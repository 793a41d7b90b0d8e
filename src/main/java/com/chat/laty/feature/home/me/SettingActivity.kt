/*
 * Shows the account settings screen and acts on its rows: it fills the phone, privacy switch and
 * cache rows from stored values, then routes each row tap through onClick to another screen, a
 * cache clear, an account cancellation or a logout. Each privacy switch posts its one flag to the
 * server and writes it to SpConfigUtils only on success, so the stored value is what the next
 * opening shows. Logout and account cancellation end in the same teardown sequence after the chat
 * client logs out. getArticles and getUserAgreement each open the browser with the string the
 * server returns as its data.
 */
package com.chat.laty.feature.home.me

import android.Manifest
import android.text.TextUtils
import android.view.View
import com.bumptech.glide.Glide
import com.chat.laty.R
import com.chat.laty.common.MyActivity
import com.chat.laty.feature.login.LoginPreActivity
import com.chat.laty.helper.ActivityStackManager
import com.chat.laty.helper.CacheDataManager
import com.chat.laty.helper.OtherUtil
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.CommonRequest
import com.chat.laty.http.request.MeResquest
import com.chat.laty.service.VoiceCallService
import com.chat.laty.sp.SpConfigUtils
import com.chat.laty.ui.activity.AboutActivity
import com.chat.laty.ui.activity.AddReplyActivity
import com.chat.laty.ui.activity.BlackListActivity
import com.chat.laty.ui.activity.BrowserActivity
import com.chat.laty.ui.activity.FUChatActivity2
import com.chat.laty.ui.activity.FeeSettingActivity
import com.chat.laty.ui.activity.ForgetPwdActivity
import com.chat.laty.ui.activity.PhoneResetActivity
import com.chat.laty.ui.activity.YouthModelActivity
import com.chat.laty.ui.dialog.MessageDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.http.listener.OnHttpListener
import com.hjq.widget.layout.SettingBar
import com.hjq.widget.view.SwitchButton
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.easeui.db.DbUserHelper

class SettingActivity : MyActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {
        // The phone row reads the stored mobile: when it is empty the row offers binding and shows
        // no number, otherwise it offers changing and shows the number on the right.
        if (TextUtils.isEmpty(SpConfigUtils.getMobile())) {
            findViewById<SettingBar>(R.id.sb_setting_phone).setLeftText("绑定手机")
            findViewById<SettingBar>(R.id.sb_setting_phone).setRightText("")
        } else {
            findViewById<SettingBar>(R.id.sb_setting_phone).setLeftText("修改手机")
            findViewById<SettingBar>(R.id.sb_setting_phone).setRightText(SpConfigUtils.getMobile())
        }
        // Every id listed here is handled by onClick below; a row left out of this list does
        // nothing when tapped.
        setOnClickListener(
            R.id.sb_setting_my, R.id.sb_setting_reply, R.id.sb_setting_cancellation,
            R.id.sb_setting_phone, R.id.sb_setting_password,
            R.id.sb_setting_location_info, R.id.sb_setting_enter_room,
            R.id.sb_setting_stranger,R.id.sb_setting_user_agreement,
            R.id.sb_setting_cache, R.id.sb_setting_exit,
            R.id.sb_setting_blacklist,R.id.sb_setting_community_norms,R.id.sb_setting_fee,R.id.sb_setting_youthmodel, R.id.sb_setting_about
        )
        // The saved states are restored before any listener is attached, so setting them here
        // cannot reach the request listeners below. With nothing stored, location starts off while
        // room entry and stranger messages start on.
        findViewById<SwitchButton>(R.id.sb_setting_location_info_switch).setChecked(SpConfigUtils.getPersonSet("on_address", false))
        findViewById<SwitchButton>(R.id.sb_setting_enter_room_switch).setChecked(SpConfigUtils.getPersonSet("allow_room", true))
        findViewById<SwitchButton>(R.id.sb_setting_stranger_switch).setChecked(SpConfigUtils.getPersonSet("receive_message", true))
        findViewById<SwitchButton>(R.id.sb_setting_notification_switch)
            .setOnCheckedChangeListener { button, checked ->
            }
        // Each toggle sends just the one flag it changed. Success shows a toast and keeps the
        // state for the next opening; the response is not used to set the switch state.
        findViewById<SwitchButton>(R.id.sb_setting_location_info_switch)
            .setOnCheckedChangeListener { button, checked ->
                EasyHttp.post(this)
                    .api(MeResquest.PersonSetApi().setOnAddress(checked))
                    .request(object : HttpCallbackProxy<HttpData<String>>(this@SettingActivity) {
                        override fun onHttpSuccess(result: HttpData<String>) {
                            SpConfigUtils.setPersonSet("on_address", checked)
                            toast("设置成功")
                        }
                    })

            }
        findViewById<SwitchButton>(R.id.sb_setting_enter_room_switch)
            .setOnCheckedChangeListener { button, checked ->
                EasyHttp.post(this)
                    .api(MeResquest.PersonSetApi().setAllowRoom(checked))
                    .request(object : HttpCallbackProxy<HttpData<String>>(this@SettingActivity) {
                        override fun onHttpSuccess(result: HttpData<String>) {
                            SpConfigUtils.setPersonSet("allow_room", checked)
                            toast("设置成功")
                        }
                    })

            }
        findViewById<SwitchButton>(R.id.sb_setting_stranger_switch)
            .setOnCheckedChangeListener { button, checked ->
                EasyHttp.post(this)
                    .api(MeResquest.PersonSetApi().setReceiveMessage(checked))
                    .request(object : HttpCallbackProxy<HttpData<String>>(this@SettingActivity) {
                        override fun onHttpSuccess(result: HttpData<String>) {
                            SpConfigUtils.setPersonSet("receive_message", checked)
                            toast("设置成功")
                        }
                    })

            }
        // The sb_setting_my row is shown or removed from the layout only by the result of
        // OtherUtil.afterTime(), checked once when the view is set up.
        if (OtherUtil.afterTime()) {
            findViewById<SettingBar>(R.id.sb_setting_my).visibility = View.VISIBLE
        } else {
            findViewById<SettingBar>(R.id.sb_setting_my).visibility = View.GONE
        }
    }

    override fun initData() {
        // The cache row shows the total size reported by CacheDataManager, and the cache-clear
        // branch of onClick recomputes it after clearing.
        findViewById<SettingBar>(R.id.sb_setting_cache)
            .setRightText(CacheDataManager.getTotalCacheSize(getActivity()))
    }

    override fun onClick(view: View?) {
        if (view != null) {
            when (view.getId()) {
                R.id.sb_setting_blacklist -> {
                    startActivity(BlackListActivity::class.java)
                }
                R.id.sb_setting_cache -> {
                    // 清除 Glide 内存缓存
                    Glide.get(getActivity()).clearMemory()
                    // The file deletions run off the main thread so a large cache does not block
                    // the UI while it is removed.
                    Thread {
                        // 清除所有的缓存
                        CacheDataManager.clearAllCache(this)
                        // 清除 Glide 磁盘缓存
                        Glide.get(getActivity()).clearDiskCache()
                        // The size is read again after both clears finish, and post moves the text
                        // update back onto the main thread, which owns the views.
                        post {
                            findViewById<SettingBar>(R.id.sb_setting_cache)
                                .setRightText(CacheDataManager.getTotalCacheSize(getActivity()))
                        }
                    }.start()
                }
                // 我
                R.id.sb_setting_my -> {
                    // The FUChatActivity2 screen opens only once camera permission is held;
                    // otherwise the permission is requested with code 200 and the user has to tap
                    // the row again.
                    if (!OtherUtil.lacksSinglePermission(this, Manifest.permission.CAMERA)) {
                        startActivity(FUChatActivity2::class.java)
                    } else {
                        OtherUtil.requestSinglePermissions(
                            this,
                            Manifest.permission.CAMERA,
                            200
                        )
                    }
                }
                R.id.sb_setting_cancellation -> {
                    // Cancellation is sent only when the user confirms the dialog; dismissing it
                    // leaves the account untouched.
                    MessageDialog.Builder(getActivity())
                        .setTitle("提示")
                        .setMessage("确定要注销账户吗？")
                        .setConfirm("确定")
                        .setListener {
                            zhuxiao()
                        }
                        .show()
                }
                // 回复
                R.id.sb_setting_reply -> {
                    startActivity(AddReplyActivity::class.java)
                }
                // 手机
                R.id.sb_setting_phone -> {
                    startActivity(PhoneResetActivity::class.java)
                }
                // 密码
                R.id.sb_setting_password -> {
                    startActivity(ForgetPwdActivity::class.java)
                }
                // 接待设置
                R.id.sb_setting_fee -> {
                    startActivity(FeeSettingActivity::class.java)
                }
                // 用户协议
                R.id.sb_setting_user_agreement -> {
                    BrowserActivity.start(getContext(), "https://web.app.example/yonghuxieyi2.html")
                }
                //社区规范
                R.id.sb_setting_community_norms -> {
                    BrowserActivity.start(getContext(), "https://web.app.example/yingsizhengce2.html")
                }
                R.id.sb_setting_exit -> {
                    // Local state is torn down only after the chat client reports a successful
                    // logout: the voice call service stops, login info and the "user" table are
                    // cleared, then the login screen is started from the application context
                    // before finishAllActivities is called with LoginPreActivity's class.
                    EMClient.getInstance().logout(false, object : EMCallBack{
                        override fun onSuccess() {
                            VoiceCallService.stop(getActivity())
                            SpConfigUtils.clearLoginInfo()
                            DbUserHelper.getInstance().clearTable("user")
                            LoginPreActivity.start(getApplication())
                            ActivityStackManager.getInstance().finishAllActivities(LoginPreActivity::class.java)
                        }

                        override fun onError(code: Int, error: String?) {
                            // On failure the session stays as it is and the toast joins the
                            // message and the code, so a null message with code 2 shows "null2".
                            toast(error+code)
                        }
                    })
                }
                R.id.sb_setting_youthmodel -> {
                    startActivity(YouthModelActivity::class.java)
                }
                R.id.sb_setting_about -> startActivity(AboutActivity::class.java)
                else -> {

                }
            }
        }
    }

    /**
     * Asks the server to cancel the account and, only on success, logs out of the chat client and
     * runs the same teardown as the exit row. If the cancel request fails, HttpCallbackProxy
     * handles the failure and the user stays logged in.
     */
    private fun zhuxiao() {
        EasyHttp.post(this)
            .api(MeResquest.CancelAccountApi())
            .request(object : HttpCallbackProxy<HttpData<*>>(this@SettingActivity) {
                override fun onHttpSuccess(result: HttpData<*>) {
                    EMClient.getInstance().logout(false, object : EMCallBack{
                        override fun onSuccess() {
                            VoiceCallService.stop(getActivity())
                            SpConfigUtils.clearLoginInfo()
                            DbUserHelper.getInstance().clearTable("user")
                            LoginPreActivity.start(getApplication())
                            ActivityStackManager.getInstance().finishAllActivities(LoginPreActivity::class.java)
                        }

                        override fun onError(code: Int, error: String?) {
                            toast(error+code)
                        }
                    })
                }
            })
    }

    private fun getArticles() {
        // Requests the article of type "2" and opens its returned data string in BrowserActivity;
        // because it uses OnHttpListener directly instead of HttpCallbackProxy, a failure is
        // reported only by toasting the exception message.
        EasyHttp.post(this)
            .api(CommonRequest.ArticlesApi().setType("2"))
            .request(object : OnHttpListener<HttpData<String>> {

                override fun onHttpSuccess(result: HttpData<String>) {
                    BrowserActivity.start(getActivity(), result.getData())
                }

                override fun onHttpFail(e: Throwable) {
                    toast(e.message)
                }
            })
    }
    private fun getUserAgreement() {
        EasyHttp.post(this)
            .api(CommonRequest.UserAgreementApi())
            .request(object : HttpCallbackProxy<HttpData<String>>(this@SettingActivity) {
                override fun onHttpSuccess(result: HttpData<String>) {
                    BrowserActivity.start(getActivity(), result.getData())
                }
            })
    }
}
