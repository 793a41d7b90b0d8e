/*
 * Shows one user's posts as a paged list with pull-to-refresh and load-more, 20 rows per page.
 * PageNum is shared by the request builder, the success handler and the failure handler, and it
 * decides whether a result replaces the list or is appended to it. initView creates the hint
 * layout that serves as both the adapter's empty view and the StatusAction target; initData then
 * loads page 1.
 */
package com.chat.laty.feature.home.dynamic

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.chat.laty.R
import com.chat.laty.action.StatusAction
import com.chat.laty.common.MyActivity
import com.chat.laty.common.MyFragment
import com.chat.laty.feature.home.dynamic.adapter.MyDynamicListAdapter
import com.chat.laty.feature.home.dynamic.entity.DynamicListEntity
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.DynamicRequest
import com.chat.laty.widget.HintLayout
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_personal_dynamic.*

class PersonalDynamicFragment : MyFragment<MyActivity>(), OnRefreshLoadMoreListener, StatusAction {

    companion object {

        fun newInstance(UserId: String): PersonalDynamicFragment {
            val fragment = PersonalDynamicFragment()
            val bundle = Bundle()
            bundle.putString("userid", UserId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var PageNum = 1
    private var user_id = ""
    lateinit var mDynamicListAdapter: MyDynamicListAdapter
    private var dynamic_hint: HintLayout? = null

    // The non-null assertion needs initView to have created dynamic_hint before any status call.
    override fun getHintLayout(): HintLayout {
        return dynamic_hint!!
    }

    override fun initView() {
        // The fragment must be attached here, or context!! throws.
        dynamic_hint = HintLayout(context!!)
        rl_personal_dynamic_refresh.setOnRefreshLoadMoreListener(this)
        mDynamicListAdapter = MyDynamicListAdapter(R.layout.item_me_dynamic_list)
        rv_personal_dynamic_list.layoutManager = LinearLayoutManager(activity)
        rv_personal_dynamic_list.adapter = mDynamicListAdapter
        mDynamicListAdapter.emptyView = dynamic_hint
        // A tap opens the details screen with the post's id; a null item is skipped.
        mDynamicListAdapter.setOnItemClickListener { adapter, view, position ->
            mDynamicListAdapter.getItem(position)?.let {
                DynamicDetailsActivity.start(it.id)
            }
        }
    }


    override fun initData() {
        user_id = arguments?.getString("userid").toString()
        PageNum = 1
        getMyDynamicData()
    }

    private fun getMyDynamicData() {
        // The page size "20" must match the 20 checked in dynamicDataHandler and onLoadMore.
        val api = DynamicRequest.MyDynamicListApi().setListRows("20").setPage(PageNum.toString()).setUserId(user_id)
        EasyHttp.post(this).api(api)
            .request(object : HttpCallbackProxy<HttpData<DynamicListEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<DynamicListEntity>) {
                    dynamicDataHandler(data)
                }

                override fun onHttpFail(throwable: Throwable) {
                    super.onHttpFail(throwable)
                    // The gesture is closed as in dynamicDataHandler, and a failed later page is
                    // asked for again on the next load-more.
                    if (PageNum <= 1) {
                        rl_personal_dynamic_refresh.finishRefresh()
                    } else {
                        PageNum--
                        rl_personal_dynamic_refresh.finishLoadMore()
                    }
                }
            })
    }


    internal fun dynamicDataHandler(data: HttpData<DynamicListEntity>) {
        // Load-more stays enabled only after a full page; for example, 13 rows disable it.
        rl_personal_dynamic_refresh.setEnableLoadMore(
            if (data.data.data.size == 20) {
                true
            } else {
                false
            }
        )

        // Page 1 replaces the list and closes the refresh gesture; later pages append and close
        // the load-more gesture.
        if (PageNum <= 1) {
            mDynamicListAdapter.setNewData(data.data.data)
            rl_personal_dynamic_refresh.finishRefresh()
        } else {
            mDynamicListAdapter.addData(data.data.data)
            rl_personal_dynamic_refresh.finishLoadMore()
        }

        // Runs on the merged adapter data, so an empty later page still shows the content when
        // earlier rows exist.
        if (mDynamicListAdapter.data.isNullOrEmpty()) {
            showEmpty()
        } else {
            showComplete()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // A pull-to-refresh always starts again from page 1.
        PageNum = 1
        getMyDynamicData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The next page is requested only when the shown rows are a multiple of 20, zero included.
        // For example, 40 rows move PageNum from 2 to 3, while 35 rows close the gesture and show
        // a no-more-data toast.
        val count = mDynamicListAdapter.itemCount
        if (count % 20 == 0) {
            PageNum++
            getMyDynamicData()
        } else {
            rl_personal_dynamic_refresh.finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_personal_dynamic
    }

}
