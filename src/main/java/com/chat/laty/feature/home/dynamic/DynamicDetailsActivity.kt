/*
 * Shows a single post and its likes and comments, and lets the user like it, follow its author,
 * comment on it, report it, or delete it and its comments. initView builds the three lists and
 * wires the clicks. initData reads the post id and fires three independent requests whose
 * callbacks fill the views. Like, follow and comment requests refresh by re-running the detail or
 * comment fetch and post "update_dynamic" on LiveEventBus; deleting the post posts it too.
 * mDynamicInfo and postUserId are filled only by the detail callback, so following and the owner
 * checks depend on that request having returned.
 */
package com.chat.laty.feature.home.dynamic

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.chat.laty.R
import com.chat.laty.action.StatusAction
import com.chat.laty.aop.SingleClick
import com.chat.laty.common.MyActivity
import com.chat.laty.feature.home.dynamic.adapter.DynamicCommentsAdapter
import com.chat.laty.feature.home.dynamic.adapter.DynamicDetailsLikeAdapter
import com.chat.laty.feature.home.dynamic.adapter.DynamicPhotoAdapter
import com.chat.laty.feature.home.dynamic.entity.DynamicCommentsData
import com.chat.laty.feature.home.dynamic.entity.DynamicCommentsEntity
import com.chat.laty.feature.home.dynamic.entity.DynamicDetail
import com.chat.laty.feature.home.dynamic.entity.DynamicInfo
import com.chat.laty.feature.home.dynamic.entity.DynamicLikesData
import com.chat.laty.feature.home.dynamic.entity.DynamicLikesEntity
import com.chat.laty.helper.OtherUtil
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.DynamicRequest
import com.chat.laty.http.request.UserOperationRequest
import com.chat.laty.sp.SpConfigUtils
import com.chat.laty.ui.activity.ImagePreviewActivity
import com.chat.laty.ui.dialog.InputTextMsgDialog
import com.chat.laty.ui.dialog.MenuDialog
import com.chat.laty.widget.HintLayout
import com.hjq.base.BaseAdapter
import com.hjq.base.BaseDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * Screen for one post (dynamicId): author, text, photos, likes and comments. Owner-only delete menus
 * depend on postUserId, which is set once the detail request returns.
 */
class DynamicDetailsActivity : MyActivity(), StatusAction, BaseAdapter.OnItemClickListener {
    /**
     * Created in initView, so initView must run before the likes callback calls setData on it.
     */
    lateinit var mDynamicDetailsLikeAdapter: DynamicDetailsLikeAdapter
    lateinit var mDynamicCommentsAdapter: DynamicCommentsAdapter
    /**
     * Assigned only in the detail success callback. setFollow checks isInitialized before reading
     * it.
     */
    lateinit var mDynamicInfo: DynamicInfo
    /**
     * Compared as a string against SpConfigUtils.getUserId() in onRightClick and onItemClick to
     * decide whether the viewer owns the post.
     */
    var postUserId: Int = 0
    /**
     * Sent as a string id in every post request here. Comment deletion instead passes the
     * comment's own id.
     */
    private var dynamicId: Int = 0

    companion object {
        /**
         * The id is passed under the "id" key; initData reads the same key. If the extra is
         * missing, dynamicId stays 0.
         */
        fun start(id: Int) {
            val bundle = Bundle()
            bundle.putInt("id", id)
            ActivityUtils.startActivity(bundle, DynamicDetailsActivity::class.java)
        }

    }

    private val mPhotoList: ArrayList<String> = ArrayList()

