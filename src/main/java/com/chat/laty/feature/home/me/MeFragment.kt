/*
 * Drives the user's personal page and sends each tap to its screen. initData first shows the
 * points already held in SpConfigUtils, then fetches wallet values, stores them back and redraws
 * them. onResume reloads the profile and VIP level each time the page comes back into view. Each
 * profile response fills the header views and also stores gender, guild id, avatar and nickname in
 * SpConfigUtils. The stored guild id, together with is_vip, decides whether the visitor list
 * opens. The real-name entry asks the server for the verification status and uses the stored
 * mobile.
 */
package com.chat.laty.feature.home.me

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.chat.laty.R
import com.chat.laty.common.MyFragment
import com.chat.laty.feature.home.HomeActivity
import com.chat.laty.feature.home.dynamic.PersonalCenterActivity
import com.chat.laty.feature.home.me.attestation.RealNameActivity
import com.chat.laty.feature.home.me.entity.UserCenterEntity
import com.chat.laty.feature.home.me.entity.VerifyInfoEntity
import com.chat.laty.feature.home.me.entity.WalletEntity
import com.chat.laty.feature.home.me.grade.MyGradeActivity
import com.chat.laty.hayne.MyAppUtils
import com.chat.laty.hayne.MyHttpListener
import com.chat.laty.hayne.UserInfoUtils
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.MeResquest
import com.chat.laty.other.AppConfig
import com.chat.laty.sp.SpConfigUtils
import com.chat.laty.ui.activity.ChatMessageActivity
import com.chat.laty.ui.activity.InviteFriendActivity
import com.chat.laty.ui.activity.ReceGiftActivity
import com.chat.laty.ui.activity.SignActivity
import com.chat.laty.ui.activity.VipActivity
import com.chat.laty.ui.bean.VipPrivilegeBean
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

/**
 * 个人页面
 */
class MeFragment : MyFragment<HomeActivity>() {
    private val TAG = javaClass.simpleName
    /**
     * Filled by userCenterHandler. Until the first profile response arrives it is "", and that
     * empty value is what getVerifyInfo passes on.
     */
    var mobile = ""
    /**
     * Copied from each profile response. It stays null until the first one arrives.
     */
    private var is_guild_leader: Int? = null// 公会长


    /**
     * Starts at 0, so the visitor entry is refused until getVipInfo reports a level above 0.
     */
    private var is_vip: Int? = 0

    companion object {
        fun newInstance(): MeFragment {
            return MeFragment()
        }
    }

    /**
     * Returns the opposite of whatever MyFragment returns, rather than a fixed value.
     */
    override fun isStatusBarEnabled(): Boolean {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_me
    }

    /**
     * An id only does something if onClick also has a branch for it. The invite id comes from
     * com.chat.quelian.R, and every other id comes from this module's R.
     */
    override fun initView() {
        // 绑定点击事件
        setOnClickListener(
            R.id.tv_me_function_homepage,
            R.id.tv_me_function_action,
            com.chat.quelian.R.id.tv_me_tool_invite,
            R.id.tv_me_tool_service,
            R.id.tv_me_tool_violation,
            R.id.tv_me_tool_set,
            R.id.ll_me_user,
            R.id.ll_me_attention,
            R.id.ll_me_fans,
            R.id.ll_me_fans,
            R.id.ll_me_visitor,
            R.id.ll_me_dynamic,
            R.id.ll_me_diamond,
            R.id.ll_me_integral,
            R.id.ll_me_integral2,
            R.id.iv_me_vip,
            R.id.tv_me_copy_id,
            R.id.me_invite_iv,
            R.id.tv_me_tool_task,//签到有礼与任务
            R.id.tv_me_tool_grade
        )
    }

    /**
     * The cached values are shown first so the points appear at once. The request below then
     * replaces them and calls showUserProperty again when it succeeds.
     */
    override fun initData() {
        showUserProperty()
        getUserProperty()
    }


    /**
     * Runs on every resume, not only the first. This way the name, counts and VIP level update
     * after the user returns from another screen.
     */
    override fun onResume() {
        super.onResume()
        getUserCenter()
        getVipInfo()
    }

