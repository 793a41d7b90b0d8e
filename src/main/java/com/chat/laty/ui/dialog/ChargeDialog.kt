/*
 * Lets the user pick a recharge amount from a server-supplied list and pay for it through one of
 * several channels, shown as a full-width dialog at the bottom of the screen. Each time the dialog
 * is shown it requests the amount list, the available payment types and the user's balance. The
 * commit button opens PayTypeDialog. The chosen type drives an order request for the selected
 * amount, and orderHandler routes the reply to a web checkout, an external link, the Alipay SDK on
 * a worker thread or PaymentHelper. Separately, Result arms a one-shot order query that
 * chargeQuery later runs on its own looper thread.
 */
package com.chat.laty.ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.chat.laty.R
import com.chat.laty.feature.home.me.adapter.RechargeNumListAdapter
import com.chat.laty.feature.home.me.entity.PayAmountEntity
import com.chat.laty.feature.home.me.entity.PaySonData
import com.chat.laty.feature.home.me.entity.RechargeNumEntity
import com.chat.laty.feature.home.me.entity.WalletEntity
import com.chat.laty.helper.IThirdHttpListener
import com.chat.laty.helper.PaymentHelper
import com.chat.laty.helper.ThirdHttpManager
import com.chat.laty.http.PayAlipayResult
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.MeResquest
import com.chat.laty.http.request.WalletRequest
import com.chat.laty.sp.SpConfigUtils
import com.chat.laty.ui.activity.LklWebViewActivity
import com.chat.laty.ui.activity.VideoCallActivity
import com.chat.laty.ui.bean.ActivityCallback
import com.chat.laty.ui.bean.VipPayTypeInfoBean
import com.google.gson.Gson
import com.hjq.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.http.request.PostRequest
import com.hjq.toast.ToastUtils

import org.json.JSONException
import org.json.JSONObject

class ChargeDialog : Dialog, BaseAdapter.OnItemClickListener, ActivityCallback {
    /**
     * Holds "YES" only after Result gets a YES code with a non-empty orderId; chargeQuery sets it
     * back to "NO" after starting a query, so each armed result is polled at most once.
     */
    private var isQurey = "NO"
    /**
     * The orderId kept by Result, used by doQuery as the address to poll; null until Result arms a
     * query.
     */
    private var URL: String? = null
    /**
     * Only the VideoCallActivity constructor sets this, and every request and payment path reads
     * it, so the dialog has to be built with that constructor.
     */
    lateinit var activity: VideoCallActivity
    lateinit var mRechargeNumListAdapter: RechargeNumListAdapter
    /**
     * Position of the selected amount, shared by the list highlight, the price shown in
     * PayTypeDialog and the amount sent in payResult; starting at 0 preselects the first entry.
     */
    var index = 0
    /**
     * Null until getVipPayType answers, and handed to PayTypeDialog as it is.
     */
    var payTypeInfoBeans: List<VipPayTypeInfoBean>? = null

    constructor(context: Context) : super(context)
    constructor(context: VideoCallActivity, theme: Int) : super(context, theme) {
        this.activity = context
    }

    protected constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    /**
     * setContentView must come before initView, because initView looks up its views in this
     * layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aa_dialog_recharge)
        setWindowAttr()
        initView()
    }

    private fun initView() {
        mRechargeNumListAdapter = RechargeNumListAdapter(context)
        mRechargeNumListAdapter.setOnItemClickListener(this)
        val recyclerView = findViewById<RecyclerView>(R.id.rv_recharge_list)
        recyclerView.adapter = mRechargeNumListAdapter
        val btnRechargeCommit = findViewById<AppCompatButton>(R.id.btn_recharge_commit)
        btnRechargeCommit.setOnClickListener {
            showPayTypeDialog()
        }
        // The data loads on every show rather than in onCreate, so reopening the dialog refreshes
        // the list, the pay types and the balance.
        setOnShowListener { dialog: DialogInterface? -> initData() }
    }

    /**
     * Spans the full screen width at the bottom, and can be closed with back or by tapping
     * outside.
     */
    private fun setWindowAttr() {
        val window = window
        window!!.setWindowAnimations(R.style.DialogAnimations)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val attr = window.attributes
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT
        attr.gravity = Gravity.BOTTOM
        window.attributes = attr
    }

    private fun initData() {
        getRechargeNumList()
        getVipPayType()
        getUserProperty()

    }

    /**
     * Shows the returned money in the balance view and caches money and score in SpConfigUtils.
     */
    private fun getUserProperty() {
        val postRequest =
            EasyHttp.post(activity).api(
                MeResquest.UserPropertyApi()
            )
        postRequest.request(object :
            HttpCallbackProxy<HttpData<WalletEntity?>>(activity) {
            override fun onHttpSuccess(result: HttpData<WalletEntity?>) {
                findViewById<AppCompatTextView>(R.id.tv_recharge_number).text =
                    result.getData()!!.money
                SpConfigUtils.setUserDiamond(result.getData()!!.money)
                SpConfigUtils.setUserInte(result.getData()!!.score)
            }
        })
    }

