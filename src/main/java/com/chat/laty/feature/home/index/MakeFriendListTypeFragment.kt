/*
 * Shows a paginated list of users for one list type taken from the fragment arguments, and lets
 * the viewer open a profile, open a chat or send a greeting. initView builds the adapter and its
 * click handlers and subscribes to two event-bus channels filtered by that type. initData then
 * loads greeting content and the first page, and wires pull-to-refresh and load-more. Every list
 * request goes through getFriendList, which reads the shared page number and the filter fields set
 * by the screen dialog, and reqSuccessHandler decides whether to replace or append rows. A
 * greeting first fetches saved replies; a non-empty list opens a picker, otherwise an empty
 * greeting is sent at once, and success marks the row as greeted.
 */
package com.chat.laty.feature.home.index

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.chat.laty.R
import com.chat.laty.common.MyActivity
import com.chat.laty.common.MyFragment
import com.chat.laty.easeutil.EaseMessageUtil
import com.chat.laty.easeutil.HxInitHelper
import com.chat.laty.feature.home.dynamic.PersonalCenterActivity
import com.chat.laty.feature.home.index.adapter.MakeFriendAdapter
import com.chat.laty.feature.home.index.entity.MakeFriendBean
import com.chat.laty.hayne.MyHttpListener
import com.chat.laty.http.model.HttpCacheManager
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.MeResquest
import com.chat.laty.ui.activity.AddReplyActivity
import com.chat.laty.ui.activity.ChatMessageActivity
import com.chat.laty.ui.bean.RandomUserIconBean
import com.chat.laty.ui.bean.ReplyListBean
import com.chat.laty.ui.bean.SayHiInfoBean
import com.chat.laty.ui.dialog.RechargeTipsDialog
import com.chat.laty.ui.dialog.ReplyListDialog
import com.chat.laty.ui.dialog.SayHiDialog
import com.chat.laty.ui.dialog.ScreenDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.http.listener.OnHttpListener
import com.hjq.toast.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class MakeFriendListTypeFragment : MyFragment<MyActivity>() {

    /**
     * Set from the "Type" argument; it is also the value event-bus payloads must equal before this
     * fragment reacts.
     */
    private var mType: String = ""
    /**
     * The gender and age filters stay empty until the screen dialog is confirmed, and are sent
     * with every list request.
     */
    private var gender: String = ""
    private var min_age: String = ""
    private var max_age: String = ""
    private var screenDialog: ScreenDialog? = null
    private var sayHiDialog: SayHiDialog? = null
    private var sayHiInfoBean: SayHiInfoBean? = null
    /**
     * Both stay -1 until the first filter choice, then are handed to each new ScreenDialog so it
     * reopens on the previous selection.
     */
    private var lastPosition = -1
    private var lastSexPosition = -1
    private var mList: ArrayList<MakeFriendBean.DataBean>? = null
    lateinit var mIndexMakeFriendAdapter: MakeFriendAdapter
    private var mEmptyView: View? = null
    /**
     * PageNum pages the user list; page pages the greeting content, and the two are independent.
     */
    private var PageNum: Int = 1
    private var page: Int = 1
    /**
     * The last row acted on; the remark observer and the greeting dialog read it after the click
     * has returned.
     */
    private var databean:MakeFriendBean.DataBean? = null
    private var curClickPosition = -1


    override fun getLayoutId(): Int {
        return R.layout.fragment_make_friend_list_type
    }

    override fun initView() {
        val mInflater = LayoutInflater.from(activity)
        // Inflated once without a parent and reused as the adapter's empty view.
        mEmptyView = mInflater.inflate(R.layout.layout_empty, null)

        // Requires the argument stored by newInstance; if it is absent, !! throws.
        mType = arguments?.getString("Type")!!
        mIndexMakeFriendAdapter = MakeFriendAdapter(R.layout.item_make_friend,mList)
        mIndexMakeFriendAdapter.openLoadAnimation()
        val rv_make_friend_list: RecyclerView = findViewById(R.id.rv_make_friend_list)
        rv_make_friend_list.adapter = mIndexMakeFriendAdapter
        // The position is kept so a later remark update can redraw just this row.
        mIndexMakeFriendAdapter.setOnItemClickListener { _, _, position ->
            curClickPosition = position
            databean = mIndexMakeFriendAdapter.data[position]
            PersonalCenterActivity.start(mType,databean!!.id.toString())
        }
        mIndexMakeFriendAdapter.setOnItemChildClickListener { _, view, position ->
            databean = mIndexMakeFriendAdapter.data[position]
            when(view.id) {
                R.id.make_friend_user_icon -> {
                    curClickPosition = position
                    PersonalCenterActivity.start(mType,databean!!.id.toString())
                }
                R.id.make_friend_say_hi2 -> {
                    // is_accost of 1 means the user was already greeted, so the chat opens
                    // directly; any other value starts the greeting flow.
                    if (databean!!.is_accost == 1) {
                        ChatMessageActivity.actionStart(activity!!, databean!!.easemob_username, 1)
                    } else {
                        loadReplyList(databean!!.id.toString(), databean!!.easemob_username,position)

                    }
                }

            }
        }

        //用户备注更新
        LiveEventBus.get("update_user_remark", String::class.java).observe(this, Observer {
            if (it == mType) {
                // -1 means no profile has been opened from this list yet, so there is no row to
                // patch.
                if (curClickPosition == -1) return@Observer
                // The remark is looked up by the easemob username of the last tapped row; an empty
                // result leaves the row unchanged.
                val contactsRemarks = HxInitHelper.getInstance().contactsRemarks
                val tempRemark = contactsRemarks[databean?.easemob_username]
                Log.e("TEST","=============remark======="+tempRemark)
                if (TextUtils.isEmpty(tempRemark)) {
                    return@Observer
                }
                // Cached member_list responses matching this row are dropped, then the row object
                // is edited in place and only its item is redrawn.
                HttpCacheManager.deleteByUrlFuzzyMatch("frontindex/member_list",databean)
                databean?.remark= tempRemark
                mIndexMakeFriendAdapter.notifyItemChanged(curClickPosition)
            }
        })

        // A filter request for this type opens a fresh screen dialog.
        LiveEventBus.get("make_friend_screen", String::class.java).observe(this, Observer {
            if (it == mType) {
                showSelectDialog()
            }
        })
    }

    companion object {
        fun newInstance(Type: String): MakeFriendListTypeFragment {
            val args = Bundle()
            args.putString("Type", Type)
            val fragment = MakeFriendListTypeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initData() {
        getSayHiData()
        getFriendList()
        // Refresh restarts at page 1; load-more increments first, and the failure handler in
        // getFriendList undoes the increment.
        findViewById<SmartRefreshLayout>(R.id.rl_make_friend_refresh).setOnRefreshListener {
            PageNum = 1
            getFriendList()
        }

        findViewById<SmartRefreshLayout>(R.id.rl_make_friend_refresh).setOnLoadMoreListener {
            ++PageNum
            getFriendList()
        }
    }

    /**
     * 打招呼内容
     */
    private fun getSayHiData() {

        // Asks for 10 greeting entries from the current page.
        EasyHttp.post(this).api(MeResquest.SayHiInfoApi().setPage(page.toString()).setListRows("10")).request(
            object: MyHttpListener<HttpData<SayHiInfoBean>>() {
                override fun onHttpSuccess(result: HttpData<SayHiInfoBean>) {
                    // Page 1 is cached for the SayHiDialog constructor; later pages are pushed
                    // into the dialog that is already showing.
                    if (page == 1) {
                        sayHiInfoBean = result.data
                    } else {
                        sayHiDialog!!.setmList(result.data)
                    }
                    // page advances until it reaches per_page and then wraps; with per_page 3 the
                    // sequence is 1, 2, 3, back to 1.
                    if (page < result.data.per_page.toInt()) {
                        page++
                    } else page = 1

                }
            })
    }
    private fun showSayHiDialog() {
        // Built from the bean cached by getSayHiData, and page is reset to 1 once the dialog is
        // shown.
        sayHiDialog = SayHiDialog(getAttachActivity(), R.style.home_vip_dialog,sayHiInfoBean)
        sayHiDialog!!.show()
        page = 1
        sayHiDialog!!.setOnSelectSayHiListener(object : SayHiDialog.OnSelectSayHiListener {
            override fun sayHi(content: String?) {

                // Non-empty text is sent as a chat message to the last tapped user; the dialog
                // closes whether or not anything was sent.
                if (!TextUtils.isEmpty(content)) {
                    //发送文本
                    EaseMessageUtil.sendHxTextMsg(content, databean!!.easemob_username)
                    toast("打招呼成功")
                }
                sayHiDialog!!.dismiss()

            }

            override fun refresh() {
                page++
                getSayHiData()
            }

        })
    }

    private fun loadReplyList(userid:String,easeUsername: String, position: Int) {
        // Fetches up to 100 saved replies from page 1 only.
        EasyHttp.post(this).api(MeResquest.ReplyListApi().setListRows("100").setPage("1")).request(object :
            MyHttpListener<HttpData<ReplyListBean>>() {
            override fun onHttpSuccess(result: HttpData<ReplyListBean>) {
                // With no saved replies the greeting is sent with empty content instead of opening
                // the picker.
                if (result.data != null && result.data!!.data != null && result.data!!.data.size > 0) {
                    showReplyListDialog(userid,easeUsername,position,result)
                }else {
                    sayHiToUser(userid,easeUsername,"",position)

                }

            }

        })
    }

    private fun showReplyListDialog(userid:String,easeUsername:String,position: Int, result: HttpData<ReplyListBean>) {
        val dialog = ReplyListDialog(this@MakeFriendListTypeFragment.activity!!, R.style.home_vip_dialog)
        dialog.show()

        dialog.setData(result.data!!.data)
        dialog.setOnReplyItemListener(object : ReplyListDialog.OnReplyItemListener {
            // Choosing a reply sends it as the greeting; adding a reply only opens
            // AddReplyActivity and sends nothing.
            override fun itemClick(content: String) {
                sayHiToUser(userid, easeUsername, content, position)
            }

            override fun addReply() {
                startActivity(AddReplyActivity::class.java)
            }

        })

    }



    private fun sayHiToUser(userId: String, easeUserName: String, content: String, position: Int?) {
        EasyHttp.post(this@MakeFriendListTypeFragment).api(MeResquest.SayHiToUserApi().setUserId(userId).setContent(content)).request(object:
            HttpCallbackProxy<HttpData<RandomUserIconBean>>(this@MakeFriendListTypeFragment){
            override fun onHttpSuccess(data: HttpData<RandomUserIconBean>) {
                // Status 1 marks the row as greeted so the next tap on its button opens the chat;
                // any other status opens the chat now.
                if (data.data.status == 1) {
                    ToastUtils.show("打招呼成功")

                    mIndexMakeFriendAdapter.getItem(position!!)!!.is_accost = 1
                    mIndexMakeFriendAdapter.notifyItemChanged(position)
                } else {
                    ChatMessageActivity.actionStart(this@MakeFriendListTypeFragment.activity!!,easeUserName, 1)
                }
            }

            override fun onHttpFail(e: Throwable) {
                // A failure message containing the balance literal opens the recharge dialog with
                // tips type 0; other failures are shown as a toast.
                if(e.message!!.contains("余额")) {
                    var dialog =  RechargeTipsDialog(this@MakeFriendListTypeFragment.activity!!, R.style.home_vip_dialog)

                    dialog.show()
                    dialog.setTipsType(0)
                } else toast(e.message)
            }

        })
    }

    /**
     * 筛选
     */
    private fun showSelectDialog() {
        // A new dialog is created on each request, seeded with the previous age and sex positions.
        screenDialog = ScreenDialog(activity!!, R.style.home_vip_dialog)
        screenDialog!!.show()
        screenDialog!!.setLastPosition(lastPosition)
        screenDialog!!.setLastSexPosition(lastSexPosition)
        screenDialog!!.setOnScreenSelectListener { minAge, maxAge, position, sexPosition, sex ->
            lastPosition = position
            lastSexPosition = sexPosition

            this@MakeFriendListTypeFragment.min_age = minAge
            this@MakeFriendListTypeFragment.max_age = maxAge
            // Only a sex value equal to that literal gives "man"; any other value, including an
            // empty one, gives "woman".
            this@MakeFriendListTypeFragment.gender = if (sex == "男") "man" else "woman"

            // New filters restart the list at page 1, which makes reqSuccessHandler replace rather
            // than append.
            PageNum = 1
            getFriendList()

            if (screenDialog != null) {
                if (screenDialog!!.isShowing) {
                    screenDialog!!.dismiss()
                }
            }
            // The reference is cleared so the next filter request builds a new dialog.
            screenDialog = null

        }

    }

    private fun getFriendList() {
        // Requests 20 rows of the current page with the type and filters; unset filters go out as
        // empty strings.
        EasyHttp.post(this)
            .api(
                MeResquest.MakeFriendApi()
                    .setListRows("20")
                    .setPage(PageNum.toString())
                    .setSelectType(mType)
                    .setGender(gender)
                    .setMaxAge(max_age)
                    .setMinAge(min_age)
            )
            .request(object :
                OnHttpListener<HttpData<MakeFriendBean>> {
                override fun onHttpSuccess(result: HttpData<MakeFriendBean>) {
                    reqSuccessHandler(result)
                }

                override fun onHttpFail(e: Throwable) {
                    findViewById<SmartRefreshLayout>(R.id.rl_make_friend_refresh).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.rl_make_friend_refresh).finishLoadMore()
                    // The failed page was not loaded, so the next load-more asks for it again.
                    if (PageNum > 1) PageNum--
                }
            })
    }

    /**
     * Each branch closes the indicator that matches the page, so neither refresh nor load-more
     * stays spinning after a response.
     */
    private fun reqSuccessHandler(result: HttpData<MakeFriendBean>) {

        if (result.data != null) {
            if (result.data.data != null && result.data.data.size > 0) {
                // The page the response reports decides: 1 or less replaces the whole list. Higher
                // pages append to it.
                if (result.data.current_page <= 1) {
                    findViewById<SmartRefreshLayout>(R.id.rl_make_friend_refresh).finishRefresh()
                    mIndexMakeFriendAdapter.setNewData(result.data.data)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.rl_make_friend_refresh).finishLoadMore()
                    mIndexMakeFriendAdapter.addData(result.data.data)
                }
            } else {
                // An empty first page clears the rows and shows the empty view; an empty later
                // page only stops load-more and keeps the existing rows.
                if (result.data.current_page <= 1) {
                    findViewById<SmartRefreshLayout>(R.id.rl_make_friend_refresh).finishRefresh()
                    mIndexMakeFriendAdapter.setNewData(result.data.data)
                    mIndexMakeFriendAdapter.setEmptyView(mEmptyView)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.rl_make_friend_refresh).finishLoadMore()
                }
            }
        } else {
            // With no data object there is no reported page, so the local PageNum decides between
            // clearing the list and stopping load-more.
            if (PageNum <= 1) {
                findViewById<SmartRefreshLayout>(R.id.rl_make_friend_refresh).finishRefresh()
                mIndexMakeFriendAdapter.setNewData(null)
                mIndexMakeFriendAdapter.setEmptyView(mEmptyView)
            } else {
                findViewById<SmartRefreshLayout>(R.id.rl_make_friend_refresh).finishLoadMore()
            }
        }
    }
}
