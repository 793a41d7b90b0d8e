/*
 * Lists the accounts that visited the user's profile, 20 per page, with pull-to-refresh and
 * load-more. PageNum holds the page to request and Model records which gesture started the
 * request, so the shared response handler knows whether to clear the list and which refresh
 * indicator to stop. initData, onRefresh and onLoadMore all set both fields before calling
 * getGuestsData. Tapping a row opens that visitor's personal center by guest id.
 */
package com.chat.laty.feature.home.me

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chat.laty.R
import com.chat.laty.action.StatusAction
import com.chat.laty.common.MyActivity
import com.chat.laty.feature.home.dynamic.PersonalCenterActivity
import com.chat.laty.feature.home.me.adapter.VisitorAdapter
import com.chat.laty.feature.home.me.entity.VisitorData
import com.chat.laty.feature.home.me.entity.VisitorEntity
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.MeResquest
import com.chat.laty.widget.HintLayout
import com.hjq.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 *    desc   : 访客列表
 */
class VisitorActivity : MyActivity(),
    BaseAdapter.OnItemClickListener,
    OnRefreshLoadMoreListener,
    StatusAction {
    /**
     * Assigned in initView, which must run before initData or any refresh touches it.
     */
    lateinit var mVisitorAdapter: VisitorAdapter
    /**
     * One-based page number sent to the server; page 1 means the list is replaced rather than
     * appended to.
     */
    var PageNum = 1
    /**
     * Either "", "Refresh" or "LoadMore"; with "" no indicator is finished, which is the case for
     * the first load from initData.
     */
    var Model : String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_visitor
    }

    override fun getHintLayout(): HintLayout {
        return findViewById(R.id.hl_visitor_hint)
    }

    override fun initView() {
        mVisitorAdapter = VisitorAdapter(getContext())
        mVisitorAdapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.rv_visitor_list).adapter = mVisitorAdapter
        findViewById<SmartRefreshLayout>(R.id.rl_visitor_refresh).setOnRefreshLoadMoreListener(this)
    }

    override fun initData() {
        mVisitorAdapter.clearData()
        PageNum = 1
        Model = ""
        getGuestsData()
    }
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Page 1 clears the list when it arrives, so the refreshed result replaces the list instead
        // of appending to it, and a failed refresh keeps the rows shown.
        PageNum = 1
        Model  = "Refresh"
        getGuestsData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A full last page suggests more rows exist: with 40 items, 40 % 20 is 0, so page 3 is
        // requested, while with 35 items loading stops and a no-more-data toast is shown. An empty
        // list also gives 0 and so asks for the next page.
        if(mVisitorAdapter.itemCount%20==0){
            PageNum++
            Model = "LoadMore"
            getGuestsData()
        }else {
            findViewById<SmartRefreshLayout>(R.id.rl_visitor_refresh).finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
        // The first argument is passed as an empty string, and the guest id is converted to text.
        PersonalCenterActivity.start("",mVisitorAdapter.getItem(position).guest_id.toString())
    }
    private fun getGuestsData() {
        // The page size of "20" must match the 20 used by onLoadMore's check, or paging would stop
        // early or never stop.
        EasyHttp.post(this)
            .api(MeResquest.GuestsApi().setListRows("20").setPage(PageNum.toString()))
            .request(object : HttpCallbackProxy<HttpData<VisitorEntity>>(this@VisitorActivity) {
                override fun onHttpSuccess(data: HttpData<VisitorEntity>) {
                    // The rows are copied into a new list before being added, and the old rows are
                    // cleared only once page 1 has arrived.
                    val list = ArrayList<VisitorData>()
                    list.addAll(data.getData().data)
                    if (PageNum == 1) mVisitorAdapter.clearData()
                    mVisitorAdapter.addData(list)
                    // The empty view is only shown when the first page has no items, and hidden when
                    // it has some. A short later page just ends paging.
                    if(PageNum==1&&list.size==0){
                        showEmpty()
                    } else if (PageNum == 1) {
                        showComplete()
                    }
                    // Only the indicator matching the gesture is finished and confirmed with a
                    // toast; a first load from initData shows no toast.
                    when(Model){
                        "Refresh"->{
                            findViewById<SmartRefreshLayout>(R.id.rl_visitor_refresh).finishRefresh()
                            toast(getString(R.string.common_refresh_complete))
                        }
                        "LoadMore"->{
                            findViewById<SmartRefreshLayout>(R.id.rl_visitor_refresh).finishLoadMore()
                            toast(getString(R.string.common_load_complete))
                        }
                    }
                }

                // A failure stops the indicator that started and steps back the page, so the next
                // load-more asks for the same page again.
                override fun onHttpFail(e: Throwable) {
                    super.onHttpFail(e)
                    when(Model){
                        "Refresh"->findViewById<SmartRefreshLayout>(R.id.rl_visitor_refresh).finishRefresh()
                        "LoadMore"->{
                            PageNum--
                            findViewById<SmartRefreshLayout>(R.id.rl_visitor_refresh).finishLoadMore()
                        }
                    }
                }
            })

    }
}