    /**
     * The types and price are set only after show() succeeds. The price is the money of the entry
     * at index. Picking a type closes this dialog, raises the activity's waiting dialog and starts
     * payResult, whose callbacks hide it again.
     */
    private fun showPayTypeDialog() {
        val payTypeDialog = PayTypeDialog(activity, R.style.home_vip_dialog)
        payTypeDialog.show()
        if (payTypeDialog.isShowing) {
            payTypeDialog.setPayType(payTypeInfoBeans)
            payTypeDialog.setPrice(mRechargeNumListAdapter.getItem(index)!!.money)
        }
        payTypeDialog.setPayTypeOnSelectListener { type: String ->
            if (payTypeDialog.isShowing) {
                payTypeDialog.dismiss()
            }
            activity.showDialog()
            payResult(type)
        }
    }

    private fun getRechargeNumList() {
        val postRequest =
            EasyHttp.post(activity).api(
                WalletRequest.RechargeNumListApi()
            )
        postRequest.request(object :
            HttpCallbackProxy<HttpData<List<RechargeNumEntity?>>>(
                activity
            ) {
            override fun onHttpSuccess(result: HttpData<List<RechargeNumEntity?>>) {
                // The reply is copied into a fresh mutable list for the adapter, and the entry at
                // index is flagged. On the first load index is 0, so the first amount is
                // highlighted; on a reload the user's earlier choice stays highlighted.
                val rechargeNumEntities: MutableList<RechargeNumEntity?> = ArrayList()
                val data = result.getData()
                rechargeNumEntities.addAll(data)
                rechargeNumEntities[index]!!.isSelect = true
                mRechargeNumListAdapter.setData(rechargeNumEntities)
            }
        })
    }

    /**
     * Moves the highlight: for example, with index 0 and a tap on position 2, entry 0 is cleared
     * and entry 2 is set, both are written back with setItem, and index becomes 2. Tapping the
     * selected row changes nothing.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        if (index != position) {
            var numEntity: RechargeNumEntity = mRechargeNumListAdapter.getItem(index)!!
            numEntity.isSelect = false
            mRechargeNumListAdapter.setItem(index, numEntity)
            numEntity = mRechargeNumListAdapter.getItem(position)!!
            numEntity.isSelect = true
            mRechargeNumListAdapter.setItem(position, numEntity)
            index = position
        }
    }

    /**
     * Posts a "recharge" order with the money at index, the chosen pay type and the device id.
     * Both success and failure hide the waiting dialog, and only success goes on to orderHandler.
     */
    private fun payResult(payType: String) {
        EasyHttp.post(activity)
            .api(
                MeResquest.VipPayAmountApi()
                    .setAct("recharge")
                    .setAmount(mRechargeNumListAdapter.getItem(index)!!.money)
                    .setType(payType)
                    .setDeviceId()
            )
            .request(object : HttpCallbackProxy<HttpData<PayAmountEntity?>>(activity) {
                override fun onHttpSuccess(result: HttpData<PayAmountEntity?>) {
                    activity.hideDialog()//隐藏等待
                    orderHandler(payType, result)
                }

                override fun onHttpFail(throwable: Throwable) {
                    activity.hideDialog()//隐藏等待
                }
            })
    }

