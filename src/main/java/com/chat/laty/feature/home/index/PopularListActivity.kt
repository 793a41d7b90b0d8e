/*
 * Shows a two-page ranking screen: a ViewPager holds a "wealth" and a "charm" PopularListFragment,
 * and two tab labels switch between them. A tab click only moves the pager; the pager's
 * onPageSelected callback then restyles both labels, so styling follows the page whether it
 * changed by click or by swipe. The type and room id that start puts in the extras are read back
 * into fields by initData.
 */
package com.chat.laty.feature.home.index

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ActivityUtils
import com.chat.laty.aop.SingleClick
import com.chat.laty.common.MyActivity
import com.chat.laty.common.MyFragment
import com.chat.quelian.R
import com.hjq.base.BaseFragmentAdapter
import kotlinx.android.synthetic.main.activity_popular_list.*

class PopularListActivity : MyActivity(), ViewPager.OnPageChangeListener {
    // Page order is fixed when initView adds the pages: index 0 is wealth and index 1 is charm,
    // and both onClick and onPageSelected hard-code those indices.
    var mDynamicPagerAdapter: BaseFragmentAdapter<MyFragment<*>>? = null

    private var mType = ""
    private var mRoomId = ""

    companion object {

        /**
         * The extras keys "type" and "RoomId" must match the keys initData reads, or the fields
         * get the text "null".
         */
        fun start(type: String, roomId: String) {
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("RoomId", roomId)
            ActivityUtils.startActivity(bundle, PopularListActivity::class.java)
        }
    }


    override fun getLayoutId(): Int {
        return com.chat.laty.R.layout.activity_popular_list
    }

    @SingleClick
    override fun onClick(v: View?) {
        // No styling happens here; setCurrentItem fires onPageSelected on this activity, which
        // restyles the tabs.
        when (v?.id) {
            R.id.tv_popular_list_wealth -> vp_popular_list_pager.setCurrentItem(0)
            R.id.tv_popular_list_charm -> vp_popular_list_pager.setCurrentItem(1)
            else -> {
            }
        }
    }

    override fun initView() {
        setOnClickListener(R.id.tv_popular_list_wealth, R.id.tv_popular_list_charm)

        mDynamicPagerAdapter = BaseFragmentAdapter(this)
        mDynamicPagerAdapter!!.addFragment(PopularListFragment.newInstance("wealth"))

        mDynamicPagerAdapter!!.addFragment(PopularListFragment.newInstance("charm"))

        vp_popular_list_pager.adapter = mDynamicPagerAdapter

        // Registering the activity as its own listener is what links page changes to
        // setSelectedWealth and setSelectedCharm.
        vp_popular_list_pager.addOnPageChangeListener(this)
    }

    override fun initData() {
        val bundle = intent.extras
        if (bundle != null) {
            // A missing key makes getString return null, and toString turns that into the
            // four-letter text "null", not an empty string.
            mType = bundle.getString("type").toString()
            mRoomId = bundle.getString("RoomId").toString()
        }
    }

    override fun onPageScrolled(
        position: Int, positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        // Only positions 0 and 1 are handled, so a third page would need its own branch here.
        when (position) {
            0 -> setSelectedWealth()
            1 -> setSelectedCharm()
            else -> {
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    // The chosen tab gets 18sp text in whiteFE and the other gets 14sp in redAE; setSelectedCharm
    // mirrors this with the roles swapped.
    fun setSelectedWealth() {
        tv_popular_list_wealth.textSize = 18f
        tv_popular_list_wealth.setTextColor(resources.getColor(com.chat.laty.R.color.whiteFE))

        tv_popular_list_charm.textSize = 14f
        tv_popular_list_charm.setTextColor(resources.getColor(com.chat.laty.R.color.redAE))

        rl_popular_list.setBackgroundColor(0xFFC65FFF.toInt())
    }

    fun setSelectedCharm() {
        tv_popular_list_charm.textSize = 18f
        tv_popular_list_charm.setTextColor(resources.getColor(com.chat.laty.R.color.whiteFE))

        tv_popular_list_wealth.textSize = 14f
        tv_popular_list_wealth.setTextColor(resources.getColor(com.chat.laty.R.color.redAE))

        rl_popular_list.setBackgroundColor(0xFFC65FFF.toInt())
    }
}
