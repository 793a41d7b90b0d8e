/*
 * Shows the user's blocked accounts page by page and lets the user unblock one. The page field is
 * shared by the refresh, load-more and delete paths. Each path sets page and calls getBlackList,
 * whose callback reads page to decide what to do: on page 1 it replaces the rows and stops the
 * refresh indicator; on later pages it appends and stops the load-more indicator. Unblocking first
 * removes the entry on the server, and only after that succeeds removes it through HxInitHelper,
 * then reloads from page 1.
 */
package com.chat.laty.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.laty.R;
import com.chat.laty.common.MyActivity;
import com.chat.laty.easeutil.HxInitHelper;
import com.chat.laty.http.model.HttpData;
import com.chat.laty.http.request.MeResquest;
import com.chat.laty.ui.adapter.BlackListAdapter;
import com.chat.laty.ui.bean.BlackUserBean;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/*
 * 黑名单
 */
public class BlackListActivity extends MyActivity {

    private RecyclerView recyclerView;
    private BlackListAdapter blackListAdapter;
    private List<BlackUserBean.DataBean> beanList;
    /**
     * One-based number of the last requested page. getBlackList sends it and its callback branches
     * on it, so it must be set before each call.
     */
    private int page = 1;
    private SmartRefreshLayout black_list_smart;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_black_list;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.black_list_rv);
        beanList = new ArrayList<>();
        black_list_smart = findViewById(R.id.black_list_smart);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        blackListAdapter = new BlackListAdapter(R.layout.item_black_list, beanList);
        blackListAdapter.openLoadAnimation();
        recyclerView.setAdapter(blackListAdapter);
        blackListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.black_user_delete) {
                    BlackUserBean.DataBean bean = (BlackUserBean.DataBean) adapter.getData().get(position);
                    // The row's friend_id is the id sent for both the server removal and the
                    // HxInitHelper removal.
                    deleteBlack(String.valueOf(bean.getFriend_id()));
                }
            }
        });

    }

    @Override
    protected void initData() {
        black_list_smart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                beanList = new ArrayList<>();
                // Going back to page 1 makes the callback replace the rows instead of appending to
                // them.
                page = 1;
                getBlackList();

            }
        });
        black_list_smart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances before the request. For example, after the first load and two
                // load-mores, page is 3, which at 20 rows per page asks for rows 41 to 60.
                page += 1;
                getBlackList();

            }
        });

        // The first load runs with page 1, so it goes through the refresh branch and calls
        // finishRefresh.
        getBlackList();
    }

    /*
     * 获取黑名单列表
     * */

    private void getBlackList() {

        // Requests 20 rows of the current page, tagged with the event name blacklist.
        EasyHttp.post(this)
                .api(new MeResquest.BlackListApi()
                        .setEvent("blacklist")
                        .setListRows("20")
                        .setPage(String.valueOf(page)))
                .request(new OnHttpListener<HttpData<BlackUserBean>>() {

                    @Override
                    public void onHttpSuccess(HttpData<BlackUserBean> data) {
                        if (data.getData() != null) {
                            if (data.getData().getData() != null && data.getData().getData().size() > 0) {

                                // Page 1 replaces all rows; any later page appends to what is
                                // already shown.
                                if (page <= 1) {
                                    black_list_smart.finishRefresh();
                                    blackListAdapter.setNewData(data.getData().getData());
                                } else {
                                    black_list_smart.finishLoadMore();
                                    blackListAdapter.addData(data.getData().getData());
                                }

                            } else {

                                // An empty first page replaces the rows with the returned list. An
                                // empty later page only stops the load-more indicator and leaves
                                // page where it is.
                                if (page <= 1) {
                                    black_list_smart.finishRefresh();
                                    blackListAdapter.setNewData(data.getData().getData());
                                } else {
                                    black_list_smart.finishLoadMore();
                                }
                            }

                        } else {
                            // With no data body, page 1 shows an empty list, and later pages keep
                            // the rows they already have.
                            if (page <= 1) {
                                black_list_smart.finishRefresh();
                                blackListAdapter.setNewData(new ArrayList<>());
                            } else {
                                black_list_smart.finishLoadMore();
                            }
                        }

                    }

                    // On failure the indicator is stopped and the displayed rows stay as they were;
                    // a failed later page is stepped back, so the next load-more asks for it again.
                    @Override
                    public void onHttpFail(Throwable throwable) {
                        if (page <= 1) {
                            black_list_smart.finishRefresh();

                        } else {
                            black_list_smart.finishLoadMore();
                            page -= 1;
                        }

                    }
                });

    }


    /**
     * 删除当前的黑名单
     */
    private void deleteBlack(final String id) {
        EasyHttp.post(this)
                .api(new MeResquest.DeleteBlackApi()
                        .setId(id))
                .request(new HttpCallbackProxy<HttpData>(this) {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                        // Runs only after the server call succeeds, so a failed server removal
                        // leaves the IM blacklist unchanged.
                        deleteImBlack(id);
                        beanList = new ArrayList<>();
                        // Reloads from page 1, which replaces the rows so the removed user
                        // disappears.
                        page = 1;
                        getBlackList();
                    }
                });
    }


    /**
     * 移出环信黑名单
     */
    private void deleteImBlack(String userToBlack) {

        // Receives the same friend id that was sent to the server.
        HxInitHelper.getInstance().deleteBlack(userToBlack);
    }

}