    /**
     * Dispatches on the exact pay type string, and any type not listed here does nothing. For
     * "lakala", the counter_url opens in LklWebViewActivity, and any exception, including missing
     * response fields, becomes a toast.
     */
    fun orderHandler(payType: String, result: HttpData<PayAmountEntity?>) {
        if (payType == "lakala") {
            try {
                LklWebViewActivity.start(
                    activity,
                    result.getData()!!.resp_data!!.counter_url
                )
            } catch (e: Exception) {
                ToastUtils.show("数据不完全错误")
            }
        } else if (payType.equals("wechat_shangfutong")) {
            // For the two shangfutong types, bizData is a JSON string that Gson maps to
            // PaySonData, and its payUrl opens through an ACTION_VIEW intent. Failing to start
            // that intent shows a not-installed toast.
            Log.e("参数", result.getData()!!.bizData)
            val data = Gson().fromJson(
                (result.getData()!!.bizData),
                PaySonData::class.java
            )
            try {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW

                val content_url = Uri.parse(data.getPayInfo().getPayUrl())
                intent.data = content_url
                activity.startActivity(intent)
            } catch (e: Exception) {
                ToastUtils.show("未安装微信App")
            }
        } else if (payType.equals("alipay_shangfutong")) {
            Log.e("参数", result.getData()!!.bizData)
            val data = Gson().fromJson(
                (result.getData()!!.bizData),
                PaySonData::class.java
            )
            try {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                val content_url = Uri.parse(data.getPayInfo().getPayUrl())
                intent.data = content_url
                activity.startActivity(intent)
            } catch (e: Exception) {
                ToastUtils.show("未安装支付宝App")
            }
        } else if (payType.equals("wechat_mini_third")) {
            try {

                // The server-provided openlink is opened directly as a VIEW intent.
                val openLink = result.getData()!!.openlink
                val intent =
                    Intent(Intent.ACTION_VIEW, Uri.parse(openLink))
                activity.startActivity(intent)
            } catch (e: Exception) {
                ToastUtils.show("未安装微信App")
            }
        } else if (payType.equals("alipay_app")) {
            // The info string is the order payload handed unchanged to the Alipay SDK in
            // setAlipay.
            val info_res = result.getData()!!.info
            setAlipay(info_res)
        } else if (payType.equals("wechat_app")) {
            Log.e("=====", "paytype")

            // The whole PayAmountEntity goes to PaymentHelper, which builds the WeChat request
            // from it.
            val WX_PAYMENT = PaymentHelper()
            WX_PAYMENT.startWeChatPay(activity, result.getData())
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, so Alipay
     * results posted from the worker thread are handled there. Message 1001 carries the SDK's
     * result map.
     */
    var mHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1001 ->                     // 支付宝支付回调
                {
                    val result = PayAlipayResult(msg.obj as Map<String?, String?>)
                    result.result
                    val resultStatus = result.resultStatus
                    // Only a resultStatus of "9000" counts as success. Every other status is
                    // logged and shown as a failure.
                    if (TextUtils.equals(
                            resultStatus,
                            "9000"
                        )
                    ) {
                        ToastUtils.show("支付成功")
                    } else {
                        Log.e("handleMessage.........", "$resultStatus")
                        ToastUtils.show("支付失败")
                    }
                }
                else -> {}
            }
        }
    }

    private fun setAlipay(info_res: String) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its result map
        // goes back to mHandler as message 1001.
        val payRunnable = Runnable {
            val alipay = PayTask(activity)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(info_res, true)
            val msg = Message()
            msg.what = 1001
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Stores the pay type list for the next showPayTypeDialog call.
     */
    private fun getVipPayType() {
        val postRequest: PostRequest = EasyHttp.post(activity).api(MeResquest.VipPayTypeInfoApi())
        postRequest.request(object : HttpCallbackProxy<HttpData<List<VipPayTypeInfoBean>>>(
            activity
        ) {
            override fun onHttpSuccess(result: HttpData<List<VipPayTypeInfoBean>>) {
                payTypeInfoBeans = result.getData()
            }
        })
    }

    /**
     * With both values non-empty, only a "YES" code arms the query; other codes are ignored. With
     * only resultCode set, it shows an error toast. With an empty resultCode, nothing happens. For
     * example, ("A1", true, "YES") stores A1 and sets isQurey, while ("", false, "E2") shows the
     * failure code E2.
     */
    override fun Result(orderId: String, hasPayed: Boolean, resultCode: String) {
        System.err.println("orderId=${orderId}resultCode=$resultCode")

        if (!TextUtils.isEmpty(resultCode) && !TextUtils.isEmpty(orderId)) {
            if (resultCode == "YES") {
                isQurey = resultCode
                URL = orderId
            }
        } else if (!TextUtils.isEmpty(resultCode)) {
            expressErrorCode(resultCode)
        }
    }

    /**
     * The owner calls this after Result. It starts doQuery only when a query is armed, then
     * disarms it, so a second call does nothing.
     */
    fun chargeQuery() {
        if (isQurey.equals("YES")) {
            doQuery()
            isQurey = "NO"
        }
    }

    private fun expressErrorCode(resultCode: String) {
        Toast.makeText(activity, "支付失败！失败代码:$resultCode", Toast.LENGTH_SHORT).show()
    }

    private fun doQuery() {
        // Looper.prepare lets this worker thread show Toasts from the callback, and Looper.loop
        // keeps the thread serving them until the callback quits it once the query is answered.
        Thread {
            Looper.prepare()
            ThirdHttpManager.getAsync(URL, object : IThirdHttpListener {
                override fun onResponse(response: Any) {
                    val data = response as String?
                    try {
                        val jobj = JSONObject(data)
                        // The code field is read as an integer: 0 means paid, 1 pending, 2 failed
                        // and 3 no such order, and any other value shows nothing. A JSON error is
                        // only logged, and the looper still quits afterwards.
                        when (jobj.getString("code").toInt()) {
                            0 -> Toast.makeText(activity, "支付成功！", Toast.LENGTH_SHORT).show()
                            1 -> Toast.makeText(
                                activity,
                                " 支付处理中（未支付）",
                                Toast.LENGTH_SHORT
                            ).show()
                            2 -> Toast.makeText(activity, " 支付失败", Toast.LENGTH_SHORT).show()
                            3 -> Toast.makeText(activity, "支付支无此订单号", Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    Looper.myLooper()?.quitSafely()
                }

                override fun onError(e: Exception) {
                    e.printStackTrace()
                    System.err.println("查询过程出错")
                    Looper.myLooper()?.quitSafely()
                }
            })
            Looper.loop()
        }.start()
    }
}