    /**
     * Sent as the page parameter of the comment request, which asks for 20 rows per page. It
     * starts at 1.
     */
    private var PageNum: Int = 1
    /**
     * latitude, longitude and city are sent with every new comment, each turned into a string. For
     * example, 0.0 is sent as "0.0".
     */
    private var latitude = 0.0
    private var longitude = 0.0
    private var city = "全国"
    /**
     * Null whenever no dialog exists. initInputTextMsgDialog throws away any previous dialog and
     * builds a fresh one.
     */
    private var mInputTextMsgDialog: InputTextMsgDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_dynamic_details
    }



    /**
     * StatusAction draws its empty hint (showLayout) and its finished state (showComplete) into
     * this layout from the comment callback.
     */
    override fun getHintLayout(): HintLayout {
        return findViewById(R.id.hl_dynamiccomments_hint)
    }

    override fun initView() {
        if (OtherUtil.afterTime() == true) {
            startLocation()
        }
        mDynamicDetailsLikeAdapter = DynamicDetailsLikeAdapter(context)

        // The likes row refuses horizontal scrolling, so only the avatars that fit the width are
        // visible. The full list opens through ll_dynamic_details_like.
        findViewById<RecyclerView>(R.id.rl_dynamic_details_like_list).layoutManager =
            object : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }

        findViewById<RecyclerView>(R.id.rl_dynamic_details_like_list).adapter = mDynamicDetailsLikeAdapter
        mDynamicCommentsAdapter = DynamicCommentsAdapter(context)
        mDynamicCommentsAdapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.rl_dynamic_details_comments_list).adapter = mDynamicCommentsAdapter

        mPhotoList.clear()
        // Post photos are laid out three per row.
        findViewById<RecyclerView>(R.id.rv_dynamic_list_photo).layoutManager = GridLayoutManager(this, 3)
        mDynamicAdapter = DynamicPhotoAdapter(mPhotoList)

        findViewById<RecyclerView>(R.id.rv_dynamic_list_photo).adapter = mDynamicAdapter

        // Any photo click opens the preview with the adapter's whole list. The clicked position is
        // not passed on.
        mDynamicAdapter!!.setOnItemClickListener { adapter, _, position ->
            ImagePreviewActivity.start(this, adapter.data as ArrayList<String>)
        }
        // Routes these ids to onClick. ll_dynamic_details and ll_dynamic_details_send both open
        // the comment input.
        setOnClickListener(
            R.id.tv_dynamic_details_like,
            R.id.ll_dynamic_details_like,
            R.id.ll_dynamic_details,
            R.id.ll_dynamic_details_send,
            R.id.tv_dynamic_details_follow
        )


    }

    override fun initData() {
        // Without extras, dynamicId keeps its default of 0 and all three requests are sent with id
        // "0".
        val bundle = intent.extras
        if (bundle != null) {
            this.dynamicId = bundle.getInt("id")
        }
        Model = ""
        // The three requests are sent one after another without waiting, so their callbacks can
        // arrive in any order; each one touches only its own views.
        getDynamicDetail()
        getDynamicLikes()
        getDynamicComments()
    }

    override fun onRightClick(view: View?) {
        // postUserId is 0 until getDynamicDetail succeeds. Before then, this compares against "0", so
        // the user normally gets the share/report menu rather than delete.
        if (SpConfigUtils.getUserId() == postUserId.toString())
            // The owner gets a one-entry menu that deletes the whole post (type "bbs").
            showDelDialog("bbs", dynamicId)
        else
            showMoreDialog()
    }


    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_dynamic_details_follow -> {
                setFollow()
            }
            R.id.ll_dynamic_details_like -> {
                DynamicLikesActivity.start(dynamicId)
            }
            R.id.ll_dynamic_details_send -> {
                initInputTextMsgDialog()
            }
            R.id.tv_dynamic_details_like -> {
                setDynamicLike()
            }
            R.id.ll_dynamic_details -> {
                initInputTextMsgDialog()
            }
        }
    }

    var mDynamicAdapter: DynamicPhotoAdapter? = null
    private var Model = ""

    /**
     * 获取动态详情
     */
    fun getDynamicDetail() {
        EasyHttp.post(this)
            .api(DynamicRequest.DynamicDetailApi().setId(dynamicId.toString()))
            .request(object :
                HttpCallbackProxy<HttpData<DynamicDetail>>(this) {
                override fun onHttpSuccess(data: HttpData<DynamicDetail>) {
                    mDynamicInfo = data.data.info
                    // From here on, onRightClick and onItemClick can recognise the owner.
                    postUserId = mDynamicInfo.user_id
                    Glide.with(context)
                        .load(mDynamicInfo.user.avatar)
                        .circleCrop().into(findViewById<AppCompatImageView>(R.id.iv_dynamic_details_img))
                    findViewById<AppCompatTextView>(R.id.tv_dynamic_details_name).text =
                        mDynamicInfo.user.nickname
                    // The post's address is shown only when the stored guild id is above zero.
                    // Otherwise a fixed text replaces it.
                    if (SpConfigUtils.getGuildId() > 0) {
                        findViewById<AppCompatTextView>(R.id.tv_dynamic_details_address).text =
                            mDynamicInfo.address.toString()
                    } else {
                        findViewById<AppCompatTextView>(R.id.tv_dynamic_details_address).text = "保密"
                    }
                    findViewById<AppCompatTextView>(R.id.tv_dynamic_details_content).text =
                        mDynamicInfo.content

                    val images: List<String> = mDynamicInfo.images_url
                    // If the post has no images, the adapter keeps whatever data it already holds;
                    // on first load that is the empty mPhotoList.
                    if (images.isNotEmpty()) {
                        mDynamicAdapter!!.setNewData(images as ArrayList<String>)
                    }
                    findViewById<AppCompatTextView>(R.id.tv_dynamic_details_like).text =
                        mDynamicInfo.likes.toString()
                    findViewById<AppCompatTextView>(R.id.tv_dynamic_details_message).text =
                        mDynamicInfo.comments.toString()


                    // is_like equal to 0 selects dynamic_like_ic, and any other value selects
                    // dynamic_unlike_ic. This icon is refreshed every time the detail is
                    // re-fetched.
                    if (mDynamicInfo.is_like == 0) {
                        val drawable = getContext().resources.getDrawable(R.mipmap.dynamic_like_ic)
                        findViewById<AppCompatTextView>(R.id.tv_dynamic_details_like).setCompoundDrawablesWithIntrinsicBounds(
                            drawable,
                            null,
                            null,
                            null
                        )
                    } else {
                        val drawable = getContext().resources.getDrawable(R.mipmap.dynamic_unlike_ic);
                        findViewById<AppCompatTextView>(R.id.tv_dynamic_details_like).setCompoundDrawablesWithIntrinsicBounds(
                            drawable,
                            null,
                            null,
                            null
                        )
                    }
                    // is_follow equal to 0 selects dynamic_follow_not_ic, and any other value
                    // selects dynamic_follow_ic, set as the button background.
                    if (mDynamicInfo.is_follow == 0) {
                        findViewById<AppCompatImageButton>(R.id.tv_dynamic_details_follow).setBackgroundResource(
                            R.mipmap.dynamic_follow_not_ic
                        )
                    } else {
                        findViewById<AppCompatImageButton>(R.id.tv_dynamic_details_follow).setBackgroundResource(
                            R.mipmap.dynamic_follow_ic
                        )
                    }
                }

            })
    }

    /**
     * 获取动态点赞
     */
    private fun getDynamicLikes() {
        EasyHttp.post(this)
            .api(DynamicRequest.DynamicLikesApi().setId(dynamicId.toString()))
            .request(object :
                HttpCallbackProxy<HttpData<DynamicLikesEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<DynamicLikesEntity>) {
                    // The likes are copied into a new list, so the adapter receives its own
                    // MutableList rather than the parsed response list.
                    val list: MutableList<DynamicLikesData> = ArrayList()
                    list.addAll(data.data.data)
                    mDynamicDetailsLikeAdapter.setData(list)
                }

            })

    }

    /**
     * 动态点赞
     */
    private fun setDynamicLike() {
        // No local state changes here. The like count and icon are updated only by the
        // getDynamicDetail call in the success callback, so the screen shows whatever the server
        // returns.
        EasyHttp.post(this)
            .api(DynamicRequest.DynamicLikeApi().setId(dynamicId.toString()))
            .request(object :
                HttpCallbackProxy<HttpData<Void?>>(this) {
                override fun onHttpSuccess(data: HttpData<Void?>) {
                    toast(data.msg)
                    getDynamicDetail()
                    LiveEventBus.get<String>("update_dynamic").post("")
                }
            })
    }

    /**
     * 获取动态评论
     */
    fun getDynamicComments() {
        // Always asks for the page in PageNum with 20 rows. The result replaces the adapter's data
        // instead of appending to it.
        EasyHttp.post(this)
            .api(
                DynamicRequest.DynamicCommentsApi().setId(dynamicId.toString()).setListRows("20")
                    .setPage(PageNum.toString())
            )
            .request(object :
                HttpCallbackProxy<HttpData<DynamicCommentsEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<DynamicCommentsEntity>) {
                    val list: MutableList<DynamicCommentsData> = ArrayList()
                    list.addAll(data.data.data)
                    // With an empty page, the header shows 0 and the hint layout shows the no-data
                    // state; the adapter is not handed the empty list. Otherwise the header uses
                    // the server's total rather than the page size. For example, 20 rows on page 1
                    // with total 57 shows 57.
                    if (list.size == 0) {
                        findViewById<AppCompatTextView>(R.id.tv_dynamic_details_comments).text =
                            String.format(getString(R.string.dynamic_new_comment), 0)
                        showLayout(R.drawable.hint_empty_ic, R.string.hint_layout_no_data, null)
                    } else {
                        findViewById<AppCompatTextView>(R.id.tv_dynamic_details_comments).text =
                            String.format(getString(R.string.dynamic_new_comment), data.data.total)
                        mDynamicCommentsAdapter.setData(list)
                        showComplete()
                    }
                }
            })
    }

    /**
     * 发表动态评论
     */
    private fun setDynamicComment(comment: String) {
        // The comment is sent together with the current latitude, longitude and city. The new
        // comment appears only after the getDynamicComments reload in the callback.
        EasyHttp.post(this)
            .api(

                DynamicRequest.DynamicCommentApi().setId(dynamicId.toString()).setContent(comment)
                    .setLatitude(latitude.toString()).setLongitude(longitude.toString())
                    .setAddress(city)
            )
            .request(object :
                HttpCallbackProxy<HttpData<Void?>>(this) {
                override fun onHttpSuccess(data: HttpData<Void?>) {
                    toast(data.msg)
                    // Reloading the comments also updates the count header from the server total.
                    getDynamicComments()
                    LiveEventBus.get<String>("update_dynamic").post("")
                }

            })
    }

    /**
     * 关注用户
     */
    private fun setFollow() {
        // The author is known only once the detail request has succeeded.
        if (!::mDynamicInfo.isInitialized) return
        // Follows the post's author by user_id. The follow icon changes only when getDynamicDetail
        // re-reads is_follow.
        EasyHttp.post(this)
            .api(
                UserOperationRequest.UserFollowApi().setId(mDynamicInfo.user_id.toString())
            )
            .request(object :
                HttpCallbackProxy<HttpData<Void?>>(this) {
                override fun onHttpSuccess(data: HttpData<Void?>) {
                    toast(data.msg)
                    getDynamicDetail()
                    LiveEventBus.get<String>("update_dynamic").post("")
                }
            })
    }

    /**
     * 删除动态或评论
     */
    private fun setDelCon(type: String, id: Int) {
        // type is "bbs" with the post id, or "comment" with a comment id. The server request
        // receives both.
        EasyHttp.post(this)
            .api(
                DynamicRequest.DelConApi().setId(id.toString()).setType(type)
            )
            .request(object :
                HttpCallbackProxy<HttpData<Void?>>(this) {
                override fun onHttpSuccess(data: HttpData<Void?>) {
                    toast(data.msg)
                    // The detail is re-fetched for both types before the branch below runs.
                    getDynamicDetail()
                    // Deleting the post closes this screen and notifies listeners of
                    // "update_dynamic". Deleting a comment keeps the screen open and reloads the
                    // comment list without posting the event.
                    if (type == "bbs") {
                        finish()
                        LiveEventBus.get<String>("update_dynamic").post("")
                    } else if (type == "comment") {
                        getDynamicComments()
                    }
                }
            })
    }

    /**
     * Menu for viewers who are not the owner: index 0 is share and index 1 is report.
     */
    private fun showMoreDialog() {
        val data: MutableList<String> = ArrayList()
        data.add(getString(R.string.dynamic_share))
        data.add(getString(R.string.dynamic_report))

        MenuDialog.Builder(this)
            .setList(data)
            .setListener(object : MenuDialog.OnListener<String> {
                override fun onSelected(dialog: BaseDialog?, position: Int, string: String?) {
                    // Only index 1 (report) acts, opening ReportActivity for this post with type
                    // "bbs". Selecting share does nothing here.
                    if (position == 1) {
                        ReportActivity.start("bbs", dynamicId.toString())
                    }
                }

                override fun onCancel(dialog: BaseDialog) {}
            })
            .show()
    }

    /**
     * Builds a menu with one entry matching type; any other type gives an empty menu.
     */
    private fun showDelDialog(type: String, id: Int) {
        val data: MutableList<String> = ArrayList()
        if (type == "bbs") {
            data.add("删除动态")
        } else if (type == "comment") {
            data.add("删除评论")
        }

        MenuDialog.Builder(this)
            .setList(data)
            .setListener(object : MenuDialog.OnListener<String> {
                override fun onSelected(dialog: BaseDialog?, position: Int, string: String?) {
                    // The menu holds a single entry, so any selection runs the delete with the
                    // type and id captured when the menu was built.
                    setDelCon(type, id)

                }

                override fun onCancel(dialog: BaseDialog) {}
            })
            .show()
    }

    /**
     * [初始化评论dialog]
     */
    private fun initInputTextMsgDialog() {
        // Because the old dialog is always disposed and nulled first, the null check below always
        // passes and each opening gets a new dialog and listener.
        dismissInputDialog()
        if (mInputTextMsgDialog == null) {
            mInputTextMsgDialog =
                InputTextMsgDialog(this, R.style.dialog_center)
            mInputTextMsgDialog!!.setmOnTextSendListener(object :
                InputTextMsgDialog.OnTextSendListener {
                override fun dismiss() {}
                override fun onTextSend(msg: String?) {
                    // Only a null message is ignored. An empty but non-null string is still sent
                    // as a comment.
                    if (msg != null) {
                        setDynamicComment(msg)
                    }
                }

            })
        }
        showInputTextMsgDialog()
    }

    /**
     * [让输入法消失]
     */
    private fun dismissInputDialog() {
        // Dismisses the dialog if it is showing, then cancels it and drops the reference, so the
        // next opening cannot reuse it.
        if (mInputTextMsgDialog != null) {
            if (mInputTextMsgDialog!!.isShowing()) {
                mInputTextMsgDialog!!.dismiss()
            }
            mInputTextMsgDialog!!.cancel()
            mInputTextMsgDialog = null
        }
    }

    /**
     * [让输入法显示]
     */
    private fun showInputTextMsgDialog() {
        // Does nothing when no dialog has been built.
        if (mInputTextMsgDialog != null) {
            mInputTextMsgDialog!!.show()
        }
    }

    /**
     * Comment clicks act only for the post's owner, who may delete any comment by the clicked
     * item's id. For other viewers, clicks do nothing.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        if (SpConfigUtils.getUserId() == postUserId.toString())
            showDelDialog("comment", mDynamicCommentsAdapter.getItem(position).id)
    }

    private fun startLocation() {
    }
}
