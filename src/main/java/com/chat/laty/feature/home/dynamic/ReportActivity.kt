/*
 * Runs a report screen: it loads report reasons from the server into a single-choice list, limits
 * the description to 100 characters, and lets the user attach up to three images. mData holds the
 * picked image paths, plus an "image_add" entry that draws the add tile. On commit that entry is
 * taken out, and each path is uploaded on its own. Once every upload has succeeded, the joined
 * URLs are sent with the report type and target id that start() put in the intent. A failed upload
 * or commit restores the add tile so the user can try again.
 */
package com.chat.laty.feature.home.dynamic

import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.chat.laty.R
import com.chat.laty.aop.SingleClick
import com.chat.laty.common.MyActivity
import com.chat.laty.feature.home.dynamic.adapter.DynamicAddImageAdapter
import com.chat.laty.feature.home.dynamic.adapter.ReportTypeAdapter
import com.chat.laty.feature.home.dynamic.entity.ImageUrlEntity
import com.chat.laty.feature.home.dynamic.entity.ReportTypeEntity
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.CommonRequest
import com.chat.laty.ui.activity.ImageSelectActivity
import com.chat.laty.ui.dialog.MessageDialog
import com.hjq.base.BaseAdapter
import com.hjq.base.BaseDialog
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.toast.ToastUtils
import com.hjq.widget.view.RegexEditText
import java.io.File
import java.util.concurrent.TimeUnit

class ReportActivity : MyActivity(), BaseAdapter.OnItemClickListener, BaseAdapter.OnItemLongClickListener {

    /**
     * Position of the selected reason in mReportTypeAdapter. It starts at 0, so the first reason
     * is selected as soon as the list loads, and it changes only when another row is tapped.
     */
    var TypeIndex = 0

    lateinit var mReportTypeAdapter: ReportTypeAdapter
    private lateinit var mDynamicAddImageAdapter: DynamicAddImageAdapter
    /**
     * Picked image paths, plus at most one "image_add" entry that is kept last. The list never
     * goes past three entries: two images plus the add tile, or three images and no tile.
     */
    var mData: MutableList<String> = ArrayList()
    /**
     * URLs uploaded during the current commit; its size is compared with mData to tell when every
     * upload has finished.
     */
    var mImageUrlList: MutableList<String> = ArrayList()

    /**
     * Maximum description length, also shown as the right-hand number of the counter.
     */
    private val textNum = 100

    /**
     * 举报类型
     */
    private var mType = ""

    /**
     * 举报对象ID
     */
    private var mId = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_report
    }

    override fun initView() {
// 初始化 举报原因适配器
        mReportTypeAdapter = ReportTypeAdapter(getContext())
        mReportTypeAdapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.rv_report_list).adapter = mReportTypeAdapter

// 初始化 图片适配器
        mDynamicAddImageAdapter = DynamicAddImageAdapter(getContext())
        mDynamicAddImageAdapter.setOnItemClickListener(this)
        mDynamicAddImageAdapter.setOnItemLongClickListener(this)
        findViewById<RecyclerView>(R.id.rl_report_image_list).adapter = mDynamicAddImageAdapter

        setOnClickListener(R.id.btn_report_commit)
