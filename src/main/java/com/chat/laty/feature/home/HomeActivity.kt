/*
 * Main screen: six pages in a ViewPager with a row of text tabs built from the page titles, the
 * selected tab highlighted. When data loads it signs in to Easemob and RTM, starts the call
 * service, asks HomePageUtils for user data, and listens on LiveEventBus for new messages, dropped
 * connections and low-balance call ends. The RTM login retries once with a freshly fetched token
 * when it fails with certain error codes.
 */
package com.chat.laty.feature.home

import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.chat.laty.R
import com.chat.laty.common.MyActivity
import com.chat.laty.easeutil.HxInitHelper
import com.chat.laty.feature.home.dynamic.DynamicFragment
import com.chat.laty.feature.home.index.IndexFragment
import com.chat.laty.feature.home.index.LanguageChatFragment
import com.chat.laty.feature.home.me.MeFragment
import com.chat.laty.feature.home.me.RechargeActivity
import com.chat.laty.feature.home.message.MessageFragment
import com.chat.laty.feature.home.video.VideoGirlFragment
import com.chat.laty.hayne.HomePageUtils
import com.chat.laty.hayne.MyHttpListener
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.JoinRoomRequest
import com.chat.laty.service.VoiceCallService
import com.chat.laty.sp.SpConfigUtils
import com.hjq.base.BaseFragmentAdapter
import com.hjq.http.EasyHttp
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.jeremyliao.liveeventbus.LiveEventBus
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback

/**
 * 首页：底部标签切换各个页面；进入时登录环信，拉取用户信息、今日缘分与版本更新
 */
class HomeActivity : MyActivity() {

    private val TAG = "HomeActivity"

    /** 新消息提示 */
    lateinit var xToast: Toast

    private lateinit var pagerAdapter: BaseFragmentAdapter<Fragment>

    override fun getLayoutId(): Int {
        return R.layout.activity_home
    }

    override fun initView() {
        // An empty toast exists from the start so the first message handler has something to
        // cancel.
        xToast = Toast.makeText(this, "", Toast.LENGTH_SHORT)
        pagerAdapter = BaseFragmentAdapter(this)
        pagerAdapter.addFragment(IndexFragment.newInstance(), "交友")
        pagerAdapter.addFragment(LanguageChatFragment.newInstance(), "派对")
        pagerAdapter.addFragment(VideoGirlFragment.newInstance(), "视频")
        pagerAdapter.addFragment(DynamicFragment.newInstance(), "动态")
        pagerAdapter.addFragment(MessageFragment.newInstance(), "消息")
        pagerAdapter.addFragment(MeFragment.newInstance(), "我的")
        val viewPager = findViewById<ViewPager>(R.id.vp_home_pager)
        viewPager.adapter = pagerAdapter
        val tabs = findViewById<LinearLayout>(R.id.ll_home_tabs)
        // One tab per page added above, each with zero width and weight 1, so the six tabs split
        // the row evenly; a tap jumps the pager to that index.
        for (i in 0 until pagerAdapter.count) {
            val tab = TextView(this)
            tab.text = pagerAdapter.getPageTitle(i)
            tab.gravity = Gravity.CENTER
            tab.setOnClickListener { viewPager.currentItem = i }
            tabs.addView(tab, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        // 选中的标签高亮，点击或滑动切换时更新
        fun markTab(position: Int) {
            for (i in 0 until tabs.childCount) {
                (tabs.getChildAt(i) as TextView).setTextColor(getColor(if (i == position) R.color.colorAccent else R.color.black66))
            }
        }
        // Colours the initial page first, since the listener only fires on later changes.
        markTab(viewPager.currentItem)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = markTab(position)
        })
    }

    override fun initData() {
        loginEase()
        loginRtm()
        VoiceCallService.start(this)
        val homePageUtils = HomePageUtils(this)
        homePageUtils.getUserInfo()
        homePageUtils.getFollowList()
        homePageUtils.getUpdataAPP()

        // 别人发来的消息
        LiveEventBus.get("send_msg_dialog", EMMessage::class.java).observe(this) { message ->
            val body = message.body
            // Cancelling before replacing keeps a single toast on screen, so a burst of messages
            // shows only the newest text; bodies that are not text get a fixed notice.
            xToast.cancel()
            xToast = Toast.makeText(this, if (body is EMTextMessageBody) body.message else "收到一条新消息", Toast.LENGTH_SHORT)
            xToast.show()
        }
        // 环信或声网连接断开
        LiveEventBus.get("rtm_reconnecting", String::class.java).observe(this) {
            // Each disconnect notice retries both logins; Easemob is skipped when already signed
            // in as the saved account.
            loginEase()
            loginRtm()
        }
        // 通话因余额不足结束
        LiveEventBus.get("toRechargePage", String::class.java).observe(this) {
            // Opens the recharge page whatever text was posted.
            startActivity(Intent(this, RechargeActivity::class.java))
        }
    }

    /**
     * 用登录时保存的环信账号登录
     */
    private fun loginEase() {
        val client = EMClient.getInstance()
        // Returns early only when a session exists for exactly the saved user name; a session
        // under another name falls through to login.
        if (client.isLoggedInBefore && client.currentUser == SpConfigUtils.getEaseUserName()) {
            return
        }
        // The outcome is only logged; nothing here retries a failed login.
        client.login(SpConfigUtils.getEaseUserName(), SpConfigUtils.getEasePassWord(), object : EMCallBack {
            override fun onSuccess() {
                Log.i(TAG, "ease login ok")
            }

            override fun onError(code: Int, error: String?) {
                Log.e(TAG, "ease login error $code: $error")
            }
        })
    }

    // Whether a fresh token was fetched since the last login that succeeded; a login failing with
    // it fetches no other.
    private var rtmTokenFetched = false

    /**
     * 声网信令登录（来电邀请登录后才收得到）；token 无效或过期时取新的再登
     */
    private fun loginRtm() {
        // With no RTM client there is no login attempt at all.
        val client = HxInitHelper.getInstance().getmRtmClient() ?: return
        client.login(SpConfigUtils.getRtmToken(), SpConfigUtils.getUserId(), object : ResultCallback<Void> {
            override fun onSuccess(unused: Void?) {
                Log.i(TAG, "rtm login ok")
                // Clearing the flag lets a later token failure fetch a new token again.
                rtmTokenFetched = false
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                // Only error codes 5, 6, 7 and 9 lead to a refetch; other failures end here.
                // Example: a first failure with code 6 sets the flag, fetches a token, saves it
                // and logs in again.
                if (!rtmTokenFetched && errorInfo.errorCode in arrayOf(5, 6, 7, 9)) {
                    rtmTokenFetched = true
                    EasyHttp.post(this@HomeActivity).api(JoinRoomRequest.RTMTokenApi())
                        .request(object : MyHttpListener<HttpData<String>>() {
                            override fun onHttpSuccess(result: HttpData<String>) {
                                // The new token is saved before the retry, so the retry and later
                                // logins read it from SpConfigUtils.
                                SpConfigUtils.setRtmToken(result.data)
                                loginRtm()
                            }
                        })
                }
            }
        })
    }
}
