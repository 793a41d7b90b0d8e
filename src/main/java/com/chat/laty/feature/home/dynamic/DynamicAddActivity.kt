/*
 * Lets the user write a post, pick up to nine images, choose whether the post is open or private,
 * and publish it. The adapter shows mData, which holds the chosen image paths plus an "image_add"
 * tile while there is room for more; tapping the tile opens the image picker, and a long press
 * deletes an image. Publishing runs uploadAllImage, which uploads each path on its own and
 * collects the returned URLs in mImageUrlList. Once every upload has succeeded, pushDynamicAdd
 * sends the post and showDynamicPublicTips closes the screen. hasUploadImg links these steps, so
 * publishing again reuses the URLs already collected.
 */
package com.chat.laty.feature.home.dynamic

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.chat.laty.R
import com.chat.laty.aop.SingleClick
import com.chat.laty.common.MyActivity
import com.chat.laty.feature.home.dynamic.adapter.DynamicAddImageAdapter
import com.chat.laty.feature.home.dynamic.entity.ImageUrlEntity
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.CommonRequest
import com.chat.laty.http.request.DynamicRequest
import com.chat.laty.ui.activity.ImageSelectActivity
import com.chat.laty.ui.dialog.MessageDialog
import com.hjq.base.BaseAdapter
import com.hjq.base.BaseDialog
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.toast.ToastUtils
import com.hjq.widget.layout.SettingBar
import com.hjq.widget.view.RegexEditText
import com.jeremyliao.liveeventbus.LiveEventBus
import java.io.File

