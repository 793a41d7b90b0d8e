/*
 * Shows a paged list of recharge records with pull-to-refresh and load-more. initView builds the
 * list and its adapter over an empty list. initData then fetches the first page and installs the
 * refresh and load-more listeners, so the views must exist before initData runs. Both listeners
 * set the shared page counter and then call getRechargeInfo, whose success callback reads that
 * counter to choose between replacing the list (page 1) and appending to it (later pages). When
 * page 1 yields nothing, the hint layout returned by getHintLayout shows the empty state.
 */
package com.chat.laty.ui.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chat.laty.action.StatusAction;
import com.chat.laty.common.MyActivity;
import com.chat.laty.hayne.MyHttpListener;
import com.chat.laty.http.model.HttpData;
import com.chat.laty.http.request.WalletRequest;
import com.chat.laty.ui.adapter.RechargeInfoAdapter;
import com.chat.laty.ui.bean.RechargeInfoBean;
import com.chat.laty.widget.HintLayout;
import com.chat.quelian.R;
import com.hjq.http.EasyHttp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class RechargeInfoActivity extends MyActivity implements StatusAction {

    private RecyclerView exchange_sy_info_rv;
    private SmartRefreshLayout exchange_sy_smart;
    private HintLayout hl_exchange_hint;

    private List<RechargeInfoBean.DataBean> mList;
    private RechargeInfoAdapter rechargeInfoAdapter;

    /**
     * Page number sent with each request. It starts at 1, a refresh resets it to 1 and each
     * load-more raises it by one, so after two load-mores it is 3.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return com.chat.laty.R.layout.activity_recharge_info;
    }

    @Override
    protected void initView() {
        exchange_sy_info_rv = findViewById(R.id.exchange_sy_info_rv);
        hl_exchange_hint = findViewById(com.chat.laty.R.id.hl_exchange_hint);
        exchange_sy_smart = findViewById(R.id.exchange_sy_smart);

        mList = new ArrayList<>();

        exchange_sy_info_rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts over the empty mList, and every later change to the shown rows goes
        // through setNewData or addData.
        rechargeInfoAdapter = new RechargeInfoAdapter(com.chat.laty.R.layout.item_recharge_info,mList);
        rechargeInfoAdapter.openLoadAnimation();
        exchange_sy_info_rv.setAdapter(rechargeInfoAdapter);
    }

    @Override
    protected void initData() {
        getRechargeInfo();

        // Refresh and load-more both reuse getRechargeInfo; only the page value set just before
        // the call tells the callback which mode it is in.
        exchange_sy_smart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page =1;
                getRechargeInfo();
            }
        });
        exchange_sy_smart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page ++;
                getRechargeInfo();
            }
        });
    }

    /**
     * Posts one request for 20 rows of the current page, with both values sent as strings. The
     * callback routes the result by page: page 1 replaces the list and ends the refresh, while a
     * later page appends and ends the load-more.
     */
    private void getRechargeInfo(){
        EasyHttp.post(this)
                .api(new WalletRequest.RechargeInfoApi()
                    .setListRows("20")
                    .setPage(page+""))
                .request(new MyHttpListener<HttpData<RechargeInfoBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<RechargeInfoBean> listHttpData) {
                        // A null response, a null body or a null or empty list all end the same
                        // way: page 1 shows the empty hint with an empty or null list and ends the
                        // refresh, and later pages only stop the load-more and keep the rows
                        // already shown.
                        if(listHttpData !=null){
                            if(listHttpData.getData()!=null){
                                if(listHttpData.getData().getData()!=null && listHttpData.getData().getData().size() >0){
                                    if(page <=1){
                                        showComplete();
                                        rechargeInfoAdapter.setNewData(listHttpData.getData().getData());
                                        exchange_sy_smart.finishRefresh();
                                    }else {
                                        rechargeInfoAdapter.addData(listHttpData.getData().getData());
                                        exchange_sy_smart.finishLoadMore();
                                    }
                                }else{
                                    if(page <=1){
                                        showEmpty();
                                        rechargeInfoAdapter.setNewData(listHttpData.getData().getData());
                                        exchange_sy_smart.finishRefresh();
                                    }else {
                                        exchange_sy_smart.finishLoadMore();
                                    }
                                }
                            }else {
                                if(page <=1){
                                    showEmpty();
                                    rechargeInfoAdapter.setNewData(new ArrayList<>());
                                    exchange_sy_smart.finishRefresh();
                                }else {
                                    exchange_sy_smart.finishLoadMore();
                                }
                            }
                        }else {
                            if(page <=1){
                                showEmpty();
                                rechargeInfoAdapter.setNewData(new ArrayList<>());
                                exchange_sy_smart.finishRefresh();
                            }else {
                                exchange_sy_smart.finishLoadMore();
                            }
                        }
                    }
                });
    }

    /**
     * Supplies the hint layout used by the StatusAction calls showComplete and showEmpty made in
     * the request callback.
     */
    @Override
    public HintLayout getHintLayout() {
        return hl_exchange_hint;
    }
}
