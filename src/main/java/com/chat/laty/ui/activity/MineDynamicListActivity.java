/*
 * Lists the current user's own posts in pages of 20, with pull-to-refresh, load-more and an
 * empty-state hint through StatusAction. The page field is shared by all requests. In both
 * callbacks, a page of 1 or less counts as a refresh that replaces the rows, and any higher page
 * counts as a load-more that appends. Tapping a row opens that post's detail screen. setDelCon
 * deletes a post and then reloads from page 1.
 */
package com.chat.laty.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.laty.R;
import com.chat.laty.action.StatusAction;
import com.chat.laty.common.MyActivity;
import com.chat.laty.feature.home.dynamic.DynamicDetailsActivity;
import com.chat.laty.feature.home.dynamic.adapter.MyDynamicListAdapter;
import com.chat.laty.feature.home.dynamic.entity.DynamicListData;
import com.chat.laty.feature.home.dynamic.entity.DynamicListEntity;
import com.chat.laty.hayne.MyHttpListener;
import com.chat.laty.http.model.HttpData;
import com.chat.laty.http.request.DynamicRequest;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.laty.widget.HintLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class MineDynamicListActivity extends MyActivity implements
        StatusAction, OnRefreshLoadMoreListener {
    private RecyclerView mMineDynamicListRv;
    private SmartRefreshLayout mMineDynamicListSm;
    /**
     * One-based page number. Values of 1 or less make both callbacks treat the response as a
     * refresh.
     */
    private int page = 1;
    private MyDynamicListAdapter myDynamicListAdapter;
    private HintLayout mHlPersonalDynamicHint;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_dynamic_list;
    }

    @Override
    protected void initView() {
        mMineDynamicListSm = findViewById(R.id.mine_dynamic_list_sm);
        mMineDynamicListRv = findViewById(R.id.mine_dynamic_list_rv);
        mHlPersonalDynamicHint = findViewById(R.id.hl_personal_dynamic_hint);
        mMineDynamicListRv.setLayoutManager(new LinearLayoutManager(this));
        myDynamicListAdapter = new MyDynamicListAdapter(R.layout.item_me_dynamic_list);
        mMineDynamicListRv.setAdapter(myDynamicListAdapter);

        myDynamicListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DynamicListData item = (DynamicListData) myDynamicListAdapter.getItem(position);
                // Opens the detail screen using the tapped post's id.
                DynamicDetailsActivity.Companion.start(item.getId());
            }
        });

    }

    @Override
    protected void initData() {
        page = 1;
        loadDynamicList();
        // The listener is set after the first request has been started. The first load is handled
        // as page 1 like a refresh.
        mMineDynamicListSm.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        loadDynamicList();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The same multiple-of-20 rule as the request size. 40 rows asks for page 3, 25 rows ends
        // with a no-more-data toast, and 0 rows asks for page 2.
        if (myDynamicListAdapter.getItemCount() % 20 == 0) {
            page++;
            loadDynamicList();
        } else {
            mMineDynamicListSm.finishLoadMore();
            toast(getString(R.string.common_not_more_data));
        }
    }

    private void loadDynamicList() {
        DynamicRequest.MyDynamicListApi myDynamicListApi = new DynamicRequest.MyDynamicListApi()
                .setListRows("20")
                .setPage(page + "")
                .setUserId(SpConfigUtils.getUserId());
        EasyHttp.post(this)
                .api(myDynamicListApi)
                .request(new HttpCallbackProxy<HttpData<DynamicListEntity>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<DynamicListEntity> result) {
                        loadDynamicListHandler(result);
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        // The gesture is closed as in loadDynamicListHandler, and a failed later
                        // page is asked for again on the next load-more.
                        if (page <= 1) {
                            mMineDynamicListSm.finishRefresh();
                        } else {
                            page--;
                            mMineDynamicListSm.finishLoadMore();
                        }
                    }
                });
    }

    private void loadDynamicListHandler(HttpData<DynamicListEntity> result) {
        // A first-page response clears the current rows before appending, so a refresh replaces
        // the list. Later pages only append.
        if (page <= 1) {
            mMineDynamicListSm.finishRefresh();
            myDynamicListAdapter.getData().clear();
        } else {
            mMineDynamicListSm.finishLoadMore();
        }
        myDynamicListAdapter.addData(result.getData().getData());
        // The empty hint is chosen from the total row count after appending, not from the size of
        // this page.
        if (myDynamicListAdapter.getData().size() <= 0) {
            showEmpty();
        } else {
            showComplete();
        }
    }

    @Override
    public HintLayout getHintLayout() {
        return mHlPersonalDynamicHint;
    }

    /**
     * Deletes the post with the given id under type "bbs". On success the list is reloaded from
     * page 1, which replaces all rows.
     */
    private void setDelCon(int id) {
        EasyHttp.post(this).api(new DynamicRequest.DelConApi()
                .setId(id + "")
                .setType("bbs"))
                .request(new MyHttpListener<HttpData>() {

                    @Override
                    public void onHttpSuccess(HttpData data) {
                        ToastUtils.show("删除成功");
                        page = 1;
                        loadDynamicList();
                    }
                });
    }


}
