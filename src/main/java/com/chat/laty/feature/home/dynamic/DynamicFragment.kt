/*
 * Shows a home tab with a banner filled from the server, a three-page pager of DynamicListFragment
 * instances (types 0, 1 and 2) linked to a tab strip, and two release buttons that open
 * DynamicAddActivity. initView sets up the click targets and how each banner item is drawn and
 * handled when tapped. initData builds and binds the pager and tabs, then requests the banner
 * list, whose success callback hands the list to the banner. The banner callbacks cast every model
 * to IndexBannerData, so the banner must only be given lists of that type.
 */
package com.chat.laty.feature.home.dynamic

import android.view.View
import android.widget.ImageView
import cn.bingoogolapple.bgabanner.BGABanner
import com.chat.laty.R
import com.chat.laty.aop.SingleClick
import com.chat.laty.common.MyFragment
import com.chat.laty.feature.home.HomeActivity
import com.chat.laty.feature.home.index.entity.IndexBannerData
import com.chat.laty.feature.home.index.entity.IndexBannerEntity
import com.chat.laty.hayne.TabLayoutUtil
import com.chat.laty.helper.ImageLoadHelper
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.IndexRequest
import com.chat.laty.ui.activity.BrowserActivity
import com.google.android.material.tabs.TabLayout
import com.hjq.base.BaseFragmentAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import kotlinx.android.synthetic.main.fragment_dynamic.*

class DynamicFragment : MyFragment<HomeActivity>() {

    companion object {
        fun newInstance(): DynamicFragment {
            return DynamicFragment()
        }
    }

    override fun isStatusBarEnabled(): Boolean {
        // Returns the opposite of whatever the base fragment decides for the status bar.
        return !super.isStatusBarEnabled()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dynamic
    }

    // Assigned in initData; reading it before then throws UninitializedPropertyAccessException.
    lateinit var mDynamicPagerAdapter: BaseFragmentAdapter<MyFragment<*>>

    @SingleClick
    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        // The icon and its image variant are registered together in initView and open the same
        // screen.
        if (v.id == R.id.iv_dynamic_release_iv || v.id == R.id.iv_dynamic_release) {
            startActivity(DynamicAddActivity::class.java)
        }
    }

    override fun initView() {
        setOnClickListener(R.id.iv_dynamic_release, R.id.iv_dynamic_release_iv)
        // 设置 Adapter
        home_make_friend_banner.setAdapter { _: BGABanner?, itemView: View?, model: Any?, _: Int ->
            val image = (model as IndexBannerData).banner_image
            // The cast needs each banner item view to be an ImageView, or it throws
            // ClassCastException.
            ImageLoadHelper.glideShowImageWithUrl(activity, image, itemView as ImageView)
        }

        // 设置 Item 点击监听
        home_make_friend_banner.setDelegate { _: BGABanner?, _: View?, model: Any?, _: Int ->
            activity?.let { BrowserActivity.start(it, (model as IndexBannerData).banner_url) }
        }
    }

    override fun initData() {

        //创建数据适配器
        mDynamicPagerAdapter = BaseFragmentAdapter(this)
        // The order of addFragment calls sets the tab order, and the same index is passed to
        // newInstance as the list type.
        mDynamicPagerAdapter.addFragment(DynamicListFragment.newInstance(0), "广场")
        mDynamicPagerAdapter.addFragment(DynamicListFragment.newInstance(1), getString(R.string.dynamic_new))
        mDynamicPagerAdapter.addFragment(DynamicListFragment.newInstance(2), getString(R.string.dynamic_follow))

        //绑定到ViewPager
        vp_dynamic_pager.adapter = mDynamicPagerAdapter

        tl_dynamic_tab.getTabAt(0)?.select()
        TabLayoutUtil.setTabListener(activity, tl_dynamic_tab)
        // 联动到ViewPager
        tl_dynamic_tab.setupWithViewPager(vp_dynamic_pager)

        getBannerData()
    }

    private fun getBannerData() {
        EasyHttp.post(this)
            .api(IndexRequest.BannerApi()
                .setListRows("20")
                .setPage("1"))
            .request(object : HttpCallbackProxy<HttpData<IndexBannerEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<IndexBannerEntity>) {
                    // Passes the inner list from the response, with null for the tips list, so the
                    // banner shows images without captions.
                    home_make_friend_banner.setData(result.data.data, null)
                }
            })
    }
}
