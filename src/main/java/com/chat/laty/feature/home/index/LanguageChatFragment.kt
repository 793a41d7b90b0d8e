/*
 * Shows a home screen with a banner carousel, a row of room-type tabs and a paged, pull-to-refresh
 * list of rooms. initData starts the banner and room-type requests independently. When the type
 * list arrives, it builds one tab per type behind a leading tab, and it loads the first page. Tab
 * changes, refresh, load-more and a room-list update event all reset or advance the shared
 * PageNum, TypeId and Model, then call getRoomList. getRoomList appends the returned page to the
 * adapter and closes both spinners of the refresh layout.
 */
package com.chat.laty.feature.home.index

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chat.laty.R
import com.chat.laty.aop.SingleClick
import com.chat.laty.common.MyActivity
import com.chat.laty.common.MyFragment
import com.chat.laty.event.LiveEventUtils
import com.chat.laty.feature.home.HomeActivity
import com.chat.laty.feature.home.index.adapter.IndexRoomAdapter
import com.chat.laty.feature.home.index.entity.IndexBannerData
import com.chat.laty.feature.home.index.entity.IndexBannerEntity
import com.chat.laty.feature.home.index.entity.IndexRoomEntity
import com.chat.laty.feature.home.index.entity.IndexRoomItem
import com.chat.laty.feature.home.index.entity.RoomTypeNavEntity
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.IndexRequest
import com.chat.laty.http.request.RoomRequest
import com.chat.laty.ui.activity.BrowserActivity
import com.chat.laty.ui.activity.MusicListActivity
import com.google.android.material.tabs.TabLayout
import com.hjq.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import cn.bingoogolapple.bgabanner.BGABanner

class LanguageChatFragment : MyFragment<MyActivity>(), BaseAdapter.OnItemClickListener, OnRefreshLoadMoreListener {

    companion object {

        fun newInstance(): LanguageChatFragment {
            return LanguageChatFragment()
        }
    }

    private lateinit var mIndexRoomAdapter: IndexRoomAdapter

    /**
     * Banner entries in the order they arrive; a carousel position indexes this list to find the
     * link to open. Each successful banner request appends to it.
     */
    val mBannerList: MutableList<IndexBannerData> = ArrayList()
    var bannerImglist: MutableList<String?> = ArrayList() //轮播图

    var mIndexRoomList: MutableList<IndexRoomItem> = ArrayList() //房间列表

    /**
     * Id of the selected room-type tab, sent as the type nav of each room request; the leading tab
     * uses -1.
     */
    private var TypeId = 0

    /**
     * Records which action started the current load: empty for a reset, "Refresh" or "LoadMore".
     */
    private var Model: String = ""

    /**
     * Page number starting at 1, reset to 1 whenever the list is cleared and raised by one on
     * load-more.
     */
    private var PageNum: Int = 1


    override fun getLayoutId(): Int {
        return R.layout.fragment_language_chat
    }

    override fun initView() {

        initEvent()

        mIndexRoomAdapter = IndexRoomAdapter(context)
        mIndexRoomAdapter!!.setOnItemClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.rv_index_room_list).adapter = mIndexRoomAdapter

        requireView().findViewById<SmartRefreshLayout>(R.id.rl_index_refresh).setOnRefreshLoadMoreListener(this)


