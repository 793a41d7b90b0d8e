/*
 * Shows official notices in a paged list of twenty rows per page, with pull-to-refresh and
 * load-more. initData, onRefresh and onLoadMore each set mPage and then call getNotices.
 * getNotices reads mPage when it builds the request and again when the reply arrives, so mPage is
 * the state that ties these methods together. Page one replaces the adapter data and later pages
 * are appended. If a later page comes back empty, mPage is stepped back so the next load-more asks
 * for that page again.
 */
package com.chat.laty.ui.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chat.laty.R;
import com.chat.laty.common.MyActivity;
import com.chat.laty.http.model.HttpData;
import com.chat.laty.http.request.MeResquest;
import com.chat.laty.ui.bean.OfficialNoticeBean;
import com.hjq.http.EasyHttp;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.HttpCallbackProxy;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * 官方公告：message/official_notice 分页列表，每行标题和内容
 */
public final class OfficialNoticeActivity extends MyActivity implements OnRefreshLoadMoreListener {

    /**
     * Binds each notice's title and content into item_official_notice. It is created once with the
     * activity and attached to the RecyclerView in initView.
     */
    private final BaseQuickAdapter<OfficialNoticeBean.DataBean, BaseViewHolder> mAdapter =
            new BaseQuickAdapter<OfficialNoticeBean.DataBean, BaseViewHolder>(R.layout.item_official_notice) {
                @Override
                protected void convert(BaseViewHolder helper, OfficialNoticeBean.DataBean item) {
                    helper.setText(R.id.tv_official_notice_title, item.getTitle())
                            .setText(R.id.tv_official_notice_content, item.getContent());
                }
            };
    private SmartRefreshLayout mRefreshLayout;
    /**
     * The 1-based page number sent to the server. onRefresh resets it to 1, and onLoadMore raises
     * it before each request.
     */
    private int mPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_official_notice;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.rv_official_notice_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        mRefreshLayout = findViewById(R.id.rl_official_notice_refresh);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        getNotices();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mPage = 1;
        getNotices();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        mPage++;
        getNotices();
    }

    private void getNotices() {
        EasyHttp.post(this)
                .api(new MeResquest.OfficialNoticeApi().setListRows("20").setPage(String.valueOf(mPage)))
                .request(new HttpCallbackProxy<HttpData<OfficialNoticeBean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<OfficialNoticeBean> result) {
                        List<OfficialNoticeBean.DataBean> notices = result.getData().getData();
                        // After a refresh mPage is 1, so the reply replaces the list instead of
                        // being appended to the old rows.
                        if (mPage == 1) {
                            mAdapter.setNewData(notices);
                            if (notices.isEmpty()) {
                                toast(R.string.hint_layout_no_data);
                            }
                        } else if (notices.isEmpty()) {
                            // Undoes the increment made in onLoadMore. For example, if page 3
                            // comes back empty, mPage returns to 2 and the next pull asks for page
                            // 3 again.
                            mPage--;
                            toast(R.string.common_not_more_data);
                        } else {
                            mAdapter.addData(notices);
                        }
                    }

                    // This runs after success and after failure, so both indicators always stop.
                    // Both are finished because one callback serves refresh and load-more, and it
                    // doesn't know which one started the request.
                    @Override
                    public void onHttpEnd(IRequestApi api) {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                    }
                });
    }
}
