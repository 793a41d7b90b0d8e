/*
 * Shows a paged list of posts for one tab, loaded 20 rows at a time, with pull-to-refresh,
 * load-more, and like and follow toggles on each row. newInstance stores the tab index, initView
 * maps it to the request type and wires the adapter and refresh listener, and initData plus an
 * update event start fetching from page 1. Every fetch goes through getDynamicData, which shares
 * PageNum and Type with the refresh callbacks; the success handler appends rows and closes either
 * the refresh or the load-more gesture depending on PageNum. Like and follow change a row's local
 * flags only after the server answers, then redraw just that row.
 */
package com.chat.laty.feature.home.dynamic

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chat.laty.R
import com.chat.laty.action.StatusAction
import com.chat.laty.aop.SingleClick
import com.chat.laty.common.MyActivity
import com.chat.laty.common.MyFragment
import com.chat.laty.event.LiveEventUtils
import com.chat.laty.feature.home.dynamic.adapter.DynamicListAdapter
import com.chat.laty.feature.home.dynamic.entity.DynamicListData
import com.chat.laty.feature.home.dynamic.entity.DynamicListEntity
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.DynamicRequest
import com.chat.laty.http.request.UserOperationRequest
import com.chat.laty.widget.HintLayout
import com.hjq.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class DynamicListFragment : MyFragment<MyActivity>(), BaseAdapter.OnItemClickListener, OnRefreshLoadMoreListener,
    BaseAdapter.OnChildClickListener, StatusAction {


    companion object {

        /**
         * The index is read back in initView; any value other than 0, 1 or 2 leaves Type at
         * "recommend".
         */
        fun newInstance(index: Int): DynamicListFragment {
            val fragment = DynamicListFragment()
            val bundle = Bundle()
            bundle.putInt("index", index)
            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var mDynamicListAdapter: DynamicListAdapter
    private var Type = "recommend"
    private var Model = ""
    /**
     * One-based page counter; page 1 closes the refresh gesture when its result arrives, while
     * higher pages close load-more.
     */
    private var PageNum = 1
    private var tabIndex: Int? = null

    @SingleClick
    override fun onClick(v: View?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dynamic_list
    }

    override fun initView() {
        // With no arguments this is null, so no branch matches and Type keeps its default.
        tabIndex = this.arguments?.getInt("index")
        when (tabIndex) {
            0 -> {
                Type = "recommend"
            }
            1 -> {
                Type = "new"
            }
            2 -> {
                Type = "follow"
            }
        }
        // The three child ids registered here are the ones onChildClick dispatches on.
        mDynamicListAdapter = DynamicListAdapter(context)
        mDynamicListAdapter.setOnChildClickListener(R.id.iv_dynamic_list_image, this)
        mDynamicListAdapter.setOnChildClickListener(R.id.ll_dynamic_list_like, this)
        mDynamicListAdapter.setOnChildClickListener(R.id.ll_dynamic_list_follow, this)
        mDynamicListAdapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.rv_dynamic_list_list).adapter = mDynamicListAdapter
        findViewById<SmartRefreshLayout>(R.id.rl_dynamic_list_refresh).setOnRefreshLoadMoreListener(this)

    }


    /**
     * The adapter starts empty here, so the first page is not cleared before it is added.
     */
    override fun initData() {
        PageNum = 1
        Model = ""
        getDynamicData()
        initEvent()
    }

    private fun initEvent() {
        LiveEventUtils.updateDynamic(this) {
            PageNum = 1
            Model = ""
            // Clearing first matters because dynamicDataHandler appends; without it the reloaded
            // page would follow the old rows.
            mDynamicListAdapter.clearData()
            getDynamicData()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Rows are cleared before the request, so a failed refresh leaves the list empty.
        mDynamicListAdapter.clearData()
        PageNum = 1
        Model = "Refresh"
        getDynamicData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A full page holds 20 rows, so a count that is a multiple of 20 suggests more may exist:
        // 40 rows asks for page 3, 35 rows stops. A count of 0 also passes this test.
        if (mDynamicListAdapter.itemCount % 20 == 0) {
            PageNum++
            Model = "LoadMore"
            getDynamicData()
        } else {
            findViewById<SmartRefreshLayout>(R.id.rl_dynamic_list_refresh).finishLoadMore()
            toast(getString(R.string.common_not_more_data))

        }

    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // A null list or null id does nothing.
        mDynamicListAdapter.data?.get(position)?.id?.let { DynamicDetailsActivity.start(it) }
    }

    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        when (childView?.id) {
            R.id.iv_dynamic_list_image -> {
                // The author is opened by the row's user_id as text, with an empty first argument.
                PersonalCenterActivity.start("", mDynamicListAdapter.getItem(position).user_id.toString())
            }
            R.id.ll_dynamic_list_like -> {
                setDynamicLike(position)
            }
            R.id.ll_dynamic_list_follow -> {
                setFollow(position)
            }
        }
    }

    /**
     * 获取动态接口
     */
    private fun getDynamicData() {
        // The page size "20" must stay equal to the 20 in onLoadMore, or its more-data test
        // breaks.
        EasyHttp.post(this)
            .api(
                DynamicRequest.DynamicListApi()
                    .setListRows("20")
                    .setPage(PageNum.toString())
                    .setType(Type)
            ).request(object : HttpCallbackProxy<HttpData<DynamicListEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<DynamicListEntity>) {
                    dynamicDataHandler(data)
                }

                override fun onHttpFail(throwable: Throwable) {
                    super.onHttpFail(throwable)
                    // The gesture is closed as in dynamicDataHandler, and a failed later page is
                    // asked for again on the next load-more.
                    if (PageNum <= 1) {
                        findViewById<SmartRefreshLayout>(R.id.rl_dynamic_list_refresh).finishRefresh()
                    } else {
                        PageNum--
                        findViewById<SmartRefreshLayout>(R.id.rl_dynamic_list_refresh).finishLoadMore()
                    }
                }
            })
    }

    /**
     * 获取动态接口处理
     */
    private fun dynamicDataHandler(data: HttpData<DynamicListEntity>) {
        // The received rows are appended to whatever the adapter already holds.
        mDynamicListAdapter.addData(data.data.data)
        // The empty test covers the whole adapter, so an empty later page still shows the list
        // when earlier rows exist.
        if (mDynamicListAdapter.data.isNullOrEmpty()) {
            showEmpty()
        } else {
            showComplete()
        }
        // Both the first load and a refresh run with PageNum 1, so both close the refresh gesture.
        if (PageNum <= 1) {
            findViewById<SmartRefreshLayout>(R.id.rl_dynamic_list_refresh).finishRefresh()
        } else {
            findViewById<SmartRefreshLayout>(R.id.rl_dynamic_list_refresh).finishLoadMore()
        }
    }

    /**
     * 动态点赞接口
     */
    private fun setDynamicLike(position: Int) {
        // The same request is sent whether or not the post is already liked; the reply is treated
        // as a toggle.
        EasyHttp.post(this)
            .api(
                DynamicRequest.DynamicLikeApi()
                    .setId(mDynamicListAdapter.data?.get(position)?.id.toString())
            )
            .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                override fun onHttpSuccess(result: HttpData<Any>) {
                    toast(result.msg)
                    dynamicLikeHandler(result, position)
                }
            })
    }

    /**
     * 动态点赞接口处理
     */
    private fun dynamicLikeHandler(result: HttpData<Any>, position: Int) {
        // For example, is_like 0 with 5 likes becomes is_like 1 with 6; any non-zero is_like
        // counts as liked and subtracts one.
        val data: DynamicListData = mDynamicListAdapter.getItem(position)
        if (data.is_like == 0) {
            data.likes = data.likes.plus(1)
            data.is_like = 1
        } else {
            data.is_like = 0
            data.likes = data.likes.minus(1)
        }
        // The "likes" payload lets the adapter update only part of the row.
        mDynamicListAdapter.notifyItemChanged(position, "likes")
    }

    /**
     * 关注接口
     */
    private fun setFollow(position: Int) {
        // Follow goes by the post author's user_id rather than the post id.
        EasyHttp.post(this)
            .api(
                UserOperationRequest.UserFollowApi()
                    .setId(mDynamicListAdapter.data?.get(position)?.user_id.toString())
            )
            .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                override fun onHttpSuccess(result: HttpData<Any>) {
                    toast(result.msg)
                    followHandler(position)
                }
            })
    }

    /**
     * 关注接口处理
     */
    private fun followHandler(position: Int) {
        // Only this row is updated, so other rows by the same author keep their old is_follow
        // until reloaded.
        val data: DynamicListData = mDynamicListAdapter.getItem(position)
        if (data.is_follow == 0) {
            data.is_follow = 1
        } else {
            data.is_follow = 0
        }
        mDynamicListAdapter.notifyItemChanged(position, "follow")
    }

    /**
     * showEmpty and showComplete from StatusAction work on this layout.
     */
    override fun getHintLayout(): HintLayout {
        return findViewById(R.id.dynamic_hint)
    }
}
