/*
 * Builds two invite pages in a pager and ties the tab strip to it. setupWithViewPager creates one
 * tab per page from the adapter's page titles, so the order of the addFragment calls is the tab
 * order.
 */
package com.chat.laty.ui.activity

import androidx.viewpager.widget.ViewPager
import com.chat.laty.R
import com.chat.laty.common.MyActivity
import com.chat.laty.common.MyFragment
import com.chat.laty.ui.fragment.InviteLinkFragment
import com.chat.laty.ui.fragment.InviteQrcodeFragment
import com.google.android.material.tabs.TabLayout
import com.hjq.base.BaseFragmentAdapter

/** 邀请好友：邀请链接页和二维码页两个标签 */
class InviteFriendActivity : MyActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_invite_friend
    }

    override fun initView() {
        val adapter = BaseFragmentAdapter<MyFragment<*>>(this)
        adapter.addFragment(InviteLinkFragment.newInstance(), "邀请链接")
        adapter.addFragment(InviteQrcodeFragment.newInstance(), "邀请二维码")
        val pager = findViewById<ViewPager>(R.id.vp_invite_friend_pager)
        pager.adapter = adapter
        findViewById<TabLayout>(R.id.tl_invite_friend_tab).setupWithViewPager(pager)
    }
}