    private fun getVipInfo() {
        EasyHttp.post(this)
            .api(MeResquest.VipInfoApi().setUserId(SpConfigUtils.getUserId()))
            .request(object : MyHttpListener<HttpData<VipPrivilegeBean>>() {
                override fun onHttpSuccess(result: HttpData<VipPrivilegeBean>) {
                    // If data or vip_level is null, is_vip becomes null. The visitor check reads
                    // null as 0.
                    is_vip = result.data?.vip_level
                }

            })

    }

    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.iv_me_vip -> startActivity(VipActivity::class.java)
            R.id.me_invite_iv -> startActivity(InviteFriendActivity::class.java)
            R.id.tv_me_copy_id -> {
                // Copies the full text of tv_me_id. userCenterHandler builds that text with the
                // room_id string format, so the copy holds whatever text the format adds around
                // unique_id.
                MyAppUtils.copy(requireView().findViewById<AppCompatTextView>(R.id.tv_me_id).text.toString())
            }
            R.id.tv_me_function_action -> getVerifyInfo()
            com.chat.quelian.R.id.tv_me_tool_invite -> {
                startActivity(InviteFriendActivity::class.java)
            }
            R.id.tv_me_tool_service -> {
                // Opens a chat with the configured service account name and the flag 1.
                ChatMessageActivity.actionStart(attachActivity, AppConfig.HX_KEFU_NAME, 1)
            }
            R.id.tv_me_tool_violation -> {
                toast("开发中，暂未开放")
            }
            R.id.ll_me_user,
            R.id.tv_me_function_homepage -> {
                // 跳转主页
                val userId = SpConfigUtils.getUserId()
                // Opens the user's own page, using an empty first argument and the stored user id.
                PersonalCenterActivity.start("",userId)
            }
            R.id.tv_me_tool_set -> {
                startActivity(SettingActivity::class.java)
            }
            R.id.ll_me_attention -> {
                // 跳转关注
                startActivity(AttentionActivity::class.java)
            }
            R.id.ll_me_fans -> {
                // 跳转粉丝
                startActivity(FansActivity::class.java)
            }
            R.id.ll_me_dynamic -> {
                // 跳转礼物
                startActivity(ReceGiftActivity::class.java)
            }

            R.id.ll_me_diamond -> {
                // 跳转充值中心
                startActivity(RechargeActivity::class.java)
            }

            R.id.ll_me_visitor -> {
                // Access is granted with a VIP level above 0 or a stored guild id above 0. For
                // example, is_vip null with guild id 3 opens the list, while is_vip 0 with guild
                // id 0 shows the toast. The guild id comes from the last profile response that
                // userCenterHandler stored.
                if ((is_vip ?: 0) > 0 || SpConfigUtils.getGuildId() > 0){
                    startActivity(VisitorActivity::class.java)
                }else{
                    toast("暂无权限，请开通VIP")
                }
            }

            R.id.ll_me_integral ->{
                // 跳转积分提现
                startActivity(WithdrawActivity::class.java)
            }

