/*
 * Lets the user pick a recharge tier and pay for it through one of several payment channels.
 * initData starts three separate requests: the tier list fills the adapter with the entry at index
 * preselected, the payment-type list is stored for the dialog, and the wallet balance is shown and
 * cached in SpConfigUtils. Tapping the commit button opens PayTypeDialog with the selected tier's
 * money. Choosing a type shows a loading dialog and requests an order through payResult, and
 * orderHandler then sends the response to a web page, an external app, the Alipay SDK or
 * PaymentHelper. Alipay results come back through mHandler, while the ActivityCallback Result path
 * stores an order address that onResume queries once on a worker thread.
 */
package com.chat.laty.feature.home.me

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.chat.laty.R
import com.chat.laty.aop.SingleClick
import com.chat.laty.common.MyActivity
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
import com.chat.laty.ui.activity.RechargeInfoActivity
import com.chat.laty.ui.activity.VipPrivilegeActivity
import com.chat.laty.ui.bean.ActivityCallback
import com.chat.laty.ui.bean.VipPayTypeInfoBean
import com.chat.laty.ui.dialog.PayTypeDialog
import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.base.BaseAdapter
import com.hjq.base.BaseDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.toast.ToastUtils

import org.json.JSONException
import org.json.JSONObject

@Suppress("DEPRECATION")
@SuppressLint("SetTextI18n")
class RechargeActivity : MyActivity(), BaseAdapter.OnItemClickListener,ActivityCallback {
    private lateinit var mRechargeNumListAdapter: RechargeNumListAdapter
    /**
     * Adapter position of the selected tier. It starts at 0, so the first tier is preselected, and
     * showPayTypeDialog and payResult both read the money of the tier at this position.
     */
    var index = 0
    /**
     * Set only by getVipPayType's response and null until that arrives; showPayTypeDialog passes
     * it to the dialog as it stands at that moment.
     */
    private var payTypeInfoBeans: List<VipPayTypeInfoBean>? = null
    private var mPayWebViewDialog: BaseDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_recharge
    }

    override fun initView() {
        mRechargeNumListAdapter = RechargeNumListAdapter(getContext())
        mRechargeNumListAdapter.setOnItemClickListener(this)
        val recyclerView = findViewById<RecyclerView>(R.id.rv_recharge_list)
        recyclerView.adapter = mRechargeNumListAdapter
        setOnClickListener(com.chat.quelian.R.id.btn_recharge_commit,R.id.iv_me_vip)

        findViewById<TitleBar>(R.id.titlebar).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onTitleClick(v: View) {

            }

            override fun onRightClick(v: View) {
                startActivity(RechargeInfoActivity::class.java)
            }

        })
        // The link text gets a ClickableSpan that opens VipPrivilegeActivity and a red
        // ForegroundColorSpan over its full length. The text is set again after the colour span is
        // added, and LinkMovementMethod lets the TextView pass taps on to the ClickableSpan.
        val spannable = SpannableStringBuilder()
        spannable.append(vipLinkText)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(VipPrivilegeActivity::class.java)
            }
        }, 0, vipLinkText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<AppCompatTextView>(R.id.recharge_vip_tv).text=spannable
            spannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.red)), 0, vipLinkText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<AppCompatTextView>(R.id.recharge_vip_tv).movementMethod = LinkMovementMethod.getInstance()
            findViewById<AppCompatTextView>(R.id.recharge_vip_tv).text=spannable
    }


    /**
     * The three requests do not depend on each other, so their responses may arrive in any order;
     * showPayTypeDialog returns early while the tier list is still empty.
     */
    override fun initData() {
        getRechargeNumList()
        getVipPayType()
        getUserProperty()
    }


    /**
     * 更新用户数据
     */
    private fun getUserProperty() {
        EasyHttp.post(this)
            .api(MeResquest.UserPropertyApi())
            .request(object : HttpCallbackProxy<HttpData<WalletEntity>>(this) {

                // On success the balance view shows money, and money and score are cached through
                // SpConfigUtils; this callback overrides only the success path.
                override fun onHttpSuccess(result: HttpData<WalletEntity>) {
                    findViewById<AppCompatTextView>(R.id.tv_recharge_number).text =
                            result.data.money
                    SpConfigUtils.setUserDiamond(result.data.money)
                    SpConfigUtils.setUserInte(result.data.score)
                }
            })
    }

    @SingleClick
    override fun onClick(v: View?) {

        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            com.chat.quelian.R.id.btn_recharge_commit -> {
                showPayTypeDialog()
            }
            R.id.iv_me_vip->{
                startActivity(VipPrivilegeActivity::class.java)
            }
        }
    }

    /**
     * 显示支付方式选择
     */
    private fun showPayTypeDialog() {
        // No tier is there to pay for until the tier list has loaded.
        if (mRechargeNumListAdapter.itemCount == 0) return
        // Pay types and price are set after show() and only if the dialog is actually showing. For
        // example, with index 2 the price is the money of the third tier.
        val dialog = PayTypeDialog(this, R.style.home_vip_dialog)
        dialog.show()
        if (dialog.isShowing) {
            dialog.setPayType(payTypeInfoBeans)
            dialog.setPrice(mRechargeNumListAdapter.getItem(index).money)
        }
        // Choosing a type closes the dialog and shows the loading dialog, which payResult hides on
        // both success and failure, then starts the order request.
        dialog.setPayTypeOnSelectListener { payType ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            showDialog()
            payResult(payType)
        }
    }

    /**
     * 初始请求充值数量列表
     */
    private fun getRechargeNumList() {
        EasyHttp.post(this)
            .api(WalletRequest.RechargeNumListApi())
            .request(object : HttpCallbackProxy<HttpData<List<RechargeNumEntity>>>(this) {

                override fun onHttpSuccess(result: HttpData<List<RechargeNumEntity>>) {
                    // The data is copied into a mutable list before the entry at index is marked
                    // selected, so the response must hold an entry at that position (position 0 on
                    // first load).
                    val list = mutableListOf<RechargeNumEntity>()
                    list.addAll(result.data)
                    list[index].isSelect = true
                    mRechargeNumListAdapter.setData(list)
                }
            })
    }

    /**
     * Moves the selection mark. With index 0 and a tap on position 3, item 0 is cleared, item 3 is
     * marked, both are written back through setItem, and index becomes 3. Tapping the tier that is
     * already selected changes nothing.
     */
    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
        if (index != position) {
            var item = mRechargeNumListAdapter.getItem(index)
            item.isSelect = false
            mRechargeNumListAdapter.setItem(index, item)
            item = mRechargeNumListAdapter.getItem(position)
            item.isSelect = true
            mRechargeNumListAdapter.setItem(position, item)
            index = position
        }
    }

    /**
     * 支付请求
     */
    private fun payResult(payType: String) {

        // The order is built from act "recharge", the money of the tier at index and the chosen
        // type. The amount is read when the request is built, so later taps do not change an order
        // already sent.
        EasyHttp.post(this)
            .api(MeResquest.VipPayAmountApi()
                .setAct("recharge")
                .setAmount(mRechargeNumListAdapter.getItem(index).money)
                .setType(payType)
                .setDeviceId())
            .request(object : HttpCallbackProxy<HttpData<PayAmountEntity>>(this) {

                override fun onHttpSuccess(result: HttpData<PayAmountEntity>) {
                    hideDialog()
                    // Only a successful response reaches orderHandler; on failure the loading
                    // dialog is hidden and nothing else happens.
                    orderHandler(payType, result)

                }

                override fun onHttpFail(throwable: Throwable) {
                    hideDialog()
                }

            })
    }

    /**
     * Handles the order by comparing the exact payType string. A type that matches none of the six
     * branches does nothing. Each branch reads a different part of PayAmountEntity: counter_url,
     * bizData, openlink, info, or the whole entity.
     */
    internal fun orderHandler(payType: String, result: HttpData<PayAmountEntity>) {
        //根据类型，启动不同的支付页面
        //聚合支付、官方支付统一处理
        if (payType.equals("lakala")) {//拉卡拉
            try {
                // The !! checks sit inside the try, so a missing data or resp_data ends in the
                // toast instead of escaping this method.
                LklWebViewActivity.start(this, result.data!!.resp_data!!.counter_url)
            } catch (e: Exception) {
                ToastUtils.show("数据不完全错误")
            }

        } else if (payType.equals("wechat_shangfutong")) {//微信商服通

            Log.e("参数", result.data.bizData)
            // bizData is a JSON string parsed into PaySonData. Its payInfo.payUrl is opened with a
            // VIEW intent, and an exception from startActivity, such as no app handling the URL,
            // goes to the catch.
            val paySonData = Gson().fromJson(result.data.bizData, PaySonData::class.java)
            try {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.data = Uri.parse(paySonData.payInfo.payUrl)
                startActivity(intent)
            } catch (e: Exception) {
                ToastUtils.show("未安装微信App")
            }

        } else if (payType.equals("alipay_shangfutong")) {//支付宝商服通
            Log.e("参数", result.data.bizData)
            val paySonData = Gson().fromJson(result.data.bizData, PaySonData::class.java)
            try {

                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.data = Uri.parse(paySonData.payInfo.payUrl)
                startActivity(intent)
            } catch (e: Exception) {
                ToastUtils.show("未安装支付宝App")
            }

        } else if (payType.equals("wechat_mini_third")) {//微信官方支付(第三方)
            try {
                val linkUrl = result.data.openlink

                // The order's openlink is opened with ACTION_VIEW; any exception here shows the
                // toast in the catch.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)))
            } catch (e: Exception) {
                ToastUtils.show("未安装微信App")
            }

        } else if (payType.equals("alipay_app")) {//支付宝app支付
            // info is the order string that setAlipay passes to PayTask.payV2.
            setAlipay(result.data.info)

        } else if (payType.equals("wechat_app")) {//微信app支付

            Log.e("=====", "paytype")
            val wechat_op_payHelper = PaymentHelper()
            // The whole PayAmountEntity goes to PaymentHelper.startWeChatPay, and this method
            // reads no result back from it.
            wechat_op_payHelper.startWeChatPay(this, result.data)

        }

    }

    /**
     * payV2 blocks until the Alipay flow finishes, so it runs on a new thread. Its result map is
     * wrapped in a Message with what 1001 and sent to mHandler, which handles it on the main
     * thread.
     */
    private fun setAlipay(result: String) {

        //调起支付宝支付（客户端）
        val runnable = Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(getActivity())
            // 调用支付接口，获取支付结果
            val result: Map<String, String> = alipay.payV2(result,true);
            val msg = Message()
            msg.what = 1001
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        // 必须异步调用
        Thread(runnable).start()
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity,
     * which is the main thread, so the toasts in handleMessage run on the UI thread. Messages with
     * any other what value are ignored.
     */
    var mHandler: Handler = object : android.os.Handler() {
        @SuppressWarnings("unchecked")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1001) {
                val result = msg.obj as Map<String?, String?>?
                val payAlipayResult = PayAlipayResult(result!!)
                val payResult = payAlipayResult.result// 同步返回需要验证的信息
                val resultStatus: String? = payAlipayResult.resultStatus
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    toast("支付成功")

                } else {
                    Log.e("handleMessage.........", "$resultStatus");
                    toast("支付失败")
                }
            }
        }
    }

    /**
     * Property initializers run when the activity is constructed, so vipLinkText is already set when
     * initView uses it.
     */
    private val vipLinkText = "充值VIP"
    /**
     * 获取vip支付类型
     */
    private fun getVipPayType() {
        EasyHttp.post(this)
            .api(MeResquest.VipPayTypeInfoApi())
            .request(object : HttpCallbackProxy<HttpData<List<VipPayTypeInfoBean>>>(this) {

                override fun onHttpSuccess(result: HttpData<List<VipPayTypeInfoBean>>) {
                    // Stores the list for the next showPayTypeDialog; a dialog that is already
                    // open keeps the value it was given.
                    payTypeInfoBeans = result.data
                }
            })
    }
    /**
     * Reads the payCode query parameter from the new intent's data URI and only logs it; no
     * payment state changes here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val uri = intent.data
        if (uri != null) {
            val payCode = uri.getQueryParameter("payCode")
            Log.e("TAG", "payCode:$payCode")
        }
    }


    /**
     * Set to "YES" by Result and reset to "NO" in onResume once the query has started; any other
     * value means no query is waiting.
     */
    private var isQurey = "NO"

    /**
     * Holds the orderId from the last "YES" Result; doQuery passes it to ThirdHttpManager.getAsync
     * as the address to query.
     */
    var URL: String? = null
    @SuppressLint("SetTextI18n")
    override fun Result(orderId: String, hasPayed: Boolean, resultCode: String) {
        System.err.println("orderId=" + orderId + "resultCode=" + resultCode)
        if (!TextUtils.isEmpty(resultCode) && !TextUtils.isEmpty(orderId)) {
            if (resultCode == "YES") {
                isQurey = resultCode
                URL = orderId
            } else {
                expressErrorCode(resultCode)
            }
        } else if (!TextUtils.isEmpty(resultCode)) {
            expressErrorCode(resultCode)
        }
    }

    override fun onResume() {
        super.onResume()
        // A "YES" result is queried once, on the next resume.
        if (isQurey.equals("YES")) {
            doQuery()
            isQurey = "NO"
        }
    }
    /**
     * Shows the failure toast with the result code appended, for example code "E1" ends the
     * message with E1.
     */
    private fun expressErrorCode(resultCode: String) {
        Toast.makeText(this, "支付失败！失败代码:$resultCode", Toast.LENGTH_SHORT).show()
    }

    private fun doQuery() {
        val thread = Thread {
            // Toast.makeText needs a Looper on the calling thread. This thread gets its own
            // Looper, and loop() keeps it processing the toasts queued from the callback until the
            // callback quits it once the query is answered.
            Looper.prepare()
            ThirdHttpManager.getAsync(URL, object : IThirdHttpListener{
                override fun onResponse(response: Any?) {
                    // The response is expected as a JSON string whose code field is parsed as an
                    // integer.
                    val result = response as String?
                    try {
                        val json = JSONObject(result!!)
                        val code = json.getString("code")
                        // Codes 0, 1, 2 and 3 each show their own toast, any other number shows
                        // none, and a JSONException is only printed.
                        when (code.toInt()) {
                            0 -> {
                                Toast.makeText(this@RechargeActivity, "支付成功！", Toast.LENGTH_SHORT)
                                    .show()
                            }
                            1 -> {
                                Toast.makeText(
                                    this@RechargeActivity,
                                    " 支付处理中（未支付）",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            2 -> {
                                Toast.makeText(this@RechargeActivity, " 支付失败", Toast.LENGTH_SHORT)
                                    .show()
                            }
                            3 -> {
                                Toast.makeText(
                                    this@RechargeActivity,
                                    "支付支无此订单号",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    Looper.myLooper()?.quitSafely()
                }

                // The error path prints the exception and also quits the Looper, so the thread
                // ends whether or not the query got an answer.
                override fun onError(e: Exception) {
                    e.printStackTrace()
                    System.err.println("查询过程出错")
                    Looper.myLooper()?.quitSafely()
                }
            })
            Looper.loop()
        }
        thread.start()
    }



}
