/*
 * Shows a ranking of one type as three child pages for day, week and month. Each page is a
 * PopularListChildFragment built with the type and period, and a TabLayout linked to the pager
 * switches between them.
 */
package com.chat.laty.feature.home.index

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.chat.laty.R
import com.chat.laty.common.MyActivity
import com.chat.laty.common.MyFragment
import com.google.android.material.tabs.TabLayout
import com.hjq.base.BaseFragmentAdapter

/** 财富榜/魅力榜页：日榜、周榜、月榜三个子页 */
open class PopularListFragment : MyFragment<MyActivity>() {

    /** 榜单类型：wealth 或 charm */
    protected open val type: String
        get() = arguments?.getString("type").toString()

    companion object {
        // Stores type in the arguments so the base getter can read it back after the fragment is
        // recreated.
        fun newInstance(type: String): PopularListFragment {
            val fragment = PopularListFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_popular_list
    }

    override fun initView() {
        val adapter = BaseFragmentAdapter<MyFragment<*>>(this)
        // Reads type here; without a "type" argument the getter gives the text "null", which is
        // passed on unchanged.
        adapter.addFragment(PopularListChildFragment.newInstance(type, "day"), "日榜")
        adapter.addFragment(PopularListChildFragment.newInstance(type, "week"), "周榜")
        adapter.addFragment(PopularListChildFragment.newInstance(type, "month"), "月榜")
        val pager = findViewById<ViewPager>(R.id.vp_popular_list_time)
        pager.adapter = adapter
        findViewById<TabLayout>(R.id.tl_popular_list_time).setupWithViewPager(pager)
    }

    override fun initData() {
    }
}
