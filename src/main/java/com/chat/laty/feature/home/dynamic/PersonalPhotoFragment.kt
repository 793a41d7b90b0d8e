/*
 * Shows two photo grids for one user, the first requested with security "1" and the second with
 * security "0", and lets the owner upload photos to them or delete photos from them. initView must
 * run before initData, because initData starts the fetches whose callbacks fill the adapters. Each
 * fetch rebuilds its adapter from the server page and, when the viewer owns the profile and the
 * page holds fewer than 8 photos, appends an "image_add" placeholder tile. Tapping that tile picks
 * an image, uploads it, then registers the returned URL. Long-pressing a real tile deletes it
 * after confirmation, and every successful change refetches the affected grid.
 */
package com.chat.laty.feature.home.dynamic

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chat.laty.R
import com.chat.laty.common.MyActivity
import com.chat.laty.common.MyFragment
import com.chat.laty.feature.home.dynamic.adapter.PhotoAdapter
import com.chat.laty.feature.home.dynamic.entity.ImageUrlEntity
import com.chat.laty.feature.home.dynamic.entity.PhotoData
import com.chat.laty.feature.home.dynamic.entity.PhotoEntity
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.CommonRequest
import com.chat.laty.http.request.DynamicRequest
import com.chat.laty.sp.SpConfigUtils
import com.chat.laty.ui.activity.ImagePreviewActivity
import com.chat.laty.ui.activity.ImageSelectActivity
import com.chat.laty.ui.dialog.MessageDialog
import com.hjq.base.BaseAdapter
import com.hjq.base.BaseDialog
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import kotlinx.android.synthetic.main.fragment_personal_photo.*
import okhttp3.OkHttpClient
import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Serves as the click and long-click listener for both adapters and tells the two grids apart by
 * comparing the RecyclerView it receives.
 */
