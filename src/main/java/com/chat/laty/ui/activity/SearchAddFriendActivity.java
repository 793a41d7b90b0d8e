/*
 * Searches users by an entered keyword, pages the results in a refreshable list and lets the user
 * send a friend request or open a profile from each row. A tap on search or a pull-to-refresh
 * resets the page counter to 1 and mList to a new empty list before calling searchUser, while
 * load-more raises the counter instead. searchUser sends the trimmed keyword with 10 rows per
 * page. Its success path hands the response to searchUserResultHandler, which reads the shared
 * counter to replace or extend the list, and its failure path stops both spinners. Row taps reach
 * onItemChildClick because initView registers the activity as the adapter's child-click listener.
 */
package com.chat.laty.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.laty.R;
import com.chat.laty.aop.SingleClick;
import com.chat.laty.common.MyActivity;
import com.chat.laty.feature.home.dynamic.PersonalCenterActivity;
import com.chat.laty.http.model.HttpData;
import com.chat.laty.http.request.MeResquest;
import com.chat.laty.ui.adapter.SearchAddFriendAdapter;
import com.chat.laty.ui.bean.SearchAddUserBean;
import com.chat.laty.ui.dialog.AddFriendDialog;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class SearchAddFriendActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {

    private ImageView ivback;
    private TextView search;
    private EditText et_af_keywords;
    private SmartRefreshLayout search_user_smart;
    private RecyclerView search_user_rv;

    private SearchAddFriendAdapter searchAddFriendAdapter;
    private List<SearchAddUserBean.DataBean> mList;

    /**
     * Current result page. A search or refresh sets it to 1, each load-more adds one, and a failed
     * later page takes it back by one.
     */
    private int page = 1;

    /**
     * Holds the most recently opened dialog; each tap on add creates a new one.
     */
    private AddFriendDialog addFriendDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_add_friend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStarBar(true);
    }

    @Override
    protected void initView() {
        et_af_keywords = findViewById(R.id.et_af_keywords);
        ivback = findViewById(R.id.iv_add_back);
        search = findViewById(R.id.tv_add_im_search);
        search_user_smart = findViewById(R.id.search_user_smart);
        search_user_rv = findViewById(R.id.search_user_rv);
        mList = new ArrayList<>();
        search_user_rv.setLayoutManager(new LinearLayoutManager(this));
        searchAddFriendAdapter = new SearchAddFriendAdapter(R.layout.item_search_add_friend_layout,mList);
        searchAddFriendAdapter.openLoadAnimation();
        search_user_rv.setAdapter(searchAddFriendAdapter);
        searchAddFriendAdapter.setOnItemChildClickListener(this);
        setOnClickListener(ivback,search);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is read from the adapter's current data at the tapped position, and that data
        // includes any appended pages.
        SearchAddUserBean.DataBean dataBean = (SearchAddUserBean.DataBean) adapter.getData().get(position);

        switch (view.getId()){
            case com.chat.quelian.R.id.add_friend:
                // The add button logs the chosen item as JSON and opens the friend dialog for it.
                // The avatar opens the profile screen with an empty first argument and the user id
                // as text.
                Log.e("点击==",new Gson().toJson(dataBean));
                showAddFriendDialog(dataBean);
                break;

            case R.id.friend_user_icon:
                PersonalCenterActivity.Companion.start("",String.valueOf(dataBean.getUser_id()));
                break;

            default:
                break;
        }
    }

    /**
     * Shows a new dialog. When the dialog reports a remark, this posts AddBlackApi with the row's
     * user id and the event friend, then toasts the message the server returns.
     */
    private void showAddFriendDialog(SearchAddUserBean.DataBean dataBean){
        addFriendDialog = new AddFriendDialog(SearchAddFriendActivity.this,R.style.home_vip_dialog);
        addFriendDialog.show();

        addFriendDialog.setAddFriendLinstener(new AddFriendDialog.AddFriendLinstener() {
            @Override
            public void remark(String remark) {
                EasyHttp.post(SearchAddFriendActivity.this)
                        .api(new MeResquest.AddBlackApi().setId(String.valueOf(dataBean.getUser_id())).setEvent("friend"))
                        .request(new HttpCallbackProxy<HttpData<Object>>(SearchAddFriendActivity.this) {
                            @Override
                            public void onHttpSuccess(HttpData<Object> data) {
                                toast(data.getMsg());
                            }
                        });
            }
        });
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_back:
                finish();
                break;

            case R.id.tv_add_im_search:
                // The keyword is trimmed, and a blank one only shows a toast without sending a
                // request. searchUser sends the same trimmed text. A new search starts over from
                // page 1 with a fresh list, as a refresh does.
                if (TextUtils.isEmpty(et_af_keywords.getText().toString().trim())) {
                    toast("请输入用户ID");
                } else {
                    mList = new ArrayList<>();
                    page = 1;
                    searchUser();
                }
                break;

            default:
                break;
        }
    }

    private void searchUser() {
        // Each call reads the current text of the keyword field. A load-more made after the user
        // edits the field therefore asks for the next page of the new keyword.
        EasyHttp.post(this)
                .api(new MeResquest.SearchUserApi()
                        .setListRows("10")
                        .setKeyWords(et_af_keywords.getText().toString().trim())
                        .setPage(String.valueOf(page)))
                .request(new HttpCallbackProxy<HttpData<SearchAddUserBean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<SearchAddUserBean> listHttpData) {
                        searchUserResultHandler(listHttpData);
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        // Both spinners are stopped because the failed call may have come from
                        // either a refresh or a load-more.
                        ToastUtils.show(throwable.getMessage());
                        search_user_smart.finishRefresh();
                        search_user_smart.finishLoadMore();
                        // The failed page was not loaded, so the next load-more asks for it again.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    private void searchUserResultHandler(HttpData<SearchAddUserBean> searchAddUserBean) {
        // A null response, a null body, or a null or empty list all count as no results.
        if (searchAddUserBean == null || searchAddUserBean.getData() == null || searchAddUserBean.getData().getData() == null || searchAddUserBean.getData().getData().isEmpty()) {
            // An empty page 1 still calls setNewData with mList, which the caller has just
            // replaced with an empty list, so old rows are cleared. An empty later page keeps the
            // list and only ends the load-more.
            if (page <= 1) {
                search_user_smart.finishRefresh();
                searchAddFriendAdapter.setNewData(mList);
            } else {
                search_user_smart.finishLoadMore();
            }
        } else {
            if (page <= 1) {
                // Results of the first page go into mList, which onRefresh and a new search replace
                // with an empty list before requesting page 1.
                mList.addAll(searchAddUserBean.getData().getData());
                searchAddFriendAdapter.setNewData(mList);
                search_user_smart.finishRefresh();
            } else {
                // Later pages go to the adapter through addData instead of through mList.
                searchAddFriendAdapter.addData(searchAddUserBean.getData().getData());
                search_user_smart.finishLoadMore();
            }
        }
    }

    @Override
    protected void initData() {
        // The listeners are set here, after initView has found search_user_smart. No search runs
        // until the user taps search or pulls to refresh.
        search_user_smart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mList = new ArrayList<>();
                page = 1;
                searchUser();
            }
        });

        search_user_smart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With page 2 loaded, a load-more asks for page 3 with the same 10-row size.
                page++;
                searchUser();
            }
        });
    }
}