// 监听输入框
        findViewById<RegexEditText>(R.id.et_report_conent)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                // If a change takes the text past 100 characters, it is cut to the first 100 and
                // put back with setText. That call runs this watcher again with length 100, so it
                // does not cut a second time. Example: pasting makes 105 characters with the
                // cursor at 105, which gives 100 characters with the cursor at 100.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val editable: Editable = findViewById<RegexEditText>(R.id.et_report_conent).text
                    val len = editable.length
                    findViewById<AppCompatTextView>(R.id.tv_report_num)
                        .setText(len.toString() + "/" + textNum)
                    if (len > textNum) {
                        toast(getString(R.string.common_word_limit))
                        // The cursor is read before setText, because setText replaces the Editable
                        // and resets its selection.
                        val selEndIndex = Selection.getSelectionEnd(editable)
                        val str = editable.toString()
                        // 截取新字符串
                        val newStr = str.substring(0, textNum)
                        findViewById<RegexEditText>(R.id.et_report_conent).setText(newStr)
                        val newEditable: Editable = findViewById<RegexEditText>(R.id.et_report_conent).text
                        // 新字符串的长度
                        val newLen: Int = newEditable.length
                        // 旧光标位置超过字符串长度
                        val selEnd = if (selEndIndex > newLen) newEditable.length else selEndIndex
                        Selection.setSelection(newEditable, selEnd)
                    }
                }

                override fun afterTextChanged(s: Editable) {}
            })
    }

    override fun initData() {
        getIntent().extras?.let { bundle ->
            mType = bundle.getString("type").toString()
            mId = bundle.getString("id").toString()
        }
        getReportReason()
        findViewById<AppCompatTextView>(R.id.tv_report_num).text ="0/$textNum"
        // Starts with no images; showAddTile in onResume then adds the add tile.
        mData.clear()
    }

    override fun onResume() {
        super.onResume()
        showAddTile()
    }

    /**
     * The add tile is added only when there are fewer than three entries and no tile yet, so
     * repeated calls from onResume and the failure handlers never add a second tile. Example: a
     * failed commit with two images gives [a, b, image_add], while with three images nothing is
     * added.
     */
    private fun showAddTile() {
        if (mData.size < 3 && !mData.contains("image_add")) {
            mData.add("image_add")
            mDynamicAddImageAdapter.setData(mData)
        }
    }

    override fun onRightClick(v: View?) {
        super.onRightClick(v)
        //举报须知
        getReportNotice()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_report_commit -> {
                // Only the description is checked here, because a reason is always selected once
                // the list has loaded.
                if (findViewById<RegexEditText>(R.id.et_report_conent).text.toString().isEmpty()) {
                    toast("请描述举报内容")
                    return
                }
                uploadAllImage()
            }
        }
    }

    private fun getReportReason() {
        EasyHttp.post(this)
            .api(CommonRequest.ReportReasonApi())
            .request(object : HttpCallbackProxy<HttpData<List<String?>?>>(this) {
                override fun onHttpSuccess(result: HttpData<List<String?>?>) {
                    // Each reason string becomes an unselected entry; the one at TypeIndex is then
                    // marked selected before the list is shown.
                    val list = ArrayList<String?>()
                    list.addAll(result.data!!)

                    val reportTypeList = ArrayList<ReportTypeEntity?>()
                    for (l in list) {
                        reportTypeList.add(ReportTypeEntity(l!!, false))
                    }
                    reportTypeList[TypeIndex]!!.isSelected = true
                    mReportTypeAdapter.addData(reportTypeList)
                }
            })
    }

    /**
     * 批量上传图片
     */
    private fun uploadAllImage() {
        try {
            // Takes out the tile entry so that mData holds only real paths, both for uploading and
            // for the count check below.
            mData.remove("image_add")
            // URLs left from an earlier try would be counted with this one's.
            mImageUrlList.clear()
            var image = ""
            // With no images, the report is sent at once with an empty image string.
            if (mData.size == 0) {
                getReportCommit(image)
                return
            }
            for (url in mData) {
                val file = File(url)
                val builder = EasyConfig.getInstance().client.newBuilder()
                builder.readTimeout(30000, TimeUnit.MILLISECONDS)
                builder.writeTimeout(30000, TimeUnit.MILLISECONDS)
                builder.connectTimeout(30000, TimeUnit.MILLISECONDS)
                // Sends one upload request per path without waiting for the others, so URLs are
                // joined in the order the responses arrive.
                EasyHttp.post(this)
                    .api(CommonRequest.LocalUploadApi().setFile(file).setEvent("report"))
                    .request(object : HttpCallbackProxy<HttpData<ImageUrlEntity?>>(this) {
                        override fun onHttpSuccess(data: HttpData<ImageUrlEntity?>) {
                            showDialog()
                            mImageUrlList.add(data.data!!.url)
                            // 以分号拼接所有已上传的图片地址
                            image += data.data!!.url + ";"
                            // The commit runs once, on the success that brings the count up to the
                            // number of paths. Example: with three paths, the third success sends
                            // "u1;u2;u3;", trailing semicolon included.
                            if (mImageUrlList.size == mData.size) {
                                getReportCommit(image)
                            }
                        }

                        // A failed upload adds no URL, so the count never reaches mData.size and
                        // this round sends no report.
                        override fun onHttpFail(throwable: Throwable) {
                            super.onHttpFail(throwable)
                            // The report is not sent, so the add tile taken out above comes back.
                            showAddTile()
                        }

                        override fun onHttpEnd(call: IRequestApi) {
                            super.onHttpEnd(call)
                            hideDialog()
                        }
                    })
            }
        } catch (e: Exception) {
            ToastUtils.show("图片加载错误")
        }
    }

    /**
     * Sends the report type and target id from the intent, the name of the reason at TypeIndex,
     * the description and the joined image URLs. On success it shows the server's message and
     * closes the screen.
     */
    private fun getReportCommit(image: String) {
        EasyHttp.post(this).api(CommonRequest.ReportCommitApi().setType(mType).setRelationid(mId)
            .setReason(mReportTypeAdapter.getItem(TypeIndex).name)
            .setDescribe(findViewById<RegexEditText>(R.id.et_report_conent).text.toString())
            .setImage(image)
        ).request(object : HttpCallbackProxy<HttpData<*>>(this) {
                override fun onHttpSuccess(result: HttpData<*>) {
                    toast(result.msg)
                    finish()
                }

                override fun onHttpFail(throwable: Throwable) {
                    super.onHttpFail(throwable)
                    showAddTile()
                }
            })
    }

    /**
     * 举报须知
     */
    private fun getReportNotice() {
        // Fetches the notice text and removes all its spaces. It is shown left-aligned in a dialog
        // that has only a confirm button, since setCancel(null) is passed.
        EasyHttp.post(this)
            .api(CommonRequest.ReportNoticeApi())
            .request(object : HttpCallbackProxy<HttpData<String?>?>(this) {
                override fun onHttpSuccess(result: HttpData<String?>?) {
                    MessageDialog.Builder(activity)
                        .setGravity(Gravity.START)
                        .setMessage(result!!.data!!.replace(" ", ""))
                        .setTitle("举报须知")
                        .setCancel(null)
                        .setConfirm("知晓了")
                        .show()
                }

            })
    }

    //长按删除图片
    override fun onItemLongClick(recyclerView: RecyclerView?, itemView: View?, position: Int): Boolean {
        // Long-pressing the add tile does nothing. After the user confirms, the path at this
        // position is removed. If the list had no tile because it was full, the tile is added
        // back, since there is room again. Example: long-pressing b in [a, b, c] gives [a, c,
        // image_add].
        if (mData[position] == "image_add") return false
        MessageDialog.Builder(this)
            .setTitle("提示")
            .setMessage("确定要删除张图片吗？")
            .setListener { dialog: BaseDialog? ->
                if (!mData.contains("image_add")) {
                    mData.removeAt(position)
                    mData.add("image_add")
                } else mData.removeAt(position)
                mDynamicAddImageAdapter.setData(mData)
            }
            .show()
        return true
    }

    @SingleClick
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        when (recyclerView?.id) {
            // Tapping the add tile removes it and asks for as many images as still fit: [a,
            // image_add] becomes [a], so 2 are requested. New paths are appended, and the tile
            // comes back while the list is under three. An empty result puts the tile back as it
            // was. If no result comes, showAddTile restores the tile when this screen resumes.
            R.id.rl_report_image_list -> if (mData[position] == "image_add") {
                mData.remove("image_add")
                if (mData.size != 3) {
                    ImageSelectActivity.start(this, 3 - mData.size) { data: List<String> ->
                        if (data.isNotEmpty()) {
                            mData.addAll(data)
                            if (mData.size < 3) {
                                mData.add("image_add")
                            }
                        } else mData.add("image_add")
                        mDynamicAddImageAdapter.setData(mData)
                    }
                } else {
                    toast(java.lang.String.format(getString(R.string.image_select_max_hint), 3))
                }
            }
            R.id.rv_report_list -> {
                // Tapping the selected row again does nothing. Otherwise the new row is marked
                // selected and the old one unselected, and both are set again to redraw them.
                // TypeIndex changes last because the old index is still needed above.
                if (position == TypeIndex) return
                mReportTypeAdapter.getItem(position).isSelected = true
                mReportTypeAdapter.setItem(position, mReportTypeAdapter.getItem(position))

                val item = mReportTypeAdapter.getItem(TypeIndex)
                item.isSelected = false
                mReportTypeAdapter.setItem(TypeIndex, item)
                TypeIndex = position
            }
        }
    }

    companion object {
        /**
         * Puts type and id into the bundle under the keys that initData reads.
         */
        fun start(type: String, id: String) {
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("id", id)
            ActivityUtils.startActivity(bundle,ReportActivity::class.java)
        }
    }
}