class PersonalPhotoFragment : MyFragment<MyActivity>(), BaseAdapter.OnItemClickListener,
    BaseAdapter.OnItemLongClickListener {
    /**
     * Id of the profile being shown, read from the "userid" argument in initData.
     */
    var user_id: String = ""
    /**
     * Id of the signed-in user; owner-only behaviour is enabled only when it equals user_id.
     */
    var mMyId: String = ""
    override fun getLayoutId(): Int {
        return R.layout.fragment_personal_photo
    }


    companion object {
        /**
         * Stores the id under the "userid" key that initData reads back.
         */
        fun newInstance(UserId: String): PersonalPhotoFragment {
            val fragment = PersonalPhotoFragment()
            val args = Bundle()
            args.putString("userid", UserId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Adapter for the grid fetched with security "1"; uploads from it register with "1" and
     * deletes from it pass type 0.
     */
    lateinit var mPhotoAdapter: PhotoAdapter

    /**
     * Adapter for the grid fetched with security "0"; uploads from it register with "0" and
     * deletes from it pass type 1.
     */
    lateinit var mSecretPhotoAdapter: PhotoAdapter

    /**
     * Gives both adapters this fragment as their listener, so onItemClick and onItemLongClick must
     * branch on the RecyclerView.
     */
    override fun initView() {
        mPhotoAdapter = PhotoAdapter(context)
        mPhotoAdapter.setOnItemClickListener(this)
        mPhotoAdapter.setOnItemLongClickListener(this)
        rv_personal_photo_list.adapter = mPhotoAdapter
        mSecretPhotoAdapter = PhotoAdapter(context)
        mSecretPhotoAdapter.setOnItemClickListener(this)
        mSecretPhotoAdapter.setOnItemLongClickListener(this)
        rv_personal_photo_secret_list.adapter = mSecretPhotoAdapter
    }

    override fun initData() {
        // If the argument is missing, calling toString on the null result stores the text "null"
        // rather than an empty id.
        user_id = arguments?.getString("userid").toString()
        mMyId = SpConfigUtils.getUserId()
        // Only the owner gets the long-press-to-delete hint, matching the owner check in
        // onItemLongClick.
        if (mMyId == user_id) {
            tv_personal_photo_hint1.text = "长按图片可删除"
            tv_personal_photo_hint2.text = "长按图片可删除"
        }
        // Both requests run independently, so either grid may fill first.
        getPhotoData()
        getSecretPhotoData()
    }


    /**
     * 获取数据
     */
    fun getPhotoData() {
        // Loads page 1 with at most 8 rows, which is why 8 is also the limit for showing the add
        // tile.
        EasyHttp.post(this)
            .api(
                DynamicRequest.MyVideoImageApi().setBeUserId(user_id).setFileType("image")
                    .setSecurity("1").setListRows("8").setPage("1")
            )
            .request(object : HttpCallbackProxy<HttpData<PhotoEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<PhotoEntity>) {
                    mPhotoAdapter.clearData()
                    val mList =ArrayList<PhotoData>()
                   mList.addAll(data.data.data)
                    // Stores the server's is_allowed flag; onItemClick refuses previews when this
                    // value is 0.
                    mPhotoAdapter.setType(data.data.is_allowed)
                    // Worked example: the owner with 5 photos gets 6 tiles, the last being the add
                    // tile; with 8 photos no tile is added; other viewers never see it.
                    if (mMyId == user_id && mList.size < 8) {
                        mList.add(PhotoData(-1, "image_add", -1, -1, -1, "", -1))
                    }
                    mPhotoAdapter.setData(mList)
                }
            })
    }


    /**
     * 获取私密照片数据
     */
    fun getSecretPhotoData() {
        EasyHttp.post(this)
            .api(
                DynamicRequest.MyVideoImageApi().setBeUserId(user_id).setFileType("image")
                    .setSecurity("0").setListRows("8").setPage("1")
            )
            .request(object : HttpCallbackProxy<HttpData<PhotoEntity>>(this) {
                // Same rebuild as getPhotoData, applied to the grid fetched with security "0".
                override fun onHttpSuccess(data: HttpData<PhotoEntity>) {
                    mSecretPhotoAdapter.clearData()
                    val mList =ArrayList<PhotoData>()
                    mList.addAll(data.data.data)
                    mSecretPhotoAdapter.setType(data.data.is_allowed)
                    if (mMyId == user_id && mList.size < 8) {
                        mList.add(PhotoData(-1, "image_add", -1, -1, -1, "", -1))
                    }
                    mSecretPhotoAdapter.setData(mList)
                }
            })
    }

    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
        // The branch is chosen by which RecyclerView raised the click, since both grids share this
        // listener.
        if (recyclerView == rv_personal_photo_list) {
            //判断是否是最后一个 如果是直接进入选择图片模式
            if (mPhotoAdapter.getItem(position).file_path_image == "image_add") {
                // Only the first selected path is uploaded; the "personimg" event is sent with the
                // file.
                ImageSelectActivity.start(attachActivity) { list: MutableList<String> ->
                    val file = File(list.get(0))
                    val builder: OkHttpClient.Builder =
                        EasyConfig.getInstance().getClient().newBuilder()
                    builder.readTimeout(30000L, TimeUnit.MILLISECONDS)
                    builder.writeTimeout(30000L, TimeUnit.MILLISECONDS)
                    builder.connectTimeout(30000L, TimeUnit.MILLISECONDS)
                    EasyHttp.post(this)
                        .api(CommonRequest.LocalUploadApi().setFile(file).setEvent("personimg"))
                        .request(object : HttpCallbackProxy<HttpData<ImageUrlEntity>>(this) {
                            override fun onHttpSuccess(data: HttpData<ImageUrlEntity>) {
                                // The progress dialog opens only after the upload succeeds and is
                                // closed by onHttpEnd in setMyVideoImagePerson.
                                showDialog()
                                setMyVideoImagePerson(data.data.url, "1")
                            }
                        })
                }
            } else {
                //判断权限
                if (mPhotoAdapter.getType() == 0) {
                    toast("暂无访问权限")
                } else {
                    // Builds the preview list without the add tile; as that tile is always last,
                    // positions of real photos stay the same.
                    val mList = mutableListOf<String>()
                    for (item in mPhotoAdapter.getData()!!) {
                        if (item.file_path_image != "image_add") {
                            mList.add(item.file_path_image)
                        }
                    }

                    // Example: with 3 photos plus the add tile, tapping position 1 opens index 1
                    // of the 3-item list.
                    ImagePreviewActivity.start(context, mList as ArrayList<String>, position)
                }
            }
        } else if (recyclerView == rv_personal_photo_secret_list) {
            //判断是否是最后一个 如果是直接进入选择图片模式
            if (mSecretPhotoAdapter.getItem(position).file_path_image == "image_add") {
                // Mirrors the upload above, but registers the URL with security "0".
                ImageSelectActivity.start(attachActivity) { list: MutableList<String> ->
                    val file = File(list.get(0))
                    val builder: OkHttpClient.Builder =
                        EasyConfig.getInstance().getClient().newBuilder()
                    builder.readTimeout(30000L, TimeUnit.MILLISECONDS)
                    builder.writeTimeout(30000L, TimeUnit.MILLISECONDS)
                    builder.connectTimeout(30000L, TimeUnit.MILLISECONDS)
                    EasyHttp.post(this)
                        .api(CommonRequest.LocalUploadApi().setFile(file).setEvent("personimg"))
                        .request(object : HttpCallbackProxy<HttpData<ImageUrlEntity>>(this) {
                            override fun onHttpSuccess(data: HttpData<ImageUrlEntity>) {
                                showDialog()
                                setMyVideoImagePerson(data.data.url, "0")
                            }
                        })
                }
            } else {
                //判断权限
                if (mSecretPhotoAdapter.getType() == 0) {
                    toast("暂无访问权限")
                } else {
                    val mList = mutableListOf<String>()
                    for (item in mSecretPhotoAdapter.getData()!!) {
                        if (item.file_path_image != "image_add") {
                            mList.add(item.file_path_image)
                        }
                    }

                    ImagePreviewActivity.start(context, mList as ArrayList<String>, position)
                }
            }
        }
    }

    /**
     *  添加照片
     */
    fun setMyVideoImagePerson(file_path: String, security: String) {
        // Registers an uploaded URL as an image of the given security level, then refreshes that
        // level's grid.
        EasyHttp.post(this)
            .api(
                DynamicRequest.MyVideoImagePersonApi().setFilePath(file_path)
                    .setFileType("image").setSecurity(security)
            )
            .request(object : HttpCallbackProxy<HttpData<*>>(this) {
                override fun onHttpSuccess(result: HttpData<*>) {
                    // "1" targets mPhotoAdapter, any other value targets mSecretPhotoAdapter.
                    if (security == "1") {
                        // Drops the trailing add tile before refetching; the refetch clears the
                        // adapter and appends a new tile if there is still room.
                        if (mPhotoAdapter.getItem(mPhotoAdapter.getItemCount() - 1).file_path_image == "image_add") {
                            mPhotoAdapter.removeItem(mPhotoAdapter.getItemCount() - 1)
                        }
                        getPhotoData()
                    } else {
                        if (mSecretPhotoAdapter.getItem(mSecretPhotoAdapter.getItemCount() - 1).file_path_image == "image_add") {
                            mSecretPhotoAdapter.removeItem(mSecretPhotoAdapter.getItemCount() - 1)
                        }
                        getSecretPhotoData()
                    }
                }

                // Runs after success or failure, so the dialog opened after upload is always
                // closed.
                override fun onHttpEnd(call: IRequestApi) {
                    hideDialog()
                }
            })
    }

    override fun onItemLongClick(
        recyclerView: RecyclerView,
        itemView: View,
        position: Int
    ): Boolean {
        // Non-owners get no delete action, and returning false leaves the long press unhandled.
        if (mMyId != user_id) return false
        if (recyclerView == rv_personal_photo_list) {
            return if (mPhotoAdapter.getItem(position).file_path_image != "image_add") {
                // The item at position is read again when the user confirms, so it refers to
                // whatever the adapter holds at that moment; long-pressing the add tile returns
                // false.
                MessageDialog.Builder(attachActivity)
                    .setTitle("提示")
                    .setMessage("确定要删除这张图片吗？")
                    .setListener { dialog: BaseDialog? ->
                        setMyVideoImageDel(mPhotoAdapter.getItem(position).id.toString(), 0)
                    }
                    .show()
                true
            } else {
                false
            }
        } else if (recyclerView == rv_personal_photo_secret_list) {
            return if (mSecretPhotoAdapter.getItem(position).file_path_image != "image_add") {
                // Passes type 1, which setMyVideoImageDel maps to the mSecretPhotoAdapter grid.
                MessageDialog.Builder(attachActivity)
                    .setTitle("提示")
                    .setMessage("确定要删除这张图片吗？")
                    .setListener { dialog: BaseDialog? ->
                        setMyVideoImageDel(mSecretPhotoAdapter.getItem(position).id.toString(), 1)
                    }
                    .show()
                true
            } else {
                false
            }
        }
        return false
    }


    /**
     * Deletes by server id; type 0 refreshes mPhotoAdapter, any other value refreshes
     * mSecretPhotoAdapter.
     */
    private fun setMyVideoImageDel(id: String, type: Int) {
        EasyHttp.post(this)
            .api(DynamicRequest.MyVideoImageDelApi().setId(id))
            .request(object : HttpCallbackProxy<HttpData<*>>(this) {
                override fun onHttpSuccess(result: HttpData<*>) {
                    if (type == 0) {
                        // Removes the trailing add tile when present; the refetch that follows
                        // rebuilds the grid and adds the tile back while the page holds fewer than
                        // 8 photos.
                        if (mPhotoAdapter.getItem(mPhotoAdapter.getItemCount() - 1).file_path_image == "image_add") {
                            mPhotoAdapter.removeItem(mPhotoAdapter.getItemCount() - 1)
                        }
                        getPhotoData()
                    } else {
                        if (mSecretPhotoAdapter.getItem(mSecretPhotoAdapter.getItemCount() - 1).file_path_image == "image_add") {
                            mSecretPhotoAdapter.removeItem(mSecretPhotoAdapter.getItemCount() - 1)
                        }
                        getSecretPhotoData()
                    }
                }

                // Closes the progress dialog when the delete request ends, whatever its result.
                override fun onHttpEnd(call: IRequestApi) {
                    hideDialog()
                }
            })
    }

}
