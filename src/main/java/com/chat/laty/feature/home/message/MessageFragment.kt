/*
 * Shows the message home tab as a three-page ViewPager linked to a TabLayout, and offers a popup
 * for clearing messages by age. Picking a range in the popup posts an empty string on a
 * LiveEventBus key that names that range; the clearing itself is done by whatever observes those
 * keys. initView must run before any click arrives, since it builds the pager and registers this
 * fragment as the click listener for ll_clear_mess.
 */
package com.chat.laty.feature.home.message

import android.view.View
import androidx.fragment.app.Fragment
import com.chat.laty.common.MyFragment
import com.chat.laty.feature.home.HomeActivity
import com.chat.laty.hayne.TabLayoutUtil
import com.chat.laty.ui.dialog.AddFriendDialog
import com.chat.laty.ui.popup.ClearMsgPop
import com.chat.quelian.R
import com.hjq.base.BaseFragmentAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_message.*

class MessageFragment : MyFragment<HomeActivity>(), View.OnClickListener {

    private var addDialog: AddFriendDialog?=null
    companion object {
        fun newInstance(): MessageFragment {
            return MessageFragment()
        }
    }

    /** 动态样式适配器对象 */
    private lateinit var mDynamicPagerAdapter: BaseFragmentAdapter<Fragment>
    /** 清理消息PopWindow */
    private var mPopWindow: ClearMsgPop? = null
    // In initView only ll_clear_mess is registered with this listener, so clicks reach here
    // through the clear-messages button.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.add_friend -> {
            }
            R.id.ll_clear_mess -> {
                showClearMsgPop()
            }
        }
    }
    /**
     * 清理消息
     */
    private fun showClearMsgPop() {
        // Each call builds a new popup and replaces the previous reference; it is anchored to the
        // add_friend view.
        mPopWindow = ClearMsgPop(activity)
        mPopWindow!!.showPopupWindow(add_friend)
        // The posted payload is always the empty string; the channel key alone tells the observer
        // which range to clear.
        mPopWindow!!.setOnPopOnItemListener(object : ClearMsgPop.OnPopOnItemListener {
            override fun onThreeDays() {
                LiveEventBus
                    .get<String>("clear_three_days")
                    .post("")
            }

            override fun onSevenDays() {
                LiveEventBus
                    .get<String>("clear_seven_days")
                    .post("")
            }

            override fun onFifteenDays() {
                LiveEventBus
                    .get<String>("clear_fifteen_days")
                    .post("")
            }

            override fun onAllDays() {
                LiveEventBus
                    .get<String>("clear_all_days")
                    .post("")
            }
        })
    }

    override fun initView() {
        // 初始化 viewpager 适配器
        mDynamicPagerAdapter = BaseFragmentAdapter(this)
        // The order of addFragment calls fixes the page and tab order, so index 0 is the messages
        // list, 1 is unreplied and 2 is chatted.
        mDynamicPagerAdapter.addFragment(MessageItemFragment.getInstance(), "消息")
        mDynamicPagerAdapter.addFragment(MessageUnReadFragment.getInstance(), "未回复")
        mDynamicPagerAdapter.addFragment(MessageChatFragment.getInstance(), "聊过")
        vp_dynamic_pager.adapter = mDynamicPagerAdapter
        tl_dynamic_tab.getTabAt(0)?.select()
        TabLayoutUtil.setTabListener(activity, tl_dynamic_tab)
        // setupWithViewPager builds the tabs from the adapter, taking each tab's text from the
        // title given in addFragment.
        tl_dynamic_tab.setupWithViewPager(vp_dynamic_pager)
        ll_clear_mess.setOnClickListener(this)

    }
    // Returns the opposite of the base class's answer.
    override fun isStatusBarEnabled(): Boolean {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled()
    }
    override fun getLayoutId(): Int {
        return com.chat.laty.R.layout.fragment_message
    }
}
