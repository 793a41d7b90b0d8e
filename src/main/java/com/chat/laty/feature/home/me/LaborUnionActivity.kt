/*
 * Loads one guild summary and shows it on screen. initData sends a single TeamCaptainApi post, and
 * the success callback writes the guild name and four lines of labelled flow figures into five
 * TextViews of activity_labor_union.
 */
package com.chat.laty.feature.home.me

import android.widget.TextView
import com.chat.laty.R
import com.chat.laty.common.MyActivity
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.MeResquest
import com.chat.laty.ui.bean.TeamCaptainBean
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

/**
 * 工会部落管理
 */
class LaborUnionActivity : MyActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_labor_union
    }

    /**
     * Only inflates the layout; initData loads the guild's flows.
     */
    override fun initView() {

    }

    override fun initData() {

        // Nothing is fetched again after this first load. The views only change once the one
        // response arrives.
        EasyHttp.post(this)
            .api(MeResquest.TeamCaptainApi())
            .request(object : HttpCallbackProxy<HttpData<TeamCaptainBean>>(this) {
                override fun onHttpSuccess(result: HttpData<TeamCaptainBean>) {
                    val bean = result.data
                    findViewById<TextView>(R.id.tv_labor_union_name).text = bean.guild_name
                    // Pairs the guild's total flow with its friend earnings on one line. The three
                    // lines below each join member, leader and friend flow for today, this week
                    // and this month.
                    findViewById<TextView>(R.id.tv_labor_union_total).text =
                        "总流水：" + bean.guild_total_flow + "  好友收益：" + bean.guild_friends_money
                    findViewById<TextView>(R.id.tv_labor_union_today).text = "今日 成员：" + bean.guild_today_member_flow +
                            "  会长：" + bean.guild_today_leader_flow + "  好友：" + bean.frinds_today_flow
                    findViewById<TextView>(R.id.tv_labor_union_week).text = "本周 成员：" + bean.guild_week_member_flow +
                            "  会长：" + bean.guild_week_leader_flow + "  好友：" + bean.frinds_week_flow
                    findViewById<TextView>(R.id.tv_labor_union_month).text = "本月 成员：" + bean.guild_month_member_flow +
                            "  会长：" + bean.guild_month_leader_flow + "  好友：" + bean.frinds_month_flow
                }
            })
    }

}
