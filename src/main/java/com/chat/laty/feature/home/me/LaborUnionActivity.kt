package com.chat.laty.feature.home.me

import com.chat.laty.R
import com.chat.laty.common.MyActivity

/**
 * 工会部落管理
 */
class LaborUnionActivity : MyActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_labor_union
    }

    /**
     * Only inflates the layout; no views are bound and no data is loaded.
     */
    override fun initView() {

    }

    override fun initData() {

    }

}
