/*
 * Loads one relation ranking from the server and splits it: the top pair fills a header with both
 * avatars, both names and the value, and the rest go to the list adapter. Subclasses change the
 * ranking by overriding type and createAdapter.
 */
package com.chat.laty.feature.home.index

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chat.laty.R
import com.chat.laty.common.MyActivity
import com.chat.laty.common.MyAdapter
import com.chat.laty.feature.home.index.adapter.CPListAdapter
import com.chat.laty.feature.home.index.entity.CPListData
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.IndexRequest
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

/** CP 榜：第一名在头部，其余从第 2 名起在列表里 */
open class CPListActivity : MyActivity() {

    /** 关系类型，发给 frontindex/user_relation_list */
    protected open val type = "cp"

    private lateinit var mAdapter: MyAdapter<CPListData>

    /**
     * Called from initView, so an override decides the row type before any data arrives.
     */
    protected open fun createAdapter(): MyAdapter<CPListData> = CPListAdapter(this)

    override fun getLayoutId(): Int {
        return R.layout.activity_cp_list
    }

    override fun initView() {
        mAdapter = createAdapter()
        findViewById<RecyclerView>(R.id.rv_cp_list).adapter = mAdapter
    }

    override fun initData() {
        EasyHttp.post(this)
            .api(IndexRequest.UserRelationApi().setType(type))
            .request(object : HttpCallbackProxy<HttpData<List<CPListData>>>(this) {
                override fun onHttpSuccess(data: HttpData<List<CPListData>>) {
                    val list = data.data
                    // With no entries only a toast appears, and the header is never made visible
                    // here.
                    if (list.isEmpty()) {
                        toast("暂无数据")
                        return
                    }
                    val top = list[0]
                    findViewById<View>(R.id.ll_cp_list_top).visibility = View.VISIBLE
                    Glide.with(this@CPListActivity).load(top.avatar).circleCrop()
                        .into(findViewById<ImageView>(R.id.iv_cp_list_top_avatar))
                    Glide.with(this@CPListActivity).load(top.ru_avatar).circleCrop()
                        .into(findViewById<ImageView>(R.id.iv_cp_list_top_ru_avatar))
                    findViewById<TextView>(R.id.tv_cp_list_top_name).text = "${top.nickname} ❤ ${top.ru_nickname}"
                    // Cuts everything from the first dot on, so "1520.50" shows as "1520"; a value
                    // without a dot is shown unchanged.
                    findViewById<TextView>(R.id.tv_cp_list_top_value).text = top.company_value.replace(Regex("[.].*"), "")
                    // The list gets rank 2 onward: 5 entries give 4 rows, and 1 entry gives none.
                    // subList is a view backed by the reply list.
                    mAdapter.setData(list.subList(1, list.size))
                }
            })
    }
}
