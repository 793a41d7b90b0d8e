/*
 * Lists the user's quick text replies and lets the user add and delete entries on the server.
 * initData loads the list once. Adding through AddReplyDialog, or deleting through a row's delete
 * icon, sends a request and, on success, reloads the whole list instead of editing the adapter
 * locally. After each successful change, the screen therefore shows the server's current list.
 */
package com.chat.laty.ui.activity;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.laty.R;
import com.chat.laty.common.MyActivity;
import com.chat.laty.hayne.MyHttpListener;
import com.chat.laty.http.model.HttpData;
import com.chat.laty.http.request.MeResquest;
import com.chat.laty.ui.adapter.ReplyListAdapter;
import com.chat.laty.ui.bean.ReplyListBean;
import com.chat.laty.ui.dialog.AddReplyDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字快速回复
 */
public class AddReplyActivity extends MyActivity {
    private RecyclerView mReplyRv;
    private ReplyListAdapter mReplyListAdapter;
    private List<ReplyListBean.DataDTO> mReplyList;
    /**
     * Inflated once without a parent, and handed to the adapter whenever a load returns no
     * replies.
     */
    private View mEmptyView;//空布局

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_reply;
    }

    @Override
    protected void initView() {
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.layout_reply_empty,null);
        mReplyList = new ArrayList<>();
        mReplyRv = findViewById(R.id.reply_rv);
        mReplyRv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts on this empty list; loadReplyList later swaps in the server's list
        // through setNewData.
        mReplyListAdapter = new ReplyListAdapter(mReplyList);
        mReplyRv.setAdapter(mReplyListAdapter);
        mReplyListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.reply_delete_iv){
                    // Takes the row from the adapter's current data at the clicked position, so
                    // the id matches the row that is shown.
                    ReplyListBean.DataDTO dataDTO =(ReplyListBean.DataDTO) adapter.getData().get(position);
                    delReply(dataDTO.getId()+"");
                }
            }
        });
        setOnClickListener(R.id.reply_add_st);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.reply_add_st){
            // Each tap builds a new dialog, and its add callback forwards the entered text to
            // addReply.
            AddReplyDialog mAddReplyDialog = new AddReplyDialog(this,R.style.home_vip_dialog);
            mAddReplyDialog.show();
            mAddReplyDialog.setOnAddReplyListener(new AddReplyDialog.OnAddReplyListener() {
                @Override
                public void add(String text) {
                    addReply(text);
                }
            });
        }
    }

    /*
    * 删除
    * */
    private void delReply(String id) {
        EasyHttp.post(this)
                .api(new MeResquest.DeleteReplyApi()
                        .setId(id))
                .request(new OnHttpListener<HttpData>() {

                    @Override
                    public void onHttpSuccess(HttpData data) {
                        // Shows the server's message, then reloads so the deleted row disappears.
                        ToastUtils.show(data.getMsg());
                        loadReplyList();
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        // On failure the list is left as it is, and only the error text is shown.
                        ToastUtils.show(throwable.getMessage());
                    }
                });
    }

    @Override
    protected void initData() {
        loadReplyList();
    }

    /*
    * 获取列表
    * */
    private void loadReplyList() {
        // Asks for page 1 with 100 rows per page and never requests a later page, so entries
        // beyond that first page are not loaded.
        EasyHttp.post(this)
                .api(new MeResquest.ReplyListApi()
                        .setListRows("100")
                        .setPage("1"))
                .request(new MyHttpListener<HttpData<ReplyListBean>>() {

                    @Override
                    public void onHttpSuccess(HttpData<ReplyListBean> data) {
                        if (data.getData() != null) {
                            // A missing body (handled below) and an empty list both clear the rows
                            // and show mEmptyView; only a non-empty list is displayed.
                            if (data.getData().getData() != null && data.getData().getData().size() > 0) {
                                mReplyListAdapter.setNewData(data.getData().getData());
                            } else {
                                mReplyListAdapter.setNewData(new ArrayList<>());
                                mReplyListAdapter.setEmptyView(mEmptyView);
                            }
                        } else {
                            mReplyListAdapter.setNewData(new ArrayList<>());
                            mReplyListAdapter.setEmptyView(mEmptyView);
                        }
                    }
                });
    }

    //文字快速回复添加
    private void addReply(String text) {
        EasyHttp.post(this)
                .api(new MeResquest.AddReplyApi()
                        .setCont(text))
                .request(new MyHttpListener<HttpData>() {

                    @Override
                    public void onHttpSuccess(HttpData data) {
                        // Reloads rather than appending the text locally, so the new entry appears
                        // with the id the server gave it, which delete needs.
                        loadReplyList();
                    }
                });
    }
}
