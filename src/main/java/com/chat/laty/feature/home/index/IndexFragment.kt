/*
 * Shows the make-friend home page: a pager of friend-list pages under a tab bar, plus shortcut
 * buttons. Setup in initView fills the adapter with one page for "recommend" and one for
 * "newregister", attaches it to the pager, then links the tab bar to that pager. Clicks either
 * open other activities or post the selected tab's key on the "make_friend_screen" event channel.
 * Status-bar font colour follows the collapsing toolbar's scrim state.
 */
package com.chat.laty.feature.home.index

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.chat.laty.R
import com.chat.laty.aop.SingleClick
import com.chat.laty.common.MyFragment
import com.chat.laty.feature.home.HomeActivity
import com.chat.laty.hayne.TabLayoutUtil
import com.chat.laty.ui.activity.PlanetActivity
import com.chat.laty.ui.activity.PlanMatchingActivity
import com.chat.laty.ui.activity.SearchAddFriendActivity
import com.chat.laty.widget.XCollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.hjq.base.BaseFragmentAdapter
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 *    desc   : 交友列表页
 */
class IndexFragment : MyFragment<HomeActivity?>(), XCollapsingToolbarLayout.OnScrimsListener {

    companion object {
        fun newInstance(): IndexFragment {
            return IndexFragment()
        }
    }

    /**
     * Holds the pages in the order they were added, so page index equals tab position; it is set
     * in initView before anything reads it.
     */
    lateinit var mIndexPagerAdapter: BaseFragmentAdapter<MyFragment<*>>

    override fun getLayoutId(): Int {
        return R.layout.fragment_index
    }

    override fun initView() {

        mIndexPagerAdapter = BaseFragmentAdapter(this)
        mIndexPagerAdapter.addFragment(MakeFriendListTypeFragment.newInstance("recommend"), "推荐")
        mIndexPagerAdapter.addFragment(MakeFriendListTypeFragment.newInstance("newregister"), "新秀")

        requireView().findViewById<ViewPager>(R.id.vp_make_friend_pager).setAdapter(mIndexPagerAdapter)
        TabLayoutUtil.setTabListener(activity as Activity?, requireView().findViewById<TabLayout>(R.id.tl_make_friend_tab))
        // This runs after the adapter is set, so the tabs are built from the adapter's pages and
        // titles.
        requireView().findViewById<TabLayout>(R.id.tl_make_friend_tab).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vp_make_friend_pager))

        setOnClickListener(R.id.iv_index_tribe_chat, R.id.iv_index_tribe_voice, R.id.iv_index_tribe_video,
            R.id.iv_make_friend_search,  R.id.tv_make_friend_screen, R.id.iv_make_friend_list, R.id.tv_make_friend_planet)
    }

    override fun initData() {
    }

    @SingleClick
    override fun onClick(v: View?) {
        // A null view is ignored, so no navigation or event happens.
        v ?: return
        when (v.id) {
            R.id.iv_index_tribe_chat -> PlanMatchingActivity.start("word")
            R.id.iv_index_tribe_voice -> PlanMatchingActivity.start("voice")
            R.id.iv_index_tribe_video -> PlanMatchingActivity.start("video")
            R.id.iv_make_friend_search -> startActivity(SearchAddFriendActivity::class.java)
            R.id.tv_make_friend_screen -> {
                // The event payload is the key for the tab that is showing. For example, tab 1
                // posts "newregister", the same key its page was created with.
                when (requireView().findViewById<TabLayout>(R.id.tl_make_friend_tab).selectedTabPosition) {
                    0 -> LiveEventBus.get<String>("make_friend_screen").post("recommend")
                    1 -> LiveEventBus.get<String>("make_friend_screen").post("newregister")
                    2 -> LiveEventBus.get<String>("make_friend_screen").post("city")
                    else -> {}
                }
            }
            R.id.iv_make_friend_list -> RankListActivity.start(this.context, "")
            R.id.tv_make_friend_planet -> startActivity(Intent(context, PlanetActivity::class.java).putExtra("type", "word"))
            else -> {}
        }
    }

    override fun isStatusBarEnabled(): Boolean {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled()
    }

    override fun onScrimsStateChange(layout: XCollapsingToolbarLayout?, shown: Boolean) {
        // While the scrim is shown the status bar uses dark font; when it hides, the font returns
        // to light.
        getStatusBarConfig().statusBarDarkFont(shown).init()
    }

}
