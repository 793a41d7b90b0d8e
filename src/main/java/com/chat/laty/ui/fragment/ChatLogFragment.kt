/*
 * Shows a paged list of log records for one user, fetched through MeResquest.UserVoiceLogApi and
 * filtered by type, user id and an optional date range. initView reads the type and default user
 * id from the arguments and builds the list with its empty view. initData runs the first load and
 * wires pull-to-refresh and load-more. pageNum is shared state: refresh and query reset it to 1
 * and load-more increments it. loadData, requestFinish and loadDataHandler all read it to choose
 * between replacing and appending rows and to pick which spinner to stop. Date picks set startTime
 * and endTime in seconds for the next load.
 */
package com.chat.laty.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chat.laty.R
import com.chat.laty.aop.SingleClick
import com.chat.laty.common.MyFragment
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.MeResquest
import com.chat.laty.ui.activity.SoubrettleInviteSYActivity
import com.chat.laty.ui.adapter.ChatLogAdapter
import com.chat.laty.ui.bean.ChatLogBean
import com.chat.laty.ui.dialog.DateDialog
import com.hjq.base.BaseDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.hjq.widget.view.ClearEditText
import com.hyphenate.util.DateUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import java.util.Date

/**
 * Must be created through getInstance, because initView calls requireArguments, which throws when
 * no arguments were set.
 */
class ChatLogFragment : MyFragment<SoubrettleInviteSYActivity>() {

    private var mSoubrtteItemSm: SmartRefreshLayout? = null

    private var mSoubrtteItemRv: RecyclerView? = null
    /**
     * 用户ID
     */
    private var tempUserId: String? = null
    /**
     * 开始时间
     */
    var startTime: Long? = null

    /**
     * 结束时间
     */
    var endTime: Long? = null
    private var mEmptyView: View? = null
    private var chatLogAdapter: ChatLogAdapter? = null
    /**
     * The type goes both to ChatLogAdapter and to the request; a missing "type" argument reads as
     * 0.
     */
    private var type = 0
    private var userid: String? = null
    /**
     * The page number is 1-based and sent as a string. Any value of 1 or less means the list is
     * replaced rather than appended.
     */
    private var pageNum = 1
    override fun getLayoutId(): Int {
        return R.layout.fragment_chat_log_item
    }


