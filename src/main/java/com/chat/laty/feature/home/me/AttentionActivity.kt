/*
 * Shows the accounts the user follows in a paged list, 20 rows per request, and lets each row
 * toggle its follow state. initData loads page 1. Pull-to-refresh clears the adapter and reloads
 * page 1, and load-more raises mPage and appends. Every load goes through getFollows, which
 * appends the results, moves mPage back when a later page comes back empty, and stops both refresh
 * animations. A tap on a row's attention_cancel child posts a follow request for that row's
 * follow_id. On success it flips the row's local status between 0 and 1, so FansAdapter redraws
 * the button label.
 */
package com.chat.laty.feature.home.me

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chat.laty.R
import com.chat.laty.action.StatusAction
import com.chat.laty.common.MyActivity
import com.chat.laty.feature.home.dynamic.PersonalCenterActivity
import com.chat.laty.feature.home.me.adapter.FansAdapter
import com.chat.laty.feature.home.me.entity.AttentionEntity
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.MeResquest
import com.chat.laty.http.request.UserOperationRequest
import com.chat.laty.widget.HintLayout
import com.hjq.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/** 我的关注：每页 20 条，行上可取消/恢复关注，点行进对方主页 */
class AttentionActivity : MyActivity(), BaseAdapter.OnItemClickListener, BaseAdapter.OnChildClickListener,
    OnRefreshLoadMoreListener, StatusAction {

    private lateinit var mAdapter: FansAdapter
    /**
     * 1-based page number sent to FollowsApi. It is raised before a load-more request and lowered
     * again if that page returns nothing, so the next load-more asks for the same page.
     */
    private var mPage = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_attention
    }

    override fun getHintLayout(): HintLayout {
        return findViewById(R.id.hl_attention_hint)
    }

    override fun initView() {
        mAdapter = FansAdapter(this)
        mAdapter.setOnChildClickListener(R.id.attention_cancel, this)
        mAdapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.rv_attention_list).adapter = mAdapter
        findViewById<SmartRefreshLayout>(R.id.rl_attention_refresh).setOnRefreshLoadMoreListener(this)
    }

    override fun initData() {
        getFollows()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Clearing before the reload makes the page-1 response replace the rows on screen instead
        // of being added after them.
        mAdapter.clearData()
        mPage = 1
        getFollows()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        mPage++
        getFollows()
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // Opens the profile of the followed account, keyed by follow_id and not by the row's
        // user_id.
        PersonalCenterActivity.start("", mAdapter.getItem(position).follow_id.toString())
    }

    override fun onChildClick(recyclerView: RecyclerView, childView: View, position: Int) {
        EasyHttp.post(this)
            .api(UserOperationRequest.UserFollowApi().setId(mAdapter.getItem(position).follow_id.toString()))
            .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                override fun onHttpSuccess(data: HttpData<Any>) {
                    val item = mAdapter.getItem(position)
                    // Flips the state locally instead of reloading the list: 0 becomes 1 and 1
                    // becomes 0. setItem then rebinds the row so its label changes.
                    item.status = if (item.status == 0) 1 else 0
                    mAdapter.setItem(position, item)
                    toast(data.msg)
                }
            })
    }

    private fun getFollows() {
        EasyHttp.post(this)
            .api(MeResquest.FollowsApi().setListRows("20").setPage(mPage.toString()))
            .request(object : HttpCallbackProxy<HttpData<AttentionEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<AttentionEntity>) {
                    // Example: with 40 rows shown, load-more asks for page 3. An empty reply puts
                    // mPage back to 2 and shows the no-more-data toast. An empty page 1 skips this
                    // branch and ends in showEmpty below.
                    if (mPage > 1 && data.data.data.isEmpty()) {
                        mPage--
                        toast(getString(R.string.common_not_more_data))
                    }
                    mAdapter.addData(data.data.data)
                    if (mAdapter.itemCount == 0) showEmpty() else showComplete()
                }

                // Runs after both success and failure, so the refresh or load-more spinner always
                // stops.
                override fun onHttpEnd(api: IRequestApi) {
                    findViewById<SmartRefreshLayout>(R.id.rl_attention_refresh).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.rl_attention_refresh).finishLoadMore()
                }
            })
    }
}
