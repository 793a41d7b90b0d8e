/*
 * Lists the users who liked one dynamic, chosen by the int id that start() puts in the "id" extra,
 * with pull-to-refresh and paged loading of 20 rows per page. Model records whether the pending
 * request is the first load (empty), a refresh or a load-more. The shared success and failure
 * callbacks read it to close the matching refresh-layout animation, and a failed load-more also
 * steps PageNum back. Results are always appended, so onRefresh clears the adapter and returns to
 * page 1 before it asks again.
 */
package com.chat.laty.feature.home.dynamic

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.chat.laty.R
import com.chat.laty.common.MyActivity
import com.chat.laty.feature.home.dynamic.adapter.DynamicLikesAdapter
import com.chat.laty.feature.home.dynamic.entity.DynamicLikesData
import com.chat.laty.feature.home.dynamic.entity.DynamicLikesEntity
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.DynamicRequest
import com.hjq.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_dynamic_likes.*

class DynamicLikesActivity : MyActivity(), BaseAdapter.OnItemClickListener,
    OnRefreshLoadMoreListener {

    lateinit var mDynamicLikesAdapter: DynamicLikesAdapter

    companion object {
        /**
         * Launches through ActivityUtils, so a caller needs no Context.
         */
        fun start(id: Int) {
            val bundle = Bundle()
            bundle.putInt("id", id)
            ActivityUtils.startActivity(bundle, DynamicLikesActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_dynamic_likes
    }
    override fun initView() {
        mDynamicLikesAdapter = DynamicLikesAdapter(context)
        mDynamicLikesAdapter.setOnItemClickListener(this)

        rv_dynamic_likes_list.adapter = mDynamicLikesAdapter

        rl_dynamic_likes_refresh.setOnRefreshLoadMoreListener(this)

    }

    private var dynamicId = 0
    // One-based page number sent to the server, and the page that the last request asked for.
    private var PageNum: Int = 1
    // Holds "", "Refresh" or "LoadMore"; the callbacks act only on the last two.
    var Model = ""

    override fun initData() {

        val bundle =intent.extras
        if (bundle!=null) {
            // If the "id" extra is missing, dynamicId stays 0 and is still sent as the id.
            dynamicId = bundle.getInt("id")
        }
        // With Model empty, the first load closes no animation and shows no toast.
        Model = ""
        getDynamicLikes()
    }

    private fun getDynamicLikes() {
        EasyHttp.post(this)
            .api(DynamicRequest.DynamicLikesApi()
                .setId(dynamicId.toString())
                .setListRows("20")
                .setPage(PageNum.toString()))
            .request(object : HttpCallbackProxy<HttpData<DynamicLikesEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<DynamicLikesEntity>) {
                    val list = ArrayList<DynamicLikesData>()
                    // Copies the returned rows into a fresh list before it is appended to what the
                    // adapter already holds.
                    list.addAll(result.data.data)
                    mDynamicLikesAdapter.addData(list)
                    when (Model) {
                        "Refresh" -> {
                            rl_dynamic_likes_refresh.finishRefresh()
                            toast(getString(R.string.common_refresh_complete))
                        }
                        "LoadMore" -> {
                            rl_dynamic_likes_refresh.finishLoadMore()
                            toast(getString(R.string.common_load_complete))
                        }
                    }
                }

                override fun onHttpFail(throwable: Throwable) {
                    super.onHttpFail(throwable)
                    // The failed page is asked for again on the next load-more.
                    when (Model) {
                        "Refresh" -> rl_dynamic_likes_refresh.finishRefresh()
                        "LoadMore" -> {
                            // For example, if page 3 fails, PageNum drops back to 2 and the next
                            // onLoadMore raises it to 3 again.
                            PageNum--
                            rl_dynamic_likes_refresh.finishLoadMore()
                        }
                    }
                }
            })
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // Only shows the tapped position as a toast.
        toast(position.toString())
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Clearing first keeps the refreshed page 1 from being appended after the old rows.
        mDynamicLikesAdapter.clearData()
        PageNum = 1
        Model = "Refresh"
        getDynamicLikes()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A full last page is taken as the sign that more rows may exist. With 40 rows, 40 % 20 is
        // 0, so page 3 is requested. With 35 rows the last page was short, so loading stops. An
        // empty list (0 rows) also passes the check.
        if (mDynamicLikesAdapter.itemCount % 20 == 0) {
            PageNum++
            Model = "LoadMore"
            getDynamicLikes()
        } else {
            rl_dynamic_likes_refresh.finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

}
