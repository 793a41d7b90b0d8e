/*
 * Collects three identity-card photos and submits them with the name, ID number, code and invite
 * code passed in the launch Bundle. start() writes that Bundle and initView() reads it back, so
 * the key strings in both methods must match. Each image click opens ImageSelectActivity, uploads
 * the first chosen path tagged with type 1, 2 or 3, and previews it with Glide.
 * IdentityCardUploadCallback then stores the returned URL in aimage, bimage or holdimage by that
 * type. The confirm button calls setVerify(), which sends whatever values are held at that moment.
 */
package com.chat.laty.feature.home.me.attestation

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.chat.laty.aop.SingleClick
import com.chat.laty.common.MyActivity
import com.chat.laty.http.request.CommonRequest
import com.chat.laty.http.request.MeResquest
import com.chat.laty.ui.activity.ImageSelectActivity
import com.chat.quelian.R
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * 身份认证
 */
class IdentityCardActivity : MyActivity() {
    private var mRealName: String? = null
    private var mIDcard: String? = null
    private var mCode: String? = null

    /**
     * Overwritten in initView only when the intent carries extras; otherwise it keeps this initial
     * value.
     */
    private var invite_code: String? = ""


    /**
     * Public so IdentityCardUploadCallback can write them; each stays null until its own upload
     * succeeds.
     */
    var aimage: String? = null
    var bimage: String? = null
    var holdimage: String? = null

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            // The type numbers 1, 2 and 3 for front, verso and hand must match the cases in
            // IdentityCardUploadCallback, or the returned URL lands in the wrong field or nowhere.
            R.id.iv_identity_card_front -> ImageSelectActivity.start(this) {
                showDialog()
                // Only the first selected path is used; the upload starts before the preview is
                // drawn, and the dialog is hidden by the callback on success.
                uploadAllImage(it[0], 1)
                Glide.with(this)
                        .load(it[0])
                        .into(findViewById<AppCompatImageView>(com.chat.laty.R.id.iv_identity_card_front))
            }
            R.id.iv_identity_card_verso -> ImageSelectActivity.start(this) {
                showDialog()
                uploadAllImage(it[0], 2)
                Glide.with(this)
                        .load(it[0])
                        .into(findViewById<AppCompatImageView>(com.chat.laty.R.id.iv_identity_card_verso))
            }
            R.id.iv_identity_card_hand -> ImageSelectActivity.start(this) {
                showDialog()
                uploadAllImage(it[0], 3)
                Glide.with(this)
                        .load(it[0])
                        .into(findViewById<AppCompatImageView>(com.chat.laty.R.id.iv_identity_card_hand))
            }
            com.chat.laty.R.id.btn_identity_card_confirm
            -> setVerify()
        }
    }

    override fun getLayoutId(): Int {
        return com.chat.laty.R.layout.activity_identity_card
    }

    override fun initView() {
        if (getIntent().getExtras() != null) {
            // Keys must match start() exactly, including the spelling "RealNmae"; a mismatch
            // leaves the field null.
            mRealName = getIntent().getExtras()!!.getString("RealNmae")
            mIDcard = getIntent().getExtras()!!.getString("IDNumber")
            mCode = getIntent().getExtras()!!.getString("code")
            invite_code = getIntent().getExtras()!!.getString("invite_code")

        }
        //设置点击监听
        setOnClickListener(R.id.iv_identity_card_front, R.id.iv_identity_card_verso, R.id.iv_identity_card_hand, com.chat.laty.R.id.btn_identity_card_confirm)


    }

    override fun initData() {
        val hintView: AppCompatTextView = findViewById(com.chat.laty.R.id.tv_identity_card_hint)
        hintView.text =   getString(com.chat.laty.R.string.identity_card_hint)
    }


private fun uploadAllImage(imagePath: String, type: Int) {
    // The callback receives the type so it can route the returned URL to the matching image field.
    var f = File(imagePath)

        // The configured builder is not applied to the request below
        val client: OkHttpClient.Builder =
                EasyConfig.getInstance().client.newBuilder()
        client.readTimeout(30000, TimeUnit.MILLISECONDS)
        client.writeTimeout(30000, TimeUnit.MILLISECONDS)
        client.connectTimeout(30000, TimeUnit.MILLISECONDS)


        // The file is posted with the event "verify"; the request is tied to this activity as its
        // lifecycle owner.
        EasyHttp.post(this)
                .api(CommonRequest.LocalUploadApi().setFile(f).setEvent("verify"))
                .request(IdentityCardUploadCallback(this, type))

}

    /**
     * Sends the current field values as they stand, so an image whose upload has not yet succeeded
     * is sent as null.
     */
    private fun setVerify() {
        EasyHttp.post(this)
                .api(MeResquest.VerifyApi()
                        .setCode(mCode)
                        .setTruename(mRealName)
                        .setIdcard(mIDcard)
                        .setAimage(aimage)
                        .setBimage(bimage)
                        .setHoldimage(holdimage)
                        .setInviteCode(invite_code))
                .request(IdentityCardVerifyCallback(this))


    }


    companion object {
        /**
         * For example, start("A", "123", "c", "i") puts four strings under RealNmae, IDNumber,
         * code and invite_code, which initView later reads into the matching fields.
         */
        fun start(realName: String, IDcard: String, code: String, invite_code: String) {
            var bundle =Bundle()
            bundle.putString("RealNmae", realName)
            bundle.putString("IDNumber", IDcard)
            bundle.putString("code", code)
            bundle.putString("invite_code", invite_code)
            ActivityUtils.startActivity(bundle, IdentityCardActivity::class.java)
        }
    }
}
