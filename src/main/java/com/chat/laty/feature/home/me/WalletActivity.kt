/*
 * Displays the diamond balance (money) and the points balance (score), and opens the recharge or
 * withdraw screen. The balance request is sent from onResume rather than initView, so coming back
 * from recharge or withdraw shows fresh figures.
 */
package com.chat.laty.feature.home.me

import android.view.View
import android.widget.TextView
import com.chat.laty.R
import com.chat.laty.aop.SingleClick
import com.chat.laty.common.MyActivity
import com.chat.laty.feature.home.me.entity.WalletEntity
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.MeResquest
import com.chat.laty.sp.SpConfigUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

/** 我的钱包：钻石与积分余额，去充值或提现；回到页面时刷新余额 */
class WalletActivity : MyActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet
    }

    override fun initView() {
        setOnClickListener(R.id.btn_wallet_recharge, R.id.btn_wallet_withdraw)
    }

    override fun onResume() {
        super.onResume()
        EasyHttp.post(this)
            .api(MeResquest.UserPropertyApi())
            .request(object : HttpCallbackProxy<HttpData<WalletEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<WalletEntity>) {
                    findViewById<TextView>(R.id.tv_wallet_money).text = result.data.money
                    findViewById<TextView>(R.id.tv_wallet_score).text = result.data.score
                    // Also stores both balances in SpConfigUtils, keeping the cached values in
                    // step with what this screen shows.
                    SpConfigUtils.setUserDiamond(result.data.money)
                    SpConfigUtils.setUserInte(result.data.score)
                }
            })
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_wallet_recharge -> startActivity(RechargeActivity::class.java)
            R.id.btn_wallet_withdraw -> startActivity(WithdrawActivity::class.java)
        }
    }
}