        // onClick handles these ids by matching on view id; any id not matched there does nothing.
        setOnClickListener(
            R.id.iv_home_room_chat, R.id.tv_index_moods, R.id.tv_index_cp,
            R.id.tv_index_intimate, R.id.ll_index_one, R.id.ll_index_two,
            R.id.ll_index_three, R.id.tv_index_music
        )
    }


    override fun initData() {

        // The same animated resource is loaded into each of the three image views.
        Glide.with(getAttachActivity())
            .load(R.mipmap.index_room_online_gif)
            .into(requireView().findViewById(R.id.iv_index_room_num_img_one))

        Glide.with(getAttachActivity())
            .load(R.mipmap.index_room_online_gif)
            .into(requireView().findViewById(R.id.iv_index_room_num_img_two))

        Glide.with(getAttachActivity())
            .load(R.mipmap.index_room_online_gif)
            .into(requireView().findViewById(R.id.iv_index_room_num_img_three))

        // Neither request waits for the other. The first room page is requested only from the
        // room-type success callback, after the tabs exist.
        getBannerData()

        getRoomTypeNav()


    }

    /**
     * On the update event, the toast is cancelled only when the payload is "close". The list is
     * then reloaded from page 1 with the current TypeId.
     */
    private fun initEvent() {

        //房间数据变化事件
        LiveEventUtils.updateIndexRoomList(this) { s ->
            if (s == "close") {
                (getActivity() as HomeActivity).xToast.cancel()
            }
            Model = ""
            mIndexRoomAdapter.clearData()
            PageNum = 1
            getRoomList()

        }
    }

    @SingleClick
    override fun onClick(view: View?) {

        when (view?.id) {

            R.id.tv_index_cp -> {
                startActivity(CPListActivity::class.java)
            }

            R.id.tv_index_intimate -> {
                startActivity(CloseListActivity::class.java)
            }

            R.id.tv_index_moods -> {
                startActivity(PopularListActivity::class.java)
            }

            R.id.tv_index_music -> MusicListActivity.start(getAttachActivity(), null)

        }


    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {

        var mData = mIndexRoomAdapter.data?.get(position)

    }

    /**
     * Requests one page of 20 rows for PageNum and TypeId. Success appends rather than replaces,
     * so every caller that starts over clears the adapter and sets PageNum to 1 first.
     */
    fun getRoomList() {
        EasyHttp.post(this)
            .api(
                RoomRequest.RoomListApi()
                    .setListRows("20") //分页大小
                    .setPage(PageNum.toString()) //页码
                    .setTypeNav(TypeId.toString())
            )
            .request(object : HttpCallbackProxy<HttpData<IndexRoomEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<IndexRoomEntity>) {

                    val mNewData = ArrayList<IndexRoomItem>()
                    mNewData.addAll(result.data.data)
                    mIndexRoomAdapter.addData(mNewData)
                    // Both refresh and load-more end here, so both spinners are finished whichever
                    // one started the request.
                    requireView().findViewById<SmartRefreshLayout>(R.id.rl_index_refresh).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.rl_index_refresh).finishLoadMore()
                }

                override fun onHttpFail(e: Throwable) {
                    super.onHttpFail(e)
                    requireView().findViewById<SmartRefreshLayout>(R.id.rl_index_refresh).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.rl_index_refresh).finishLoadMore()
                    // The failed page was not loaded, so the next load-more asks for it again.
                    if (PageNum > 1) PageNum--
                }
            })

    }

    /* 语音轰趴-房间类型 */
    private fun getRoomTypeNav() {
        EasyHttp.post(this)
            .api(IndexRequest.RoomTypeNavApi().setType("1"))
            .request(object : HttpCallbackProxy<HttpData<List<RoomTypeNavEntity>>>(this) {
                override fun onHttpSuccess(result: HttpData<List<RoomTypeNavEntity>>) {

                    var list: MutableList<RoomTypeNavEntity> = ArrayList()

                    // The extra entry is inserted first, so tab position n always matches list[n]:
                    // tabs are added in list order.
                    list.add(RoomTypeNavEntity(-1, 0, -1, "推荐", -1, -1))

                    list!!.addAll(result!!.data)

                    //循环取到typeNac数据，动态绑定TAB对应房间列表数据
                    for (nav in list!!) {
                        requireView().findViewById<TabLayout>(R.id.tl_index_tab)
                            .addTab(
                                requireView().findViewById<TabLayout>(R.id.tl_index_tab).newTab().setText(nav!!.name)
                            )
                    }

                    //tabLayOut切换事件监听即切换列表
                    requireView().findViewById<TabLayout>(R.id.tl_index_tab)
                        .setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                            override fun onTabSelected(tab: TabLayout.Tab?) {
                                if (tab != null) {
                                    mIndexRoomAdapter.clearData() //清空所有item
                                    PageNum = 1
                                    Model = ""

                                    // Looks up the type id by tab position, so tab 0 sends -1 and
                                    // tab 1 sends the first server type.
                                    TypeId = list[tab.position].id
                                    getRoomList()
                                }
                            }

                            override fun onTabUnselected(tab: TabLayout.Tab?) {

                            }

                            override fun onTabReselected(tab: TabLayout.Tab?) {

                            }
                        })

                    // The listener is attached only after the tabs are added, so it does not see
                    // the first tab becoming selected. The first page for list[0] is therefore
                    // loaded here directly.
                    mIndexRoomAdapter.clearData() //清空所有item
                    PageNum = 1
                    Model = ""

                    TypeId = list[0].id
                    getRoomList()
                }
            })
    }

    private fun getBannerData() {
        EasyHttp.post(this)
            .api(
                IndexRequest.BannerApi()
                    .setListRows("20")
                    .setPage("1")
            )
            .request(object : HttpCallbackProxy<HttpData<IndexBannerEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<IndexBannerEntity>) {

                    // Appends rather than replaces, so a second banner request would add its
                    // entries after the earlier ones.
                    mBannerList.addAll(data!!.data.data)

                    for (banner in mBannerList!!) {
                        bannerImglist.add(banner!!.banner_image)
                    }

                    // The carousel models are the image URL strings; the adapter below passes each
                    // one to Glide.
                    requireView().findViewById<BGABanner>(R.id.home_index_banner)
                        .setData(bannerImglist, null)

                    requireView().findViewById<BGABanner>(R.id.home_index_banner)
                        .setAdapter(BGABanner.Adapter<ImageView?, Any?> { banner, itemView, model, position ->
                            itemView!!.scaleType = ImageView.ScaleType.FIT_CENTER

                            // centerCrop is applied by Glide as a transformation on the loaded
                            // image, regardless of the FIT_CENTER scale type set just above.
                            Glide.with(this@LanguageChatFragment).load(model).centerCrop()
                                .into(itemView)
                        })

                    requireView().findViewById<BGABanner>(R.id.home_index_banner)
                        .setDelegate(BGABanner.Delegate<ImageView?, Any?> { banner, itemView, model, position ->
                            if (mBannerList[position].banner_url != null) {
                                val fragmentActivity: FragmentActivity? = activity
                                if (fragmentActivity != null) {
                                    BrowserActivity.start(
                                        fragmentActivity,
                                        mBannerList[position].banner_url
                                    )
                                }
                            }
                        })
                }

            })
    }

    //刷新
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // A refresh starts over: the list is cleared and page 1 is requested for the current
        // TypeId.
        mIndexRoomAdapter.clearData()
        PageNum = 1
        Model = "Refresh"
        getRoomList()
    }

    //加载
    override fun onLoadMore(refreshLayout: RefreshLayout) {

        // With an empty list there is no page to continue from, so the spinner is closed and the
        // no-more-data toast is shown.
        if (mIndexRoomAdapter.getItemCount() == 0) {
            requireView().findViewById<SmartRefreshLayout>(R.id.rl_index_refresh).finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        } else {
            // A full last page means more may follow. For example, 40 items gives 40 % 20 == 0, so
            // PageNum goes to 3, while 35 items stops here. When the total is an exact multiple of
            // 20, one more request is sent and returns no rows.
            if (mIndexRoomAdapter.itemCount % 20 == 0) {
                PageNum++
                Model = "LoadMore"
                getRoomList()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.rl_index_refresh).finishLoadMore()
                toast(getString(R.string.common_not_more_data))
            }

        }

    }

    /**
     * Returns the opposite of the parent class's setting.
     */
    override fun isStatusBarEnabled(): Boolean {
        return !super.isStatusBarEnabled()
    }

}
