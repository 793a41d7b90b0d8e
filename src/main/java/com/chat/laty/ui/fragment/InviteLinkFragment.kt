/*
 * Shows the user's invite summary and routes taps to the team, invite-info, exchange and share
 * screens. initData posts MyIninviteApi with the package name "laty". On success, the member count
 * and invite score are written into their TextViews and the link is stored in inviteUrl. The share
 * tap reads that field later, so the request and the click handler share it as their only state.
 */
package com.chat.laty.ui.fragment

import android.view.View
import android.widget.TextView
import com.chat.laty.R
import com.chat.laty.aop.SingleClick
import com.chat.laty.common.MyActivity
import com.chat.laty.common.MyFragment
import com.chat.laty.feature.home.me.ExchangeActivity
import com.chat.laty.feature.home.me.entity.MyIninviteEntity
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.MeResquest
import com.chat.laty.ui.activity.InviteFriendInfoActivity
import com.chat.laty.ui.activity.SoubretteTeamActivity
import com.chat.laty.ui.dialog.ShareDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

class InviteLinkFragment : MyFragment<MyActivity?>() {
    override fun getLayoutId(): Int {
        return R.layout.aa_invite_friend1
    }

    override fun initView() {
        setOnClickListener(
            R.id.invite_mine_invite,
            R.id.invite_mine_info,
            R.id.invite_mine_share,
            R.id.ll_invite_mine_member
        )
    }

    /**
     * It is null until a successful response arrives and is then replaced on each success.
     */
    private var inviteUrl: String? = null
    override fun initData() {
        getMyIninvite()
    }

    /**
     * 获取推广信息
     */
    private fun getMyIninvite() {
        EasyHttp.post(this)
            .api(MeResquest.MyIninviteApi().setPackageName("laty"))
            .request(object : HttpCallbackProxy<HttpData<MyIninviteEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<MyIninviteEntity>) {
                    // Concatenating with an empty string turns the count and score into text; a
                    // null value would display as "null".
                    requireView().findViewById<TextView>(R.id.tv_invite_mine_member_num).text =
                        "" + data.data.member_num
                    requireView().findViewById<TextView>(R.id.tv_invite_mine_invite_scorenum).text =
                        data.data.invite_scorenum + ""
                    inviteUrl = data.data.invite_url
                }
            })
    }

    @SingleClick
    override fun onClick(v: View) {
        when (v.id) {
            R.id.invite_mine_info -> {
                startActivity(SoubretteTeamActivity::class.java)
            }
            R.id.ll_invite_mine_member -> startActivity(InviteFriendInfoActivity::class.java)
            R.id.invite_mine_invite -> {
                ExchangeActivity.start("diamonds")
            }
            R.id.invite_mine_share -> {
                // Until getMyIninvite has succeeded there is no link to share.
                inviteUrl ?: return
                val builder: ShareDialog.Builder = ShareDialog.Builder(
                    activity
                )
                // packageName=laty is joined with '&' onto the stored link before ShareDialog
                // receives it.
                builder.setShareUrl("$inviteUrl&packageName=laty").show()
            }
        }
    }

    companion object {
        /**
         * Takes no arguments, because the fragment loads everything it shows from the request in
         * initData.
         */
        fun newInstance(): InviteLinkFragment {
            return InviteLinkFragment()
        }
    }
}
