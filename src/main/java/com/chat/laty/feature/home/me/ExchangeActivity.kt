/*
 * Shows the user's points balance, a list of diamond packages that can be bought with points, and
 * a paged list of records with pull-to-refresh and load-more. initView wires both adapters and the
 * click targets, then initData reads the "type" extra, loads the package list only for "diamonds",
 * and fetches the balance and the first page of records. Tapping a package price checks the shown
 * balance against the package's integral, asks for confirmation, posts the exchange and then
 * fetches the balance again. The page counter is shared by the refresh and load-more triggers and
 * the request callbacks, and mUrl is filled by the package response and read by the state link.
 */
package com.chat.laty.feature.home.me

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.chat.laty.R
import com.chat.laty.common.MyActivity
import com.chat.laty.feature.home.me.adapter.DiamondsInfoAdapter
import com.chat.laty.feature.home.me.adapter.ExchangeDiamondsAdapter
import com.chat.laty.feature.home.me.entity.DiamondsInfoBean
import com.chat.laty.feature.home.me.entity.ExchangeDiamondsData
import com.chat.laty.feature.home.me.entity.ExchangeDiamondsEntity
import com.chat.laty.feature.home.me.entity.WalletEntity
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.MeResquest
import com.chat.laty.http.request.WalletRequest
import com.chat.laty.sp.SpConfigUtils
import com.chat.laty.ui.activity.BrowserActivity
import com.chat.laty.ui.dialog.MessageDialog
import com.hjq.base.BaseAdapter
import com.hjq.base.BaseDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class ExchangeActivity : MyActivity(), BaseAdapter.OnChildClickListener {
    lateinit var mExchangeDiamondsAdapter: ExchangeDiamondsAdapter
    lateinit var mDiamondsAdapter: DiamondsInfoAdapter
    private lateinit var mList: ArrayList<DiamondsInfoBean.DataBean>
    /**
     * Holds the "type" extra; only the value "diamonds" loads the package list.
     */
    private var mType = ""
    /**
     * Explain URL from the package list response; it stays empty until that response arrives, so
     * tapping the state link does nothing before then.
     */
    var mUrl = ""
    /**
     * 1-based page of the records request: refresh resets it to 1, load-more raises it, and a
     * failed later page lowers it again.
     */
    var page = 1

    companion object {
        /**
         * The type is stored under the "type" key, which initData reads back.
         */
        fun start(type: String) {
            val bundle = Bundle()
            bundle.putString("type", type)
            ActivityUtils.startActivity(bundle, ExchangeActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_exchange
    }

    override fun initView() {
        mExchangeDiamondsAdapter = ExchangeDiamondsAdapter(context)
        // Only taps on a row's price view reach onChildClick.
        mExchangeDiamondsAdapter.setOnChildClickListener(R.id.tv_exchange_diamonds_price, this)
        findViewById<RecyclerView>(R.id.rv_exchange_list).adapter = mExchangeDiamondsAdapter

        findViewById<RecyclerView>(R.id.exchange_sy_info_rv).layoutManager = LinearLayoutManager(this)
        mList = ArrayList()
        // The records adapter starts from the empty mList and is filled later by setNewData or
        // addData.
        mDiamondsAdapter = DiamondsInfoAdapter(R.layout.item_convert_detail, mList)
        mDiamondsAdapter.openLoadAnimation()
        findViewById<RecyclerView>(R.id.exchange_sy_info_rv).adapter = mDiamondsAdapter
        setOnClickListener(
            R.id.tv_exchange_state,
            R.id.exchange_gift,
            R.id.exchange_call,
            R.id.exchange_invite
        )
    }

    override fun initData() {
        val bundle = intent.extras
        if (bundle != null) {
            // A missing extra gives null, which toString turns into "null", so the package list is
            // then not loaded.
            mType = bundle.getString("type").toString()
        }

        if (bundle != null) {
            if (TextUtils.equals(mType, "diamonds")) {
                // 获取兑换砖石
                getDiamondsList()
            }
        }
        // 获取我的积分
        getUserProperty()
        // The first page of records is requested on open with page still 1.
        getDiamondsInfo()
        findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).setOnRefreshListener {
            page = 1
            getDiamondsInfo()
        }
        findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).setOnLoadMoreListener {
            page++
            getDiamondsInfo()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_exchange_state -> {
                // The link opens only after getDiamondsList has stored a non-empty explain URL.
                if (mUrl.length>0){
                    BrowserActivity.start(getActivity(), mUrl);
                }
            }
            // The gift and call tabs only move the highlighted background between them and clear
            // it on invite; no data is requested.
            R.id.exchange_gift -> {
                findViewById<TextView>(R.id.exchange_gift).background = resources.getDrawable(R.drawable.tab_select_bg)
                findViewById<TextView>(R.id.exchange_invite).background = null
                findViewById<TextView>(R.id.exchange_call).background = null
            }
            R.id.exchange_call -> {
                findViewById<TextView>(R.id.exchange_call).background = resources.getDrawable(R.drawable.tab_select_bg)
                findViewById<TextView>(R.id.exchange_invite).background = null
                findViewById<TextView>(R.id.exchange_gift).background = null
            }
            R.id.exchange_invite -> {
                toast("暂未开放")
            }
        }
    }

    /**
     * Requests 20 rows of the current page; page 1 replaces the adapter rows and later pages
     * append, so a load-more to page 2 adds rows 21 to 40 below the first 20.
     */
    private fun getDiamondsInfo() {
        EasyHttp.post(this)
            .api(WalletRequest.DiamondsInfoApi().setPage(page.toString()).setListRows("20"))
            .request(object : HttpCallbackProxy<HttpData<DiamondsInfoBean>>(this) {
                override fun onHttpSuccess(result: HttpData<DiamondsInfoBean>) {
                    // Missing or empty data only stops the running indicator; on page 1 the rows
                    // already shown stay, because setNewData is not called.
                    if (result.data == null || result.data.data == null || result.data.data.size <= 0) {
                        if (page <= 1) {
                            findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).finishRefresh()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).finishLoadMore()
                        }
                        return
                    }
                    if (page <= 1) {
                        findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).finishRefresh()
                        mDiamondsAdapter.setNewData(result.data.data)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).finishLoadMore()
                        mDiamondsAdapter.addData(result.data.data)
                    }
                }

                // A failed request stops the same indicator the success path would, and a failed
                // later page is stepped back so the next load-more asks for it again.
                override fun onHttpFail(throwable: Throwable?) {
                    super.onHttpFail(throwable)
                    if (page <= 1) {
                        findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).finishRefresh()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).finishLoadMore()
                        page--
                    }
                }
            })
    }
    /**
     * Appends the returned packages to the package adapter and keeps the explain URL for the state
     * link.
     */
    private fun getDiamondsList() {
        EasyHttp.post(this).api(WalletRequest.DiamondsListApi()).request(object : HttpCallbackProxy<HttpData<ExchangeDiamondsEntity>>(this) {
            override fun onHttpSuccess(result: HttpData<ExchangeDiamondsEntity>) {
                val data = ArrayList<ExchangeDiamondsData>()
                data.addAll(result.data.list)
                mExchangeDiamondsAdapter.addData(data)
                mUrl=result.data.explain
            }
        })
    }
    /**
     * Sends the chosen package's integral; on success it shows the server message and fetches the
     * balance again, so the number onChildClick compares against is current.
     */
    private fun setDiamondsScore(scoreNum: String){
        EasyHttp.post(this).api(WalletRequest.DiamondsScoreApi().setScoreNum(scoreNum))
            .request(object :HttpCallbackProxy<HttpData<Any>>(this) {
                override fun onHttpSuccess(result: HttpData<Any>) {
                    toast(result.msg)
                    getUserProperty()
                }

            })
    }

    /**
     * Stores money as the diamond count and score as the points in SpConfigUtils, and shows score
     * in tv_exchange_number, the text onChildClick reads back.
     */
    fun getUserProperty() {
        EasyHttp.post(this).api(MeResquest.UserPropertyApi())
            .request(object : HttpCallbackProxy<HttpData<WalletEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<WalletEntity>) {
                    SpConfigUtils.setUserDiamond(result.data.money)
                    SpConfigUtils.setUserInte(result.data.score)
                    val myIntegral = result.data.score
                    findViewById<AppCompatTextView>(R.id.tv_exchange_number).text = myIntegral
                }
            })
    }

    override fun onChildClick(recyclerView: RecyclerView, childView: View, position: Int) {
        // Balance and price are compared as numbers: a shown balance "50" against an integral of
        // "100" gives 50 < 100, so the toast appears and nothing is sent.
        if (findViewById<AppCompatTextView>(R.id.tv_exchange_number).text.toString().toDouble() < mExchangeDiamondsAdapter.getItem(position).integral.toDouble()) {
            toast("积分不足")
            return
        }
        // The exchange is sent only when the dialog is confirmed, using the integral of the same
        // row.
        MessageDialog.Builder(getActivity()).setMessage("确定要兑换" + mExchangeDiamondsAdapter.getItem(position).diamonds + "钻石吗？").setConfirm("确定")
            .setListener(BaseDialog.OnListener { dialog: BaseDialog? ->
                setDiamondsScore(mExchangeDiamondsAdapter.getItem(position).integral)
            }).show()
    }
}
