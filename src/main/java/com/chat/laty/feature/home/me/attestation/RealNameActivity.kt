/*
 * Collects the data for real-name verification and submits it to the server: real name, ID number,
 * three ID photos, an invite code, and a phone number with SMS code when needed. start passes type
 * and mobile in a Bundle. initData reads them, prefills from the server when type is "2", and
 * hides the phone and code rows when a mobile is given. Each photo tap picks an image, uploads it
 * and stores the returned URL in aimage, bimage or holdimage. Those fields are the shared state
 * that the confirm handler checks and setVerify sends. setVerify runs only after the user commits
 * in the tips dialog, and it closes the page on success.
 */
package com.chat.laty.feature.home.me.attestation

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.RegexUtils
import com.bumptech.glide.Glide
import com.chat.laty.R
import com.chat.laty.aop.SingleClick
import com.chat.laty.common.MyActivity
import com.chat.laty.feature.home.dynamic.entity.ImageUrlEntity
import com.chat.laty.feature.home.me.entity.UserCenterEntity
import com.chat.laty.feature.home.me.entity.VerifyInfoEntity
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.CommonRequest
import com.chat.laty.http.request.LoginRequest
import com.chat.laty.http.request.MeResquest
import com.chat.laty.other.AppConfig
import com.chat.laty.ui.activity.BrowserActivity
import com.chat.laty.ui.activity.ChatMessageActivity
import com.chat.laty.ui.activity.ImageSelectActivity
import com.chat.laty.ui.dialog.RealAuthTipsDialog
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.http.listener.OnHttpListener
import com.hjq.widget.view.ClearEditText
import com.hjq.widget.view.CountdownView

import java.io.File
import java.util.concurrent.TimeUnit

/**
 *    desc   : 实名认证页面
 */
