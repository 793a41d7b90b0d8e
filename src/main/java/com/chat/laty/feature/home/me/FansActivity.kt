/*
 * Shows a paged list, 20 rows per request, of users from the fans API, with pull-to-refresh,
 * load-more and an empty hint. PageNum and Model are shared between the triggers and the request
 * callback: Model tells the callback which indicator to stop and which toast to show, and initData
 * clears it so the first load does neither. Tapping a row opens that user's personal center, and
 * tapping its attention_cancel view sends a follow request and flips the row's status locally on
 * success.
 */
package com.chat.laty.feature.home.me

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chat.laty.R
import com.chat.laty.action.StatusAction
import com.chat.laty.common.MyActivity
import com.chat.laty.feature.home.dynamic.PersonalCenterActivity
import com.chat.laty.feature.home.me.adapter.FansAdapter
import com.chat.laty.feature.home.me.entity.AttentionData
import com.chat.laty.feature.home.me.entity.AttentionEntity
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.MeResquest
import com.chat.laty.http.request.UserOperationRequest
import com.chat.laty.widget.HintLayout
import com.hjq.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class FansActivity : MyActivity(), BaseAdapter.OnItemClickListener, OnRefreshLoadMoreListener,
    BaseAdapter.OnChildClickListener,
    StatusAction {
    lateinit var mFansAdapter: FansAdapter
    /**
     * 1-based page number sent with each request.
     */
    var PageNum: Int = 1
    /**
     * Which action started the request: "" for the first load, "Refresh" or "LoadMore".
     */
    var Model = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_fans;
    }

    override fun initView() {
        mFansAdapter = FansAdapter(context)
        mFansAdapter.setOnChildClickListener(R.id.attention_cancel, this)
        mFansAdapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.rv_fans_list).adapter = mFansAdapter
        findViewById<SmartRefreshLayout>(R.id.rl_fans_refresh).setOnRefreshLoadMoreListener(this)

    }

    override fun initData() {
        // Opening resets the rows, page and mode before the first request.
        mFansAdapter.clearData()
        PageNum=1
        Model=""
        getFansData()

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The list is cleared when page 1 arrives, so a failed refresh keeps the rows shown.
        PageNum=1
        Model="Refresh"
        getFansData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A row count that divides by 20 is taken as a full last page: 40 rows request page 3,
        // while 35 rows stop with a "no more data" toast; 0 rows also divide by 20 and request
        // page 2.
        if (mFansAdapter.itemCount % 20 == 0) {
            //如果能够整除20   还有下一页
            PageNum++
            Model = "LoadMore"
            getFansData()
        } else {
            findViewById<SmartRefreshLayout>(R.id.rl_fans_refresh).finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // Opens the personal center with an empty first argument and the row's user_id as a
        // string.
        PersonalCenterActivity.start("",mFansAdapter.getItem(position).user_id.toString())
    }


    private fun getFansData() {
        EasyHttp.post(this).api(
            MeResquest.FansApi().setListRows("20")
                .setPage(PageNum.toString())
        ).request(object : HttpCallbackProxy<HttpData<AttentionEntity>>(this) {
            override fun onHttpSuccess(data: HttpData<AttentionEntity>) {
                val list: ArrayList<AttentionData> = ArrayList()
                list.addAll(data.data.data)
                // Page 1 replaces the rows and later pages append to them.
                if (PageNum==1) mFansAdapter.clearData()
                mFansAdapter.addData(list)
                // The first page shows the empty hint when it returns nothing and hides it otherwise.
                if (PageNum==1){
                    if (list.size == 0) {
                        showEmpty()
                    } else {
                        showComplete()
                    }

                }
                // A first load (Model "") stops no indicator and shows no toast.
                when(Model){
                    "Refresh"->{
                        findViewById<SmartRefreshLayout>(R.id.rl_fans_refresh).finishRefresh()
                        toast(getString(R.string.common_refresh_complete))
                    }
                    "LoadMore"->{
                        findViewById<SmartRefreshLayout>(R.id.rl_fans_refresh).finishLoadMore()
                        toast(getString(R.string.common_load_complete))
                    }
                }
            }

            // A failure stops the indicator that started and steps back the page, so the next
            // load-more asks for the same page again.
            override fun onHttpFail(e: Throwable) {
                super.onHttpFail(e)
                when(Model){
                    "Refresh"->findViewById<SmartRefreshLayout>(R.id.rl_fans_refresh).finishRefresh()
                    "LoadMore"->{
                        PageNum--
                        findViewById<SmartRefreshLayout>(R.id.rl_fans_refresh).finishLoadMore()
                    }
                }
            }
        })

    }
    /**
     * On success the status of the row at position is flipped between 0 and 1; any other value
     * becomes 0. The row is then written back so the adapter redraws it.
     */
    private fun setFollowData(position: Int,followId: Int){
        EasyHttp.post(this).api(UserOperationRequest.UserFollowApi().setId(followId.toString()))
            .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                override fun onHttpSuccess(data: HttpData<Any>) {
                    var item: AttentionData = mFansAdapter.getItem(position)
                    if (item.status == 0){
                        item.status = 1
                    }else{
                        item.status = 0
                    }
                    mFansAdapter.setItem(position,item)
                    toast(data.msg)
                }

            })
    }

    override fun onChildClick(recyclerView: RecyclerView, childView: View, position: Int) {
        // The request uses the row's follow_id, not its user_id.
        setFollowData(position, mFansAdapter.getItem(position).follow_id)
    }

    /**
     * Gives StatusAction the hl_fans_hint view that showEmpty and showComplete act on.
     */
    override fun getHintLayout(): HintLayout {
        return findViewById(R.id.hl_fans_hint)
    }
}
