/*
 * Lists the videos of the user whose id arrives in the user_id extra, three to a row. It makes one
 * request for up to fifty items from page one and does no further paging. Tapping a cell opens
 * VideoGirlsCenterActivity with the same user_id, and with that item's file_path_image as
 * video_path.
 */
package com.chat.laty.ui.activity

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chat.laty.R
import com.chat.laty.common.MyActivity
import com.chat.laty.feature.home.dynamic.entity.PhotoEntity
import com.chat.laty.feature.home.video.activity.VideoGirlsCenterActivity
import com.chat.laty.feature.home.video.adapter.PersonVideoGirlAdapter
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.DynamicRequest
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

/** 某人的视频：三列列表，点一条进播放页（可从那里发起视频通话） */
class PersonVideoActivity : MyActivity() {

    private val mAdapter = PersonVideoGirlAdapter(ArrayList())

    override fun getLayoutId(): Int {
        return R.layout.activity_person_video
    }

    override fun initView() {
        val recyclerView = findViewById<RecyclerView>(R.id.rv_person_video_list)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = mAdapter
        // position indexes mAdapter.data, which initData replaces as a whole, so a tap always maps
        // to the list currently on screen.
        mAdapter.setOnItemClickListener { _, _, position ->
            startActivity(
                Intent(this, VideoGirlsCenterActivity::class.java)
                    .putExtra("user_id", intent.getStringExtra("user_id"))
                    .putExtra("video_path", mAdapter.data[position].file_path_image)
            )
        }
    }

    override fun initData() {
        EasyHttp.post(this)
            .api(
                DynamicRequest.MyVideoImageApi().setBeUserId(intent.getStringExtra("user_id"))
                    .setFileType("video").setSecurity("1").setListRows("50").setPage("1")
            )
            .request(object : HttpCallbackProxy<HttpData<PhotoEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<PhotoEntity>) {
                    // The list is replaced before the emptiness check, so an empty result clears
                    // the grid and then shows the toast.
                    mAdapter.setNewData(data.data.data)
                    if (data.data.data.isEmpty()) {
                        toast("暂无视频")
                    }
                }
            })
    }
}
