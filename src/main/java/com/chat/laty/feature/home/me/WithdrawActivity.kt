/*
 * Lets the user withdraw points to an Alipay account and bind or replace that account. initView
 * sets up a two-column grid of preset amounts tied to the amount field. initData shows the cached
 * points and user ID, then starts three independent POST requests: the bound account, the preset
 * list and the current balances. Each request's success callback updates the views. accountId is
 * set only when an account lookup succeeds, and onClick refuses to submit while it is empty.
 * Binding an account re-runs the lookup, and a successful withdrawal starts a balance refresh and
 * closes the screen.
 */
package com.chat.laty.feature.home.me

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.chat.laty.R
import com.chat.laty.aop.SingleClick
import com.chat.laty.common.MyActivity
import com.chat.laty.feature.home.me.entity.WalletEntity
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.MeResquest
import com.chat.laty.http.request.WalletRequest
import com.chat.laty.sp.SpConfigUtils
import com.chat.laty.ui.adapter.WithDrawListAdapter
import com.chat.laty.ui.bean.AccountBean
import com.chat.laty.ui.bean.WithDrawListBean
import com.chat.laty.ui.dialog.BindWithDrawDialog
import com.chat.laty.ui.dialog.MessageDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.toast.ToastUtils
import kotlinx.android.synthetic.main.activity_withdrawal.*

