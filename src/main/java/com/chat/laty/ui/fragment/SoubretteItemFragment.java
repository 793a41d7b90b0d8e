/*
 * Shows a paged list of invite-money records for one type and user id, fetched from the server ten
 * rows at a time. getInstance stores the type and user id as arguments, initView reads them back
 * and wires the list, adapter and empty view, and initData loads the first page and hooks
 * pull-to-refresh and load-more. Refresh, load-more and the request callbacks all share pageNum.
 * When a reply arrives, requestFinish stops the spinner that matches pageNum, and loadDataHandler
 * either replaces the rows on the first page or appends them on later pages.
 */
package com.chat.laty.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chat.laty.R;
import com.chat.laty.common.MyFragment;
import com.chat.laty.hayne.MyHttpListener;
import com.chat.laty.http.model.HttpData;
import com.chat.laty.http.request.InviteMoneyInfoApi;
import com.chat.laty.ui.activity.SoubrettleInviteSYActivity;
import com.chat.laty.ui.adapter.InviteMoneyAdapter;
import com.hjq.http.EasyHttp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SoubretteItemFragment extends MyFragment<SoubrettleInviteSYActivity> {
    private RecyclerView mSoubrtteItemRv;
    private String type;
    private String userid;
    private InviteMoneyAdapter mInviteMoneyAdapter;
    private View mEmptyView;
    /**
     * One-based page index. Any value of 1 or less counts as the first page, both for replacing
     * rows and for finishing the refresh spinner.
     */
    private int pageNum = 1;
    private SmartRefreshLayout mSoubrtteItemSm;

    /**
     * The type and user id travel in the arguments bundle, which Android restores when it
     * recreates the fragment, so initView can read them either way.
     */
    public static SoubretteItemFragment getInstance(String type, String userid) {
        SoubretteItemFragment soubretteFragment = new SoubretteItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("userid", userid);
        soubretteFragment.setArguments(bundle);
        return soubretteFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_soubre_item;
    }

    @Override
    protected void initView() {
        // Inflated without a parent and handed to the adapter as its empty view.
        mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty,null);
        Bundle arguments = getArguments();
        // The fragment must be created through getInstance, since otherwise getArguments returns
        // null here.
        type = arguments.getString("type");
        userid = arguments.getString("userid");

        mSoubrtteItemRv = findViewById(R.id.soubrtte_item_tv);
        mSoubrtteItemSm = findViewById(R.id.soubrtte_item_sm);
        mSoubrtteItemRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mInviteMoneyAdapter = new InviteMoneyAdapter(type);
        mSoubrtteItemRv.setAdapter(mInviteMoneyAdapter);
        mInviteMoneyAdapter.setEmptyView(mEmptyView);
    }

    @Override
    protected void initData() {

        loadData();
        //更多
        mSoubrtteItemSm.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // For example, after pages 1 and 2 have loaded, load-more sets pageNum to 3 and
                // then requests that page.
                pageNum++;
                loadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to page 1 makes the reply replace the list instead of appending to
                // it.
                pageNum = 1;
                loadData();
            }
        });

    }

    //请求数据
    private void loadData() {
        // The page size is fixed at "10", and the page is sent as the string form of pageNum.
        InviteMoneyInfoApi inviteMoneyInfoApi = new InviteMoneyInfoApi().setType(type)
                .setUser_id(userid)
                .setList_rows("10")
                .setPage(String.valueOf(pageNum));
        EasyHttp.post(this)
                .api(inviteMoneyInfoApi)
                .request(new MyHttpListener<HttpData<InviteMoneyInfoApi.Bean>>() {
                    @Override
                    public void onHttpFail(Throwable e) {
                        super.onHttpFail(e);

                        // This must run before the rollback below, because requestFinish reads
                        // pageNum. If page 2 fails and pageNum dropped to 1 first, the refresh
                        // spinner would be finished instead of the load-more one.
                        requestFinish();
                        // The next load-more asks for the failed page again.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                    }

                    @Override
                    public void onHttpSuccess(HttpData<InviteMoneyInfoApi.Bean> result) {

                        requestFinish();

                        loadDataHandler(result);
                    }
                });
    }

    private void loadDataHandler(HttpData<InviteMoneyInfoApi.Bean> result) {
        // If the data, the list or the inner rows are null, the adapter is left untouched.
        if (result.getData() != null) {
            if (result.getData().getList() != null && result.getData().getList().getData() != null) {
                if(pageNum <= 1){
                    mInviteMoneyAdapter.setNewData(result.getData().getList().getData());
                }else {
                    mInviteMoneyAdapter.addData(result.getData().getList().getData());
                }

            }
        }

    }

    /**
     * Chooses the spinner by page: page 1 ends the refresh, and page 2 or later ends the
     * load-more.
     */
    private void requestFinish() {
        if(pageNum <=1){
            mSoubrtteItemSm.finishRefresh();
        }else {
            mSoubrtteItemSm.finishLoadMore();
        }
    }


}
