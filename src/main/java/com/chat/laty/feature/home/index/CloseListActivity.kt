/*
 * Intimacy ranking: reuses the CP ranking page with type "close" and CloaseListAdapter rows.
 */
package com.chat.laty.feature.home.index

import com.chat.laty.common.MyAdapter
import com.chat.laty.feature.home.index.adapter.CloaseListAdapter
import com.chat.laty.feature.home.index.entity.CPListData

/** 亲密榜：同 CP 榜的页面，关系类型 close，行里多一个关系名 */
class CloseListActivity : CPListActivity() {

    override val type = "close"

    override fun createAdapter(): MyAdapter<CPListData> = CloaseListAdapter(this)

    override fun initView() {
        super.initView()
        // Set in code after super.initView, on the TitleBar found in this layout.
        titleBar.title = "亲密榜"
    }
}