class WithdrawActivity : MyActivity() {
    // Handed to the adapter at construction and never filled by this class; the loaded presets
    // arrive through setNewData instead.
    private var mList: ArrayList<WithDrawListBean>? = null
    var mWithDrawListAdapter: WithDrawListAdapter? = null
    // Stays null until queryAccount gets an account back. A later lookup with no data does not
    // reset it.
    var accountId: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_withdrawal
    }

    override fun initView() {
        mList = ArrayList()
        // Two columns, so presets appear in pairs; for example, four presets fill two rows.
        withdraw_rv.layoutManager = GridLayoutManager(this, 2)
        mWithDrawListAdapter = WithDrawListAdapter(mList)
        withdraw_rv.adapter = mWithDrawListAdapter
        // Tapping a preset copies its score into the amount field and then marks it selected, as
        // the text change clears the selection.
        mWithDrawListAdapter!!.setOnItemClickListener { adapter, view, position ->
            with_draw_num_et.setText((mWithDrawListAdapter!!.data[position] as WithDrawListBean).score)
            mWithDrawListAdapter!!.setmPosition(position)
        }
        with_draw_num_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Every edit to the amount resets the adapter position to -1. This includes the
            // setText call in the item click handler, which therefore selects the item after it.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                mWithDrawListAdapter!!.setmPosition(-1)
            }

            override fun afterTextChanged(p0: Editable?) {

            }
        })
        // Sends taps on the submit button and on both account labels to onClick; any other view id
        // falls through to the empty else branch.
        setOnClickListener(R.id.btn_withdrawal_commit, R.id.tv_withdrawal_account_no_tv, R.id.tv_withdrawal_account_tv)
    }


    override fun initData() {
        // Shows the stored point count right away; getUserProperty overwrites it once fresh
        // balances arrive.
        tv_withdrawal_number.text = SpConfigUtils.getUserInte()
        val uniqueId = SpConfigUtils.getUniqueId()
        tv_me_id.text = "ID:$uniqueId"
        // The three requests are not chained, so their callbacks can finish in any order; each one
        // touches different views.
        queryAccount()
        loadWithDrawList()
        getUserProperty()
    }

    private fun loadWithDrawList() {
        EasyHttp.post(this)
            .api(WalletRequest.WithDrawListApi())
            .request(object : HttpCallbackProxy<HttpData<ArrayList<WithDrawListBean>>>(this) {
                override fun onHttpSuccess(result: HttpData<ArrayList<WithDrawListBean>>) {
                    if (result.data != null) {
                        // A response without data leaves the current presets in place rather than
                        // clearing the grid.
                        mWithDrawListAdapter!!.setNewData(result.data)
                    }
                }
            })
    }

    @SingleClick
    override fun onClick(view: View?) {
        if (view != null) {
            when (view.id) {
                R.id.btn_withdrawal_commit -> {
                    when {
                        // The checks run in order (bound account, non-empty amount, minimum of
                        // 300), and only the first failing one shows a toast.
                        TextUtils.isEmpty(accountId) -> {
                            ToastUtils.show("请先绑定提现支付宝账户")
                        }
                        TextUtils.isEmpty(with_draw_num_et.text.toString()) -> {
                            ToastUtils.show("请输入提现积分数目")
                        }
                        // This check runs only after the empty check. Text that is no number (or
                        // beyond the Long range) counts as below the minimum; a large number is
                        // left to the server. Example: "299" shows the minimum-amount toast, and
                        // "300" passes.
                        (with_draw_num_et.text.toString().toLongOrNull() ?: 0) < 300->{
                            ToastUtils.show("最少提现300积分")
                        }
                        else -> {
                            // Sends the raw field text, so a value such as "0300" goes to the
                            // server unchanged.
                            applyForWithDraw(with_draw_num_et.text.toString())
                        }
                    }
                }
                // This label is visible only when no account is bound; the dialog collects a name
                // and an account.
                R.id.tv_withdrawal_account_no_tv -> {
                    val bindWithDrawDialog = BindWithDrawDialog(this, R.style.home_vip_dialog)
                    bindWithDrawDialog.show()
                    // The listener is attached after show(). A null name or account from the
                    // dialog throws here through the !! assertions.
                    bindWithDrawDialog.setOnWithDrawCommitListener { name, account ->
                        bindWithDraw(name!!, account!!)
                    }
                }
                // When an account is already bound, the user must confirm in a message dialog that
                // the old one will be overwritten before the same bind dialog opens.
                R.id.tv_withdrawal_account_tv -> {
                    MessageDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("您已经绑定提现账户，重新提交会覆盖原来账户，确定吗？")
                        .setListener {
                            val bindWithDrawDialog = BindWithDrawDialog(this, R.style.home_vip_dialog)
                            bindWithDrawDialog.show()
                            bindWithDrawDialog.setOnWithDrawCommitListener { name, account ->
                                bindWithDraw(name!!, account!!)
                            }
                        }.show()
                }
                else -> {
                }
            }
        }
    }

    fun queryAccount() {
        EasyHttp.post(this)
            .api(WalletRequest.QueryWithDrawAccountApi())
            .request(object : HttpCallbackProxy<HttpData<AccountBean>>(this) {
                override fun onHttpSuccess(result: HttpData<AccountBean>) {
                    // A non-null account shows the bound label and hides the unbound one; the else
                    // branch does the reverse, so exactly one label is visible.
                    if (result.data != null) {
                        tv_withdrawal_account_no_tv.visibility = View.GONE
                        tv_withdrawal_account_tv.visibility = View.VISIBLE
                        tv_withdrawal_account_tv.text = "支付宝账户：${result.data.name}-${result.data.acctount}"
                        // Stored as a string because WithDrawAccountApi takes the account id
                        // through setWithDrawlId.
                        accountId = result.data.id.toString()
                    } else {
                        tv_withdrawal_account_tv.visibility = View.GONE
                        tv_withdrawal_account_no_tv.visibility = View.VISIBLE
                    }
                }
            })
    }

    private fun bindWithDraw(name: String, account: String) {
        EasyHttp.post(this)
            .api(WalletRequest.BindWithDrawAccountApi().setType("alipay").setName(name).setAccount(account))
            .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                override fun onHttpSuccess(result: HttpData<Any>) {
                    // Re-querying rather than using the submitted values updates both the label
                    // and accountId from what the server saved.
                    queryAccount()
                }
            })
    }

    fun getUserProperty() {
        EasyHttp.post(this)
            .api(MeResquest.UserPropertyApi())
            .request(object : HttpCallbackProxy<HttpData<WalletEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<WalletEntity>) {
                    // result.data is read without a null check. All three values are written to
                    // preferences first, and the label then reads the score back from there.
                    SpConfigUtils.setUserDiamond(result.data.money)
                    SpConfigUtils.setUserInte(result.data.score)
                    SpConfigUtils.setTodayScore(result.data.today_score)
                    tv_withdrawal_number.text = SpConfigUtils.getUserInte()
                }
            })
    }

    private fun applyForWithDraw(num :String) {
        EasyHttp.post(this)
            .api(WalletRequest.WithDrawAccountApi().setScoreNum(num).setWithDrawlId(accountId))
            .request(object : HttpCallbackProxy<HttpData<*>>(this) {
                override fun onHttpSuccess(result: HttpData<*>) {
                    ToastUtils.show("提现申请成功，正在处理")
                    // The balance refresh is only started here; finish() runs right after, without
                    // waiting for the response.
                    getUserProperty()
                    finish()
                }
            })
    }
}