class RealNameActivity : MyActivity() {
    /**
     * Decides whether setVerify sends an SMS code. Empty means the phone and code rows stay
     * visible and the typed code is sent.
     */
    private var mobile = ""
    /**
     * Server URLs of the three ID photos, set by uploadAllImage or by getVerifyInfo. An empty
     * value makes the confirm check stop with a toast.
     */
    var aimage =""
    var bimage=""
    var holdimage=""
    /**
     * Filled from the invite-code field only at submit time, so it may be empty.
     */
    private var inviteCode:String=""
    companion object{
        /**
         * Type "2" makes initData prefill the form from the saved verification info. Any other
         * value leaves the form blank.
         */
        fun start(type:String,mobile:String){
            val bundle=Bundle()
            bundle.putString("type",type)
            bundle.putString("mobile",mobile)
            ActivityUtils.startActivity(bundle, RealNameActivity::class.java)
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_real_name
    }

    override fun initView() {
        // Every listed view is routed to onClick below, including the countdown view, which
        // doubles as the send-code button.
        setOnClickListener(R.id.kefu_tv,R.id.cv_real_name_countdown,R.id.iv_real_name_front,R.id.iv_real_name_verso,R.id.iv_real_name_hand,
            R.id.btn_real_name_confirm)
        findViewById<AppCompatTextView>(R.id.tv_real_name_hint).text=getString(R.string.identity_card_hint)
    }

    override fun initData() {
        val bundle = intent.extras
        if (bundle!=null){
            val type= bundle.getString("type").toString()
            // getString returns null for a missing extra, and Kotlin's toString on null gives the
            // text "null". That text counts as non-empty and hides the phone rows.
            mobile= bundle.getString("mobile").toString()
            if (type=="2"){
                getVerifyInfo()
            }
            if (mobile.isNotEmpty()){
                findViewById<LinearLayout>(R.id.ll_mobile).visibility=View.GONE
                findViewById<LinearLayout>(R.id.ll_code).visibility=View.GONE
            }

        }
        // Both spans cover end-exclusive indices 9 to 15 of the agreement string. That is
        // characters 9 through 14, six in all, which become clickable and coloured.
        val builder = SpannableStringBuilder()
        builder.append(getString(R.string.real_name_agreement))
        // 开启点击事件
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                BrowserActivity.start(context, "https://app.example/yonghuxieyi2.html")
            }
        }, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) // 第 9 到第 15 个字符为可点击的协议部分
        findViewById<AppCompatTextView>(R.id.tv_real_name_agreement).text=builder
        // 设置前景色
        builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(this,R.color.fe016b)), 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 开启点击事件
        findViewById<AppCompatTextView>(R.id.tv_real_name_agreement).movementMethod= LinkMovementMethod.getInstance()
        findViewById<AppCompatTextView>(R.id.tv_real_name_agreement).text=builder

    }
    /**
     * 获取用户协议
     */
    private fun getUserAgreement() {
        EasyHttp.post(this).api(CommonRequest.UserAgreementApi()).request(object : OnHttpListener<HttpData<String?>> {
            override fun onHttpSuccess(result: HttpData<String?>) {
               BrowserActivity.start(activity, result.getData())
            }
            override fun onHttpFail(e: Throwable) {
                toast(e.message)
            }
        })
    }
    /**
     * 获取验证码
     */
    private fun getSmsCode() {
        // Sends the phone field as typed, with event "verify". onClick has already checked that it
        // is 11 characters long.
        EasyHttp.post(this)
            .api(LoginRequest.GetCodeApi().setMobile(findViewById<ClearEditText>(R.id.et_real_name_phone).text.toString()).setEvent("verify"))
            .request(object : HttpCallbackProxy<HttpData<Any?>>(this) {
                override fun onHttpSuccess(data: HttpData<Any?>) {
                    toast(R.string.common_code_send_hint)
                    // Starting the countdown disables repeated sends until it runs out.
                    findViewById<CountdownView>(R.id.cv_real_name_countdown).start()
                }
                override fun onHttpFail(e: Throwable) {
                    toast(e.message)
                    findViewById<CountdownView>(R.id.cv_real_name_countdown).start()
                }
            })
    }
    /**
     * 获取实名信息
     */
    private fun getVerifyInfo() {
        // Prefills name, ID and the three photo URLs so a resubmission can pass the confirm checks
        // without new uploads. The server's msg is then shown as a toast.
        EasyHttp.post(this).api(MeResquest.VerifyInfoApi())
            .request(object : HttpCallbackProxy<HttpData<VerifyInfoEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<VerifyInfoEntity>) {
                    findViewById<ClearEditText>(R.id.et_real_name_name).setText(result.data.info.truename)
                    findViewById<ClearEditText>(R.id.et_real_name_ID).setText(result.data.info.idcard)
                    aimage=result.data.info.aimage
                    bimage=result.data.info.bimage
                    holdimage=result.data.info.holdimage
                    // Previews load the stored server URLs here, unlike uploadAllImage, which
                    // previews the local file.
                    Glide.with(this@RealNameActivity).load(aimage).into( findViewById<AppCompatImageView>(R.id.iv_real_name_front))
                    Glide.with(this@RealNameActivity).load(bimage).into( findViewById<AppCompatImageView>(R.id.iv_real_name_verso))
                    Glide.with(this@RealNameActivity).load(holdimage).into( findViewById<AppCompatImageView>(R.id.iv_real_name_hand))
                    toast(result.data.info.msg)
                }
            })
    }
    /**
     * 上传图片
     */
    private fun uploadAllImage(imagePath:String,type:Int) {
        // The caller shows the progress dialog before this runs, so both callbacks must hide it.
        val file = File(imagePath)
        val build = EasyConfig.getInstance().client.newBuilder()
        build.readTimeout(30000, TimeUnit.MILLISECONDS)
        build.writeTimeout(30000, TimeUnit.MILLISECONDS)
        build.connectTimeout(30000, TimeUnit.MILLISECONDS)
        EasyHttp.post(this)
            .api(CommonRequest.LocalUploadApi().setFile(file).setEvent("verify"))
            .request(object : HttpCallbackProxy<HttpData<ImageUrlEntity>>(this){
                override fun onHttpSuccess(data: HttpData<ImageUrlEntity>) {
                    hideDialog()
                    // Type 1 is the front, 2 the back and 3 the hand-held photo. Any other value
                    // stores nothing. The server URL is kept for submission, but the preview loads
                    // the local imagePath.
                    when (type) {
                        1 -> {
                            aimage=data.data.url
                            Glide.with(this@RealNameActivity).load(imagePath).into( findViewById<AppCompatImageView>(R.id.iv_real_name_front))
                        }
                        2 -> {
                            bimage=data.data.url
                            Glide.with(this@RealNameActivity).load(imagePath).into( findViewById<AppCompatImageView>(R.id.iv_real_name_verso))
                        }
                        3 -> {
                            holdimage=data.data.url
                            Glide.with(this@RealNameActivity).load(imagePath).into( findViewById<AppCompatImageView>(R.id.iv_real_name_hand))
                        }
                    }

                }

                // On failure the stored URL for that slot keeps its previous value, which may
                // still be empty.
                override fun onHttpFail(e: Throwable) {
                    hideDialog()
                }
            })
    }
    /**
     * Null when mobile is known, otherwise the text of the code field at submit time.
     */
    private var mCode:String?=null
    private fun setVerify(){
        // A code is sent only when mobile is empty, as only then the phone and code rows are shown.
        // With a known mobile the request carries a null code.
        mCode=if (mobile.isNotEmpty()){
            null
        }else{
            findViewById<ClearEditText>(R.id.et_real_name_code).text.toString()
        }

        inviteCode=findViewById<EditText>(R.id.et_real_name_invite_code).text.toString()
        // Names, ID and invite code are read from the fields when the request is built, not when
        // the dialog opened. The image URLs come from the fields set by upload or prefill.
        EasyHttp.post(this).api(MeResquest.VerifyApi().setCode(mCode)
            .setTruename( findViewById<ClearEditText>(R.id.et_real_name_name).text.toString())
            .setIdcard(findViewById<ClearEditText>(R.id.et_real_name_ID).text.toString())
            .setAimage(aimage).setBimage(bimage).setInviteCode(inviteCode).setHoldimage(holdimage))
            .request(object : HttpCallbackProxy<HttpData<UserCenterEntity>>(this) {

                // Only the success path is overridden, so the page stays open after a failure.
                override fun onHttpSuccess(result: HttpData<UserCenterEntity>) {
                    toast(result.msg)
                    finish()
                }
            })
    }
    @SingleClick
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.cv_real_name_countdown -> {
                // Only the length is checked. For example, "1380013800" (10 characters) is
                // rejected before any request.
                if (findViewById<ClearEditText>(R.id.et_real_name_phone).text.toString().length!=11){
                    toast(R.string.common_phone_input_error)
                    return
                }
                getSmsCode()
            }
            R.id.iv_real_name_front ->{
                // The picker callback gets a list of paths and uses the first. Types 1, 2 and 3
                // match the slots handled in uploadAllImage.
                ImageSelectActivity.start(this){data ->
                    showDialog()
                    uploadAllImage(data[0],1)
                }
            }
            R.id.iv_real_name_verso ->{
                ImageSelectActivity.start(this) { data ->
                    showDialog()
                    uploadAllImage(data[0],2)
                }
            }
            R.id.iv_real_name_hand ->{
                ImageSelectActivity.start(this) { data ->
                    showDialog()
                    uploadAllImage(data[0],3)
                }
            }
            R.id.btn_real_name_confirm ->{
                // The checks run in order, and the first failure toasts and returns. Empty name,
                // then ID number, then front, back and hand-held photo.
                if (findViewById<ClearEditText>(R.id.et_real_name_name).text.toString().isEmpty()){
                    toast("真实姓名不能为空")
                    return
                }
                // The ID must pass RegexUtils.isIDCard18Exact, so a 15-digit number is refused.
                if (!RegexUtils.isIDCard18Exact(findViewById<ClearEditText>(R.id.et_real_name_ID).text.toString())){
                    toast("请输入正确的身份证号")
                    return
                }
                if (aimage.isEmpty()){
                    toast("身份证正面未上传")
                    return
                }
                if (bimage.isEmpty()){
                    toast("身份证反面未上传")
                    return
                }
                if (holdimage.isEmpty()){
                    toast("手持身份证图片未上传")
                    return
                }
                // The dialog shows the entered name and ID for a last check. Nothing is sent until
                // its commit listener fires.
                val commitAuthInfoDialog = RealAuthTipsDialog(this, R.style.home_vip_dialog)
                commitAuthInfoDialog.show()
                commitAuthInfoDialog.setNameAndID(findViewById<ClearEditText>(R.id.et_real_name_name).text.toString(),findViewById<ClearEditText>(R.id.et_real_name_ID).text.toString())
                commitAuthInfoDialog.setOnCommitInfoListener{

                    setVerify()
                }
            }
            R.id.kefu_tv ->{
                // Opens a chat with the account configured as AppConfig.HX_KEFU_NAME.
                ChatMessageActivity.actionStart(this,AppConfig.HX_KEFU_NAME,1)
            }

        }
    }
}
