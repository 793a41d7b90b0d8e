/*
 * Lists the members invited by the current user in pages of 30, with pull-to-refresh and
 * load-more, and opens a member's earnings screen on tap. pageNum is the shared state: refresh
 * resets it to 1, and load-more raises it before the request. The success and failure handlers
 * read pageNum to decide which indicator to stop and whether to replace or append rows.
 */
package com.chat.laty.ui.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.laty.R;
import com.chat.laty.common.MyActivity;
import com.chat.laty.feature.home.me.LaborUnionActivity;
import com.chat.laty.http.model.HttpData;
import com.chat.laty.http.request.UserInviteMemberApi;
import com.chat.laty.ui.adapter.NewSoubretteTeamAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class SoubretteTeamActivity extends MyActivity {
    private List<UserInviteMemberApi.Bean.DataDTO> mList;
    private RecyclerView rvSoubretteTeam;
    private NewSoubretteTeamAdapter mSoubretteTeamAdapter;
    private SmartRefreshLayout mSmSoubretteTeam;
    /**
     * 1-based page number sent with each request; only page 1 replaces the list, any higher page
     * appends.
     */
    private int pageNum = 1;
    private View mEmptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_soubrette_team;
    }

    @Override
    protected void initView() {
        // Inflated without a parent and handed to the adapter, which shows it while the list has
        // no rows.
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, null);
        rvSoubretteTeam = findViewById(R.id.rv_soubrette_team);
        rvSoubretteTeam.setLayoutManager(new LinearLayoutManager(this));
        mSmSoubretteTeam = findViewById(R.id.sm_soubrette_team);
        mList = new ArrayList<>();
        mSoubretteTeamAdapter = new NewSoubretteTeamAdapter(mList);
        rvSoubretteTeam.setAdapter(mSoubretteTeamAdapter);
        mSoubretteTeamAdapter.setEmptyView(mEmptyView);
        mSoubretteTeamAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The four extras are read back as strings by SoubrettleInviteSYActivity under the
                // same keys. id and unique_id get + "" so that getStringExtra there finds a String
                // and not a number, which it would return as null.
                Intent intent = new Intent(SoubretteTeamActivity.this, SoubrettleInviteSYActivity.class);
                intent.putExtra("userid", mSoubretteTeamAdapter.getData().get(position).getId() + "");
                intent.putExtra("unique_id", mSoubretteTeamAdapter.getData().get(position).getUnique_id() + "");
                intent.putExtra("username", mSoubretteTeamAdapter.getData().get(position).getNickname());
                intent.putExtra("usericon", mSoubretteTeamAdapter.getData().get(position).getAvatar());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRightClick(View view) {
        // Opens LaborUnionActivity from the right-hand click hook inherited from MyActivity.
        startActivity(LaborUnionActivity.class);
    }

    @Override
    protected void initData() {
        // Page 1 is requested before the listener is attached; the listener only serves later
        // gestures.
        getUserInviteMember();
        mSmSoubretteTeam.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raised before the request so both callbacks see the page being loaded, e.g. 2
                // for the first load-more.
                pageNum++;
                getUserInviteMember();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                getUserInviteMember();
            }
        });
    }

    private void getUserInviteMember() {
        EasyHttp.post(this)
                .api(new UserInviteMemberApi()
                        .setPage(pageNum + "")
                        .setList_rows("30")
                )
                .request(new HttpCallbackProxy<HttpData<UserInviteMemberApi.Bean>>(this) {
                             @Override
                             public void onHttpSuccess(HttpData<UserInviteMemberApi.Bean> data) {
                                 getUserInviteHandler(data);
                             }

                             @Override
                             public void onHttpFail(Throwable throwable) {
                                 super.onHttpFail(throwable);
                                 // The indicator stops, and a failed page is asked for again by the
                                 // next load-more.
                                 if (pageNum <= 1) {
                                     mSmSoubretteTeam.finishRefresh();
                                 } else {
                                     mSmSoubretteTeam.finishLoadMore();
                                     pageNum--;
                                 }
                             }
                         }
                );
    }

    /**
     * Stops the indicator first, so it also stops when the page turns out empty. An empty or null
     * page returns with the rows and pageNum left as they are. Otherwise page 1 replaces all rows
     * and later pages append, e.g. page 2 adds rows 31 to 60.
     */
    private void getUserInviteHandler(HttpData<UserInviteMemberApi.Bean> data) {
        if (pageNum <= 1) {
            mSmSoubretteTeam.finishRefresh();
        } else {
            mSmSoubretteTeam.finishLoadMore();
        }
        if (data.getData().getData() == null || data.getData().getData().isEmpty()) {
            return;
        }
        if (pageNum <= 1) {
            mSoubretteTeamAdapter.setNewData(data.getData().getData());
        } else {
            mSoubretteTeamAdapter.addData(data.getData().getData());
        }
    }
}
