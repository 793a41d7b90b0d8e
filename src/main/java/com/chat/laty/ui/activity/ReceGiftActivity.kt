/*
 * Shows the gifts the logged-in user has received, four to a row and twenty per page, with
 * pull-to-refresh and load-more. All three entry points go through getGifts, which reads mPage.
 * Results are always appended to the adapter, so refresh clears the adapter first and starts again
 * from page one. If a later page comes back empty, mPage is stepped back so the next load-more
 * retries that page.
 */
package com.chat.laty.ui.activity

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chat.laty.R
import com.chat.laty.common.MyActivity
import com.chat.laty.entity.GiftGiveRecordEntity
import com.chat.laty.feature.home.dynamic.adapter.PersonalCenterGiftAdapter
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.GiftRequest
import com.chat.laty.sp.SpConfigUtils
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/** 收到的礼物：gift/receive_record 分页，四列礼物墙 */
class ReceGiftActivity : MyActivity(), OnRefreshLoadMoreListener {

    /**
     * Created in initView because PersonalCenterGiftAdapter is built with the activity. It is
     * lateinit, so it must not be used before initView runs.
     */
    private lateinit var mAdapter: PersonalCenterGiftAdapter
    private var mPage = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_rece_gift
    }

    override fun initView() {
        mAdapter = PersonalCenterGiftAdapter(this)
        val recyclerView = findViewById<RecyclerView>(R.id.rv_rece_gift_list)
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        recyclerView.adapter = mAdapter
        findViewById<SmartRefreshLayout>(R.id.rl_rece_gift_refresh).setOnRefreshLoadMoreListener(this)
    }

    override fun initData() {
        getGifts()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Cleared here, before the request, because onHttpSuccess only appends. The grid stays
        // empty until page one returns.
        mAdapter.clearData()
        mPage = 1
        getGifts()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        mPage++
        getGifts()
    }

    private fun getGifts() {
        EasyHttp.post(this)
            .api(GiftRequest.GiftReceiveRecordApi().setUserId(SpConfigUtils.getUserId()).setListRows(20).setPage(mPage))
            .request(object : HttpCallbackProxy<HttpData<GiftGiveRecordEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<GiftGiveRecordEntity>) {
                    // For example, if page 4 returns nothing, mPage goes back to 3. An empty page
                    // one only shows the no-gifts toast.
                    if (data.data.data.isEmpty() && mPage > 1) {
                        mPage--
                        toast(getString(R.string.common_not_more_data))
                    } else if (data.data.data.isEmpty()) {
                        toast("暂无礼物")
                    }
                    // Runs in every branch; appending an empty list leaves the grid unchanged.
                    mAdapter.addData(data.data.data)
                }

                // Called after success or failure, and stops whichever indicator started the
                // request.
                override fun onHttpEnd(api: IRequestApi) {
                    findViewById<SmartRefreshLayout>(R.id.rl_rece_gift_refresh).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.rl_rece_gift_refresh).finishLoadMore()
                }
            })
    }
}