class DynamicAddActivity : MyActivity(), BaseAdapter.OnItemClickListener,
    BaseAdapter.OnItemLongClickListener {
    private lateinit var mDynamicAddImageAdapter: DynamicAddImageAdapter
    // 选择的图片路径，"image_add" 表示添加图片的占位项
    val mData: MutableList<String> = mutableListOf()
    /**
     * URLs returned by the upload requests, in the order the responses arrive; when its size
     * equals mData's size, every image has been uploaded.
     */
    val mImageUrlList: MutableList<String> = mutableListOf()
    /**
     * Sent with the post as strings; the code here never changes them, so they stay 0.0.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    /**
     * Shown on the location bar only when the post is open, and always sent as the address.
     */
    private var city = "保密"
    /**
     * Visibility sent as openswitch: 1 when open is picked, 0 when private is picked, and 0 if
     * nothing is picked.
     */
    private var type = 0
    /**
     * Used only for the counter text, for example "37/200".
     */
    private val textNum = 200
    /**
     * Set to true when every image has uploaded, and set back to false whenever the selection
     * changes.
     */
    var hasUploadImg = false

    override fun getLayoutId(): Int {
        return R.layout.activity_dynamic_add
    }

    /**
     * The RecyclerView gets its adapter here, but the tile only appears once onResume calls
     * showAddTile.
     */
    override fun initView() {
        mDynamicAddImageAdapter = DynamicAddImageAdapter(context)
        mDynamicAddImageAdapter.setOnItemClickListener(this)
        mDynamicAddImageAdapter.setOnItemLongClickListener(this)
        findViewById<RecyclerView>(R.id.rl_dynamic_details_add_list).adapter = mDynamicAddImageAdapter
        setOnClickListener(
            R.id.sb_dynamic_add_open,
            R.id.sb_dynamic_add_privacy,
            com.chat.quelian.R.id.rb_dynamic_add_open,
            com.chat.quelian.R.id.rb_dynamic_add_privacy,
            R.id.dynamic_add_st,
        )
        findViewById<RegexEditText>(R.id.et_dynamic_add_conent).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The length comes from the field's whole text, not from the changed part, so 12
                // characters show "12/200"; the !! throws if the text is null.
                val length =
                    findViewById<RegexEditText>(R.id.et_dynamic_add_conent).text!!.length
                findViewById<AppCompatTextView>(R.id.tv_dynamic_add_num).text =
                    "${length}/${textNum}"
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    override fun initData() {
        findViewById<AppCompatTextView>(R.id.tv_dynamic_add_num).text = "0/${textNum}"
        // Emptying mData here leaves showAddTile free to insert the single tile on the next
        // resume.
        mData.clear()
    }

    override fun onRightClick(v: View?) {
    }

    override fun onResume() {
        super.onResume()
        showAddTile()
    }

    private fun showAddTile() {
        // The tile is added only while there are fewer than nine entries. For example, 8 images
        // gain a tile and become 9 entries, while 9 images get no tile.
        if (mData.size < 9 && !mData.contains("image_add")) {
            mData.add("image_add")
            mDynamicAddImageAdapter.setData(mData)
        }
    }

    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sb_dynamic_add_open,
            com.chat.quelian.R.id.rb_dynamic_add_open -> {
                // The two radio buttons are kept opposite by hand, so both the bar and the button
                // lead to the same state.
                findViewById<RadioButton>(R.id.rb_dynamic_add_open).isChecked = true
                findViewById<RadioButton>(R.id.rb_dynamic_add_privacy).isChecked = false
                findViewById<SettingBar>(R.id.sb_dynamic_add_location).setRightText(city)
                type = 1
            }

            com.chat.quelian.R.id.rb_dynamic_add_privacy,
            R.id.sb_dynamic_add_privacy -> {
                findViewById<RadioButton>(R.id.rb_dynamic_add_open).isChecked = false
                findViewById<RadioButton>(R.id.rb_dynamic_add_privacy).isChecked = true
                findViewById<SettingBar>(R.id.sb_dynamic_add_location).setRightText("")
                type = 0
            }

            R.id.dynamic_add_st -> {
                uploadAllImage()
            }

            else -> {}
        }

    }

    override fun onItemLongClick(
        recyclerView: RecyclerView?,
        itemView: View?,
        position: Int
    ): Boolean {
        // Returning false for the tile means it is not treated as handled, so the tile can never
        // be deleted.
        if (mData[position] == "image_add") {
            return false
        }
        MessageDialog.Builder(this)
            .setTitle("提示")
            .setMessage("确定要删除张图片吗？")
            .setListener(object : MessageDialog.OnListener {
                override fun onConfirm(dialog: BaseDialog?) {
                    // No tile means the list was full, so a deletion frees a slot for it. For
                    // example, 9 images with index 2 deleted become 8 images plus the tile. The
                    // position is the one captured when the dialog opened.
                    if (!mData.contains("image_add")) {
                        mData.removeAt(position)
                        mData.add("image_add")
                    } else {
                        mData.removeAt(position)
                    }
                    hasUploadImg = false
                    mDynamicAddImageAdapter.setData(mData)
                }
            })
            .show()
        return true
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // The tile is removed before the picker opens, and the limit passed to the picker is the
        // free slots. For example, 4 images give a limit of 9 - 4 = 5. If nothing is picked, the
        // tile stays out until showAddTile runs again.
        if (mData.get(position) == "image_add") {
            mData.remove("image_add")
            if (mData.size != 9) {
                ImageSelectActivity.start(this, 9 - mData.size) { // 接受选择了的图片
                    if (it.isNotEmpty()) {
                        mData.addAll(it)
                        hasUploadImg = false
                        if (mData.size < 9 && !mData.contains("image_add")) {
                            mData.add("image_add")
                        }
                        mDynamicAddImageAdapter.setData(mData)
                    }

                }
            } else {
                toast(String.format(getString(R.string.image_select_max_hint), 9))
            }
        }
    }

    private fun uploadAllImage() {
        try {
            // The tile is taken out so that mData holds only real paths and its size can be
            // compared with mImageUrlList.
            mData.remove("image_add")
            if (mData.size == 0) {
                // With no images, the tile is put back and nothing is sent.
                toast("图片不能为空")
                mData.add("image_add")
                return
            }
            showDialog()
            // Once every image has uploaded, a repeated tap only resends the post with the URLs
            // already collected. Adding or deleting an image clears hasUploadImg, so the new
            // selection is uploaded again.
            if (hasUploadImg) {
                pushDynamicAdd()
                return
            }
            // 重新上传全部图片，丢弃之前未完成上传留下的地址
            mImageUrlList.clear()
            // One request is made per image. For example, 3 paths give 3 uploads, and the third
            // success makes the sizes 3 and 3 equal, which triggers the post.
            mData.forEach { path ->
                uploadImage(File(path))
            }
        } catch (e: Exception) {
            ToastUtils.show("图片加载错误")
            hideDialog()
        }
    }

    private fun uploadImage(file: File) {
        EasyHttp.post(this)
            .api(CommonRequest.LocalUploadApi().setFile(file).setEvent("bbs"))
            .request(object :
                HttpCallbackProxy<HttpData<ImageUrlEntity>>(this@DynamicAddActivity) {
                override fun onHttpSuccess(result: HttpData<ImageUrlEntity>) {
                    // Success adds the URL and then checks whether this was the last image
                    // outstanding; only that response calls pushDynamicAdd.
                    mImageUrlList.add(result.data.url)
                    if (mImageUrlList.size == mData.size) {
                        hasUploadImg = true
                        pushDynamicAdd()
                    }
                }

                override fun onHttpFail(throwable: Throwable) {
                    super.onHttpFail(throwable)
                    // A failed upload ends the publish, so the add tile taken out in uploadAllImage
                    // comes back and the user can still add images.
                    showAddTile()
                }

                override fun onHttpEnd(api: IRequestApi) {
                    super.onHttpEnd(api)
                    // Runs at the end of each upload request, whether it succeeded or failed.
                    hideDialog()
                }

            })
    }

    internal fun pushDynamicAdd() {
        // Each URL is given a leading ";", so ["a", "b"] becomes ";a;b".
        var url = ""
        mImageUrlList.forEach { image ->
            url += ";${image}"
        }
        EasyHttp.post(this)
            .api(
                DynamicRequest.DynamicAddApi()
                    .setContent(findViewById<RegexEditText>(R.id.et_dynamic_add_conent).text.toString())
                    .setImages(url)
                    .setLatitude(latitude.toString())
                    .setLongitude(longitude.toString())
                    .setAddress(city)
                    .setOpenswitch(type.toString())
            )
            .request(object : HttpCallbackProxy<HttpData<*>>(this@DynamicAddActivity) {
                override fun onHttpSuccess(result: HttpData<*>) {
                    hideDialog()
                    // The success dialog is what finishes the activity, once the user confirms it.
                    showDynamicPublicTips()
                }

                override fun onHttpFail(throwable: Throwable) {
                    toast("发布失败：${throwable.message}")
                    hideDialog()
                    // Putting the tile back lets the user edit the selection after a failed post;
                    // hasUploadImg stays true, so the next tap resends without uploading.
                    showAddTile()
                }

                override fun onHttpEnd(api: IRequestApi) {
                    hideDialog()
                }
            })
    }

    internal fun showDynamicPublicTips() {
        MessageDialog.Builder(this)
            .setTitle("提示")
            .setMessage("您的动态已发布，请等待审核！！")
            .setListener(object : MessageDialog.OnListener {
                override fun onConfirm(dialog: BaseDialog?) {
                    // Posts on the "update_dynamic" channel so that other screens listening on it
                    // can react, then closes this screen.
                    LiveEventBus.get<String>("update_dynamic").post("")
                    finish()
                }
            })
            .show()
    }

}