            // Goes to the same screen as ll_me_integral.
            R.id.ll_me_integral2 ->{
                // 跳转积分提现
                startActivity(WithdrawActivity::class.java)

            }
            R.id.tv_me_tool_task -> {//签到有礼与任务
                startActivity(SignActivity::class.java)
            }
            R.id.tv_me_tool_grade -> startActivity(MyGradeActivity::class.java)
        }
    }


    /**
     * On success it stores money, score and today_score in SpConfigUtils before redrawing, so the
     * redraw reads the new values.
     */
    private fun getUserProperty() {
        EasyHttp.post(this@MeFragment)
            .api(MeResquest.UserPropertyApi())
            .request(object : HttpCallbackProxy<HttpData<WalletEntity>>(this@MeFragment) {
                override fun onHttpSuccess(result: HttpData<WalletEntity>) {
                    SpConfigUtils.setUserDiamond(result.data.money)
                    SpConfigUtils.setUserInte(result.data.score)
                    SpConfigUtils.setTodayScore(result.data.today_score)
                    showUserProperty()

                }

            })
    }

    /**
     * Reads only from SpConfigUtils, so it shows whatever was stored last. The points text keeps
     * only what comes before the first "(". For example, "120(5)" shows "120", a string with no
     * "(" shows unchanged, and "" stays "".
     */
    fun showUserProperty(){
        requireView().findViewById<TextView>(R.id.tv_today_points).text = SpConfigUtils.getTodayScore().toString()
        val split = SpConfigUtils.getUserInte().split("(")
        requireView().findViewById<TextView>(R.id.tv_current_points).text = split[0]
    }


    private fun getUserCenter() {
        EasyHttp.post(this)
            .api(MeResquest.UserCenterApi())
            .request(object : HttpCallbackProxy<HttpData<UserCenterEntity>>(this@MeFragment) {
                override fun onHttpSuccess(result: HttpData<UserCenterEntity>) {
                    userCenterHandler(result)
                }
            })
    }

    /**
     * A null result leaves all views and stored values as they are. Because requireView is used,
     * this may only run while the fragment's view exists.
     */
    fun userCenterHandler(result: HttpData<UserCenterEntity>?) {
        if (result == null) return
        is_guild_leader = result.data.is_guild_leader
        requireView().findViewById<AppCompatTextView>(R.id.mine_user_name).text= result.data.nickname
        requireView().findViewById<AppCompatTextView>(R.id.tv_me_id).text=getString(R.string.room_id, result.data.unique_id)
        requireView().findViewById<AppCompatTextView>(R.id.tv_me_attention).text= result.data.follow_num.toString()
        requireView().findViewById<AppCompatTextView>(R.id.tv_me_fans).text= result.data.fans_num.toString()
        requireView().findViewById<AppCompatTextView>(R.id.tv_me_visitor).text= result.data.visit_num.toString()
        requireView().findViewById<AppCompatTextView>(R.id.tv_me_gift).text= result.data.giftnum.toString()
        mobile = result.data.mobile
        // The invite entry is shown only for a guild id above 0; a value of 0 or less hides it.
        if (result.data.guild_id > 0) {
            requireView().findViewById<ImageView>(R.id.tv_me_tool_invite).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.tv_me_tool_invite).visibility = View.GONE
        }
        // The gender's default avatar is used both while the image loads and if it fails to load.
        val drawable = UserInfoUtils.getDefaultAvatar(result.data.gender)
        Log.e(TAG, "result.data.avatar=" + result.data.avatar)
        Glide.with(requireContext())
            .load(result.data.avatar)
            .circleCrop()
            .placeholder(drawable)
            .error(drawable)
            .into(requireView().findViewById(R.id.iv_me_avatar))

        SpConfigUtils.setGender(result.data.gender)
        // The visitor check in onClick depends on this stored guild id.
        SpConfigUtils.setGuildId(result.data.guild_id)
        //配置头像
        SpConfigUtils.setAvatar(result.data.avatar)
        SpConfigUtils.setNickName(result.data.nickname)
        // Gender 0 gets the man icon, and every other value gets the woman icon.
        if (result.data.gender == 0) {
            Glide.with(requireContext())
                .load(R.mipmap.ic_man_big)
                .circleCrop()
                .into(requireView().findViewById(R.id.iv_me_nick_gender))
        } else { //女
            Glide.with(requireContext())
                .load(R.mipmap.ic_woman_big)
                .circleCrop()
                .into(requireView().findViewById(R.id.iv_me_nick_gender))
        }

    }

    private fun getVerifyInfo() {
        EasyHttp.post(this)
            .api(MeResquest.VerifyInfoApi())
            .request(object : HttpCallbackProxy<HttpData<VerifyInfoEntity>>(this@MeFragment) {
                override fun onHttpSuccess(result: HttpData<VerifyInfoEntity>) {
                    // Status 1 and status 0 only show a toast. Status -1 and status 2 open
                    // RealNameActivity, passing the status as a string along with the stored
                    // mobile. Any other status does nothing.
                    when (result.data.verify_status ) {
                        1 -> toast("你已实名认证")
                        -1 -> RealNameActivity.start("-1", mobile)
                        0 -> toast("你的信息正在审核中，请耐心等待")
                        2 -> RealNameActivity.start("2", mobile)
                    }
                }
            })
    }
}