    override fun initView() {
        mEmptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty, null)
        val arguments = requireArguments()
        type = arguments.getInt("type")
        userid = arguments.getString("userid")
        mSoubrtteItemRv = findViewById<View>(R.id.soubrtte_item_tv) as RecyclerView
        mSoubrtteItemSm = findViewById<View>(R.id.soubrtte_item_sm) as SmartRefreshLayout
        mSoubrtteItemRv!!.layoutManager = LinearLayoutManager(activity)
        chatLogAdapter = ChatLogAdapter(type)
        mSoubrtteItemRv!!.adapter = chatLogAdapter
        chatLogAdapter!!.setEmptyView(mEmptyView)
        setOnClickListener(com.chat.quelian.R.id.tvStartTime, com.chat.quelian.R.id.tvEndTime, R.id.tvQuery)
    }

    @SingleClick
    override fun onClick(v: View?) {
        if (v?.id == com.chat.quelian.R.id.tvStartTime) { // 开始时间
            showDateDialog(requireView().findViewById<TextView>(R.id.tvStartTime))
        } else if (v?.id == com.chat.quelian.R.id.tvEndTime) { // 结束时间
            showDateDialog(requireView().findViewById<TextView>(R.id.tvEndTime))
        } else if (v?.id == R.id.tvQuery) {
            // A new query starts again at page 1, so its results replace the current rows.
            pageNum = 1
            // An empty user-id box falls back to the id passed in the arguments; otherwise the
            // typed text is used for this and later loads.
            if (requireView().findViewById<ClearEditText>(R.id.edtUserId).length() == 0) {
                tempUserId = userid
            } else {
                tempUserId = requireView().findViewById<ClearEditText>(R.id.edtUserId).getText().toString()
            }
            loadData()
        }
    }

    /**
     * 显示日期选择对话框
     *
     * @param textView 对应的输入框控件
     */
    private fun showDateDialog(textView: TextView) {
        DateDialog.Builder(activity)
            .setTitle(getString(R.string.date_title))
            .setConfirm(getString(R.string.common_confirm))
            .setCancel(getString(R.string.common_cancel))
            .setDate(System.currentTimeMillis())
            .setListener(object : DateDialog.OnListener {
                override fun onSelected(dialog: BaseDialog?, year: Int, month: Int, day: Int) {
                    textView.text = "$year-$month-$day"
                    val value = year.toString() + "-" + month + "-" + day
                    // The picked day is parsed back at midnight local time, so startTime is the
                    // start of that day in epoch seconds.
                    val date: Date = DateUtils.StringToDate(value, "yyyy-MM-dd")
                    // The text view is compared with the start-time view to decide which bound
                    // this dialog sets.
                    if (textView == view?.findViewById<TextView>(R.id.tvStartTime)) {
                        startTime = date.getTime() / 1000
                    } else {
                        // One day is added so the chosen end day is fully included. For example, a
                        // midnight of 1,700,000,000,000 ms gives 1,700,086,400 s.
                        endTime = (date.getTime() + 60 * 60 * 24 * 1000) / 1000
                    }
                }

                override fun onCancel(dialog: BaseDialog?) {
                    // Cancelling clears both the label and the bound, so later loads have no limit
                    // on that side.
                    textView.text = null
                    if (textView == view?.findViewById<TextView>(R.id.tvStartTime)) {
                        startTime = null
                    } else {
                        endTime = null
                    }
                }
            })
            .show()
    }

    override fun initData() {
        // The first load uses the id from the arguments until a query overrides it.
        tempUserId = userid
        loadData()
        mSoubrtteItemSm!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request; onHttpFail steps it back if the load
                // fails.
                pageNum++
                loadData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                loadData()
            }
        })
    }

    private fun loadData() {
        val api: MeResquest.UserVoiceLogApi = MeResquest.UserVoiceLogApi()
            .setType(type)
            .setUserId(tempUserId)
            .setStartTime(startTime)
            .setEndTime(endTime)
            .setPage(pageNum.toString())

        EasyHttp.post(this)
            .api(api)
            .request(object : OnHttpListener<HttpData<ChatLogBean?>> {
                override fun onHttpSuccess(result: HttpData<ChatLogBean?>) {
                    // This runs before pageNum changes, so it stops the indicator that started
                    // this request.
                    requestFinish()
                    loadDataHandler(result)
                }

                override fun onHttpFail(e: Throwable) {
                    requestFinish()
                    // The next load-more asks for the failed page again.
                    if (pageNum > 1) pageNum--
                }

            })
    }

    /**
     * A null response body or null list leaves the adapter untouched. Page 1 replaces the rows,
     * and later pages append to them.
     */
    private fun loadDataHandler(result: HttpData<ChatLogBean?>) {
        if (result.data != null) {
            if (result.data!!.data != null) {
                if (pageNum <= 1) {
                    chatLogAdapter?.setNewData(result.data!!.data)
                } else {
                    chatLogAdapter?.addData(result.data!!.data)
                }
            }
        }
    }

    private fun requestFinish() {
        if (pageNum <= 1) {
            mSoubrtteItemSm?.finishRefresh()
        } else {
            mSoubrtteItemSm?.finishLoadMore()
        }
    }

    companion object {
        /**
         * The type and user id are stored in the arguments bundle so that initView can read them
         * back.
         */
        fun getInstance(type: Int, userid: String): ChatLogFragment {
            val fragment = ChatLogFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("userid", userid)
            fragment.arguments = bundle
            return fragment
        }
    }
}
