/*
 * Shows a friend list that pages in from the server, with a banner of images above it. The filter
 * fields (area, sex, age range) and the page counter are shared state that every list request
 * reads. The tabs, the filter dialog, pull-to-refresh and load-more each change that state and
 * then call getFriendList. Page 1 results replace the list and later pages are appended.
 * getBannerData runs once, from initData, and fills the banner independently of the list.
 */
package com.chat.laty.feature.home.index;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.chat.laty.common.MyActivity;
import com.chat.laty.common.MyFragment;
import com.chat.laty.feature.home.dynamic.PersonalCenterActivity;
import com.chat.laty.feature.home.index.adapter.MakeFriendAdapter;
import com.chat.laty.feature.home.index.entity.IndexBannerData;
import com.chat.laty.feature.home.index.entity.IndexBannerEntity;
import com.chat.laty.feature.home.index.entity.MakeFriendBean;
import com.chat.laty.hayne.MyHttpListener;
import com.chat.laty.http.model.HttpData;
import com.chat.laty.http.request.IndexRequest;
import com.chat.laty.http.request.MeResquest;
import com.chat.laty.ui.activity.BrowserActivity;
import com.chat.laty.ui.dialog.ScreenDialog;
import com.chat.quelian.R;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MakeFriendFragment extends MyFragment<MyActivity> {

    /**
     * Cached by getInstance, so every caller shares one fragment object.
     */
    private static MakeFriendFragment instance;

    private BGABanner mBanner;
    private RecyclerView make_friend_rv;
    private List<MakeFriendBean.DataBean> mList;
    /**
     * Page number sent with the next list request; reset to 1 by each filter change and by
     * refresh, and raised by load-more.
     */
    private int page = 1;
    private MakeFriendAdapter makeFriendAdapter;
    private SmartRefreshLayout make_friend_smart;
    private TextView make_friend_all;
    private TextView make_friend_sameCity;
    /**
     * Sent as the select type: "all" or "city", set by the two area tabs.
     */
    private String area_type = "all";

    /**
     * Empty until the filter dialog sets them, so the first requests go out with no sex or age
     * bounds.
     */
    private String gender = "";
    private String min_age = "";
    private String max_age = "";

    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static MakeFriendFragment getInstance() {
        if (instance == null) {
            instance = new MakeFriendFragment();
        }
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return com.chat.laty.R.layout.fragment_make_friend_layout;
    }

    /**
     * Last picks in the filter dialog, handed back to each new dialog; -1 until a pick has been
     * made.
     */
    private int lastPosition = -1;
    private int lastSexPosition = -1;

    private LinearLayout make_friend_screen_ll;

    private ScreenDialog screenDialog;

    @Override
    protected void initView() {
        mBanner = findViewById(R.id.home_make_friend_banner);
        make_friend_rv = findViewById(com.chat.laty.R.id.make_friend_rv);
        make_friend_smart = findViewById(com.chat.laty.R.id.make_friend_smart);
        make_friend_all = findViewById(com.chat.laty.R.id.make_friend_all);
        make_friend_sameCity = findViewById(com.chat.laty.R.id.make_friend_sameCity);
        make_friend_screen_ll = findViewById(com.chat.laty.R.id.make_friend_screen_ll);
        make_friend_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mList = new ArrayList<>();
        makeFriendAdapter = new MakeFriendAdapter(com.chat.laty.R.layout.item_make_friend, mList);
        makeFriendAdapter.openLoadAnimation();
        make_friend_rv.setAdapter(makeFriendAdapter);

        // A tap on a row opens the personal page for that row's user id, with the id turned into a
        // string.
        makeFriendAdapter.setOnItemClickListener((adapter, view, position) -> {
            MakeFriendBean.DataBean item = (MakeFriendBean.DataBean) adapter.getData().get(position);

            PersonalCenterActivity.Companion.start("", "" + item.getId());

        });

        makeFriendAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            MakeFriendBean.DataBean item = (MakeFriendBean.DataBean) adapter.getData().get(position);

            if (view.getId() == com.chat.laty.R.id.make_friend_say_hi
                    && (item.getRoom_online_status().getIs_onroom() == 1 || item.getRoom_online_status().getIs_onphone() == 1)) {
                item.getRoom_online_status().getIs_onroom();
            }
        });


    }

    @Override
    protected void initData() {
        getFriendList();

        // A new ScreenDialog is built on each tap, and the previous picks are restored onto it
        // after it is shown.
        make_friend_screen_ll.setOnClickListener(v -> {
            screenDialog = new ScreenDialog(getActivity(), com.chat.laty.R.style.home_vip_dialog);
            screenDialog.show();
            screenDialog.setLastPosition(lastPosition);
            screenDialog.setLastSexPosition(lastSexPosition);
            screenDialog.setOnScreenSelectListener(new ScreenDialog.OnScreenSelectListener() {
                @Override
                public void onScreenCallback(String minage, String maxAge, int position, int sexPosition, String module_tag) {
                    // Kept so the next dialog can restore them, then the list is requested again
                    // from page 1 with the new age range and sex ("" when no sex is picked).
                    lastPosition = position;
                    lastSexPosition = sexPosition;

                    min_age = minage;
                    max_age = maxAge;
                    // Maps the dialog tag to the request value: "男" gives "man", "女" gives
                    // "woman", and anything else gives "" (no sex filter).
                    gender = "男".equals(module_tag) ? "man" : "女".equals(module_tag) ? "woman" : "";
                    page = 1;

                    getFriendList();

                    if (screenDialog != null){

                        if (screenDialog.isShowing()){
                            screenDialog.dismiss();
                        }

                    }

                }
            });
        });

        // Switches to the whole-area list from page 1, then marks this tab as selected (black, 15)
        // and the other as not (grey, 13).
        make_friend_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                area_type = "all";
                page = 1;

                getFriendList();

                make_friend_all.setTextColor(Color.BLACK);
                make_friend_all.setTextSize(15);
                make_friend_sameCity.setTextColor(Color.parseColor("#FF888888"));
                make_friend_sameCity.setTextSize(13);

            }
        });

        // Same as the "all" tab, but with the "city" area and the two styles swapped.
        make_friend_sameCity.setOnClickListener(v -> {

            area_type = "city";
            page = 1;

            getFriendList();

            make_friend_sameCity.setTextColor(Color.BLACK);
            make_friend_sameCity.setTextSize(15);
            make_friend_all.setTextColor(Color.parseColor("#FF888888"));
            make_friend_all.setTextSize(13);

        });

        make_friend_smart.setOnRefreshListener(refreshLayout -> {

            page = 1;
            getFriendList();

        });

        make_friend_smart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // The page is raised before the request; onHttpFail lowers it again if the request
                // fails.
                page++;
                getFriendList();


            }
        });


        // The banner is requested after the first list request and does not wait for it.
        getBannerData();
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Returns the opposite of the base class's status bar setting.
        return !super.isStatusBarEnabled();
    }

    /**
     * Asks for 20 rows of the current page using the current filter fields, so callers must update
     * those fields before calling.
     */
    private void getFriendList() {
        EasyHttp.post(this).api(new MeResquest.MakeFriendApi()
                .setListRows("20")
                .setPage(String.valueOf(page))
                .setSelectType(area_type)
                .setGender(gender)
                .setMaxAge(max_age)
                .setMinAge(min_age)
        ).request(new MyHttpListener<HttpData<MakeFriendBean>>() {
            @Override
            public void onHttpSuccess(HttpData<MakeFriendBean> result) {
                if (result != null) {

                    // The server's current_page decides whether to replace or append. A reply for
                    // page 1 (or lower) replaces the list. A reply for page 3 has current_page 3
                    // and is appended with addData.
                    if (result.getData().getCurrent_page() <= 1) {
                        make_friend_smart.finishRefresh();
                        makeFriendAdapter.setNewData(result.getData().getData());
                    } else {

                        make_friend_smart.finishLoadMore();
                        makeFriendAdapter.addData(result.getData().getData());
                    }
                } else {

                    // A null result has no page of its own, so the local counter decides.
                    if (page <= 1) {
                        make_friend_smart.finishRefresh();
                        makeFriendAdapter.setNewData(null);
                    } else {

                        make_friend_smart.finishLoadMore();
                    }
                }
            }

            @Override
            public void onHttpFail(Throwable throwable) {
                // Both loading indicators are stopped, because the request does not record whether
                // it came from a refresh or a load-more.
                make_friend_smart.finishRefresh();
                make_friend_smart.finishLoadMore();
                // The failed page was not loaded, so the next load-more asks for it again.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    private void getBannerData() {
        EasyHttp.post(this).api(new IndexRequest.BannerApi().setListRows("20").setPage("1")).request(new HttpCallbackProxy<HttpData<IndexBannerEntity>>(this) {
            @Override
            public void onHttpSuccess(HttpData<IndexBannerEntity> result) {
                // Builds a list of image URLs that lines up with the banner entries by index, so a
                // click position can look up the matching entry's link.
                List<IndexBannerData> mBannerList = new ArrayList<>();
                List<String> images = new ArrayList<>();
                mBannerList.addAll(result.getData().getData());
                for (int i = 0; i < mBannerList.size(); i++) {
                    images.add(mBannerList.get(i).getBanner_image());
                }
                mBanner.setData(images, null);
                mBanner.setAdapter(new BGABanner.Adapter() {
                    @Override
                    public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                        Glide.with(getActivity()).load(model).centerInside().into(((ImageView) itemView));
                    }
                });
                mBanner.setDelegate(new BGABanner.Delegate() {
                    @Override
                    public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                        // Only entries that have a link open the browser; entries without one
                        // ignore the click.
                        if (mBannerList.get(position).getBanner_url() != null) {
                            BrowserActivity.Companion.start(getActivity(), mBannerList.get(position).getBanner_url());
                        }
                    }
                });
            }

        });
    }
}
