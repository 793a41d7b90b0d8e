/*
 * Shows the invited-member list from the server, 20 rows per page, with pull-to-refresh and
 * load-more. initData loads page 1, while onRefresh and onLoadMore set PageNum and Model and then
 * call getMyIninviteMember. That method's callbacks read Model to decide whether to clear the
 * adapter, which indicator to finish and which toast to show. On the first load Model is still "",
 * so no indicator is finished and no toast appears.
 */
package com.chat.laty.ui.activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chat.laty.R;
import com.chat.laty.common.MyActivity;
import com.chat.laty.feature.home.me.adapter.MyInviteMemberAdapter;
import com.chat.laty.feature.home.me.entity.MyIninviteMemberEntity;
import com.chat.laty.feature.home.me.entity.MyIninviteMemberData;
import com.chat.laty.http.model.HttpData;
import com.chat.laty.http.request.MeResquest;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendInfoActivity extends MyActivity implements OnRefreshLoadMoreListener {
    private RecyclerView mRecyclerView;
    private MyInviteMemberAdapter mMyInviteMemberAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Request mode read by the callbacks after the response arrives: "" for the first load, then
     * "Refresh" or "LoadMore". It must be set before each request is sent.
     */
    private String Model = "";
    /**
     * One-based page number sent to the server. Load-more raises it before the request, and a
     * failed load-more lowers it again.
     */
    private int PageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_friend_info;
    }

    @Override
    protected void initView() {
        mSmartRefreshLayout = findViewById(R.id.refresh_invite_info);
        mRecyclerView = findViewById(R.id.invite_info_rv);
        mMyInviteMemberAdapter = new MyInviteMemberAdapter(this);
        mRecyclerView.setAdapter(mMyInviteMemberAdapter);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        getMyIninviteMember();
    }

    /**
     * Posts the current page number as a string with a fixed page size of "20". The page size must
     * match the 20 used in onLoadMore.
     */
    private void getMyIninviteMember() {
        EasyHttp.post(this)
                .api(new MeResquest.MyIninviteMemberApi()
                        .setListRows("20")
                        .setPage(PageNum + ""))
                .request(new HttpCallbackProxy<HttpData<MyIninviteMemberEntity>>(this) {

                    @Override
                    public void onHttpSuccess(HttpData<MyIninviteMemberEntity> result) {
                        if (result != null) {
                            // Copies the page's rows into a fresh list before handing them to the
                            // adapter.
                            List<MyIninviteMemberData> myIninviteMembersList = new ArrayList<>();
                            myIninviteMembersList.addAll(result.getData().getData());
                            // Rows are appended; a refresh clears the old rows only once its page
                            // has come back, so a failed refresh keeps them.
                            if ("Refresh".equals(Model)) {
                                mMyInviteMemberAdapter.clearData();
                            }
                            mMyInviteMemberAdapter.addData(myIninviteMembersList);
                            // For the first load Model is "", so no case matches and no indicator
                            // or toast is touched.
                            switch (Model) {
                                case "Refresh":
                                    mSmartRefreshLayout.finishRefresh();
                                    toast(getString(R.string.common_refresh_complete));
                                    break;
                                case "LoadMore":
                                    mSmartRefreshLayout.finishLoadMore();
                                    toast(getString(R.string.common_load_complete));
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        // The indicator stops, and a failed page is asked for again by the next
                        // load-more.
                        switch (Model) {
                            case "Refresh":
                                mSmartRefreshLayout.finishRefresh();
                                break;
                            case "LoadMore":
                                mSmartRefreshLayout.finishLoadMore();
                                PageNum--;
                                break;
                        }
                    }
                });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // More pages are assumed only while the row count is a multiple of the page size. With 40
        // rows, page 3 is requested. With 37 rows the last page came back short, so the gesture
        // ends with a no-more-data toast. With 0 rows, 0 % 20 is 0, so page 2 is requested.
        if (mMyInviteMemberAdapter.getItemCount() % 20 == 0) {
            PageNum++;
            Model = "LoadMore";
            getMyIninviteMember();
        } else {
            mSmartRefreshLayout.finishLoadMore();
            toast(getString(R.string.common_not_more_data));
        }

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The success callback clears the old rows before page 1 is appended.
        PageNum = 1;
        Model = "Refresh";
        getMyIninviteMember();
    }
}
