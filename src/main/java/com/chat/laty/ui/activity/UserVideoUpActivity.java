/*
 * Shows the logged-in user's own videos in a grid, opens one on tap, deletes one after a
 * long-press confirmation, and uploads a new one from the title bar's right button. Upload is two
 * requests: the file is posted first, then the returned URL is registered as the user's video. A
 * successful delete or registration reloads the list through loadUserVideoList. The progress
 * dialog opened in upVideo is hidden on each exit: size rejection, upload failure, or registration
 * success or failure.
 */
package com.chat.laty.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.laty.R;
import com.chat.laty.common.MyActivity;
import com.chat.laty.feature.home.dynamic.entity.ImageUrlEntity;
import com.chat.laty.feature.home.dynamic.entity.PhotoData;
import com.chat.laty.feature.home.dynamic.entity.PhotoEntity;
import com.chat.laty.feature.home.video.activity.VideoGirlsCenterActivity;
import com.chat.laty.hayne.MyHttpListener;
import com.chat.laty.http.model.HttpData;
import com.chat.laty.http.request.CommonRequest;
import com.chat.laty.http.request.DynamicRequest;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.laty.ui.adapter.UserVideoAdapter;
import com.chat.laty.ui.dialog.MessageDialog;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.request.PostRequest;
import com.hjq.toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserVideoUpActivity extends MyActivity {


    /**
     * Inflated with no parent and attached to the adapter only when the first page comes back
     * empty.
     */
    private View mEmptyView;
    private List<PhotoData> mList;
    private UserVideoAdapter mUserVideoAdapter;
    private RecyclerView mRvVideoUpList;
    /**
     * One-based page number sent with each list request. A value of 1 or less replaces the adapter
     * data, and a larger value appends to it.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_video_up;
    }

    @Override
    protected void initView() {
        mList = new ArrayList<>();
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, null);
        mRvVideoUpList = findViewById(R.id.rv_video_up_list);
        mRvVideoUpList.setLayoutManager(new GridLayoutManager(this, 3));
        mUserVideoAdapter = new UserVideoAdapter(mList);
        mRvVideoUpList.setAdapter(mUserVideoAdapter);
        mUserVideoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent videoDetailIntent = new Intent(UserVideoUpActivity.this, VideoGirlsCenterActivity.class);
                // Passes the logged-in user's id, which matches the list filter that
                // loadUserVideoList applies.
                videoDetailIntent.putExtra("user_id", SpConfigUtils.getUserId());
                // Reads from the adapter's current data, so the position indexes the list that is
                // on screen.
                videoDetailIntent.putExtra("video_path", ((PhotoData) adapter.getData().get(position)).getFile_path_image());
                startActivity(videoDetailIntent);
            }
        });
        mUserVideoAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Captured now so the confirm callback deletes the item that was pressed.
                PhotoData photoData = ((PhotoData) adapter.getData().get(position));
                new MessageDialog.Builder(UserVideoUpActivity.this)
                        .setTitle("提示")
                        .setMessage("确定要删除这条视频吗？")
                        .setListener(new MessageDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                // The id is turned into a String by concatenation because the
                                // request setter takes a String.
                                delVideo(photoData.getId() + "");
                            }
                        })
                        .show();
                // Returning true consumes the long press, so the item click does not follow it.
                return true;
            }
        });
    }

    /**
     * The row is not removed locally. The grid changes only when a successful delete triggers a
     * reload from the server.
     */
    private void delVideo(String id) {
        EasyHttp.post(this)
                .api(new DynamicRequest.MyVideoImageDelApi()
                        .setId(id))
                .request(new MyHttpListener<HttpData>() {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                        loadUserVideoList();
                    }
                });
    }

    @Override
    protected void initData() {

        loadUserVideoList();
    }

    @Override
    public void onRightClick(View view) {
        // Asks for at most one video, and the callback uses only the first entry.
        VideoSelectActivity.start(this, 1, new VideoSelectActivity.OnVideoSelectListener() {
            @Override
            public void onSelected(List<VideoSelectActivity.VideoBean> data) {
                upVideo(data.get(0).getVideoPath());
            }
        });

    }

    private void upVideo(String filePath) {
        // Shown before the size check, so the rejection path below must hide it again.
        showDialog();
        File file = new File(filePath);
        Log.e("视频大小", file.length() + "");
        // Reject videos larger than 20 MB
        if (file.length() > 20 * 1024 * 1024) {
            // 20 * 1024 * 1024 is 20,971,520 bytes, so a 21,000,000-byte file ends here without
            // any request.
            ToastUtils.show("视频大小超过20M");
            hideDialog();
            return;
        }


        EasyHttp.post(this)
                .api(new CommonRequest.LocalUploadApi().setFile(file).setEvent("video"))
                .request(new HttpCallbackProxy<HttpData<ImageUrlEntity>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<ImageUrlEntity> data) {
                        // The dialog stays open until the registration step finishes. Security "1"
                        // matches the value the list query filters on, so the new video shows up
                        // after the reload.
                        setMyVideoImagePerson(data.getData().getUrl(), "1");
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        // Hides the dialog only on failure, since success hands off to
                        // setMyVideoImagePerson.
                        super.onHttpFail(throwable);
                        hideDialog();
                        toast("上传失败");
                    }

                });
    }

    /**
     * Second upload step. It links the uploaded file URL to the user as a video with the given
     * security value.
     */
    private void setMyVideoImagePerson(String filePath, String security
    ) {
        EasyHttp.post(this)
                .api(new DynamicRequest.MyVideoImagePersonApi()
                        .setFilePath(filePath)
                        .setFileType("video")
                        .setSecurity(security))
                .request(new HttpCallbackProxy<HttpData>(this) {

                    @Override
                    public void onHttpSuccess(HttpData data) {
                        // Closes the dialog opened in upVideo, then refreshes the grid to include
                        // the new entry.
                        hideDialog();
                        loadUserVideoList();
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                        hideDialog();
                        super.onHttpFail(e);
                    }
                });
    }

    private void loadUserVideoList() {
        // Requests up to 50 of the current user's videos with security "1" for the current page.
        EasyHttp.post(this)
                .api(new DynamicRequest.MyVideoImageApi().
                        setBeUserId(SpConfigUtils.getUserId()).setFileType("video").setSecurity("1").setListRows("50").setPage(String.valueOf(page)))
                .request(new MyHttpListener<HttpData<PhotoEntity>>() {
                    @Override
                    public void onHttpSuccess(HttpData<PhotoEntity> data) {
                        // A null response leaves the grid unchanged. A null payload, or an empty
                        // list on the first page, clears the grid and shows the empty view.
                        if (data != null) {
                            if (data.getData() != null) {
                                if (data.getData().getData() != null && data.getData().getData().size() > 0) {
                                    if (page <= 1) {
                                        // On the first page, replacing the data drops any rows
                                        // that were deleted on the server.
                                        mUserVideoAdapter.setNewData(data.getData().getData());
                                    } else {
                                        // Later pages are appended below the rows already shown.
                                        mUserVideoAdapter.addData(data.getData().getData());
                                    }
                                } else {
                                    if (page <= 1) {
                                        // Also clears stale rows, for example after the last video
                                        // is deleted, before the empty view appears.
                                        mUserVideoAdapter.setNewData(data.getData().getData());
                                        mUserVideoAdapter.setEmptyView(mEmptyView);
                                    }
                                }
                            } else {
                                if (page <= 1) {
                                    // A fresh empty list is used here because no list came back to
                                    // pass in.
                                    mUserVideoAdapter.setNewData(new ArrayList<>());
                                    mUserVideoAdapter.setEmptyView(mEmptyView);
                                }
                            }
                        }
                    }
                });
    }
}
