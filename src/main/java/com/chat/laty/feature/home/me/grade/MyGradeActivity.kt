/*
 * Hosts two MyGradeFragment pages in a ViewPager, built with the types "wealth" and "charm", and
 * ties them to a TabLayout so that each tab shows one page. The activity registers itself as the
 * page-change listener, so selecting a page swaps the top image's background to match the track on
 * screen.
 */
package com.chat.laty.feature.home.me.grade

import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import com.chat.laty.R
import com.chat.laty.common.MyActivity
import com.chat.laty.common.MyFragment
import com.google.android.material.tabs.TabLayout
import com.hjq.base.BaseFragmentAdapter

class MyGradeActivity : MyActivity(), ViewPager.OnPageChangeListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_my_grade

    }

    override fun initView() {

        mMyGradePagerAdapter = BaseFragmentAdapter(this)
        // Page order matters: index 0 is wealth and index 1 is charm, which must match the cases
        // in onPageSelected.
        mMyGradePagerAdapter.addFragment(MyGradeFragment.newInstance("wealth"),"财富等级")
        mMyGradePagerAdapter.addFragment(MyGradeFragment.newInstance("charm"),"魅力等级")
        findViewById<ViewPager>(R.id.vp_me_grade_pager).setAdapter(mMyGradePagerAdapter)
        findViewById<ViewPager>(R.id.vp_me_grade_pager).addOnPageChangeListener(this)
        // setupWithViewPager takes its tab titles from the adapter, so the two labels given to
        // addFragment become the tab captions.
        findViewById<TabLayout>(R.id.tl_me_grade_tab).setupWithViewPager( findViewById<ViewPager>(R.id.vp_me_grade_pager))
    }

    override fun initData() {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {

        // Only positions 0 and 1 are handled; any other position leaves the current background
        // unchanged.
        when(position){
            0->findViewById<AppCompatImageView>(R.id.iv_me_grade_top).setBackgroundResource(R.mipmap.my_grade_wealth_bg)
            1->findViewById<AppCompatImageView>(R.id.iv_me_grade_top).setBackgroundResource(R.mipmap.my_grade_charm_bg)
        }

    }

    lateinit var mMyGradePagerAdapter: BaseFragmentAdapter<MyFragment<*>>

}
