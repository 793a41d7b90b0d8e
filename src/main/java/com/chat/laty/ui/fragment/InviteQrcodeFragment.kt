/*
 * Fetches an invite link from the server, turns it into a QR code and lets the user share or save
 * a snapshot of the QR layout. Control runs from initData to getMyIninvite, then to createQrcode
 * on a worker thread, then to showQrcode on the UI thread, which fills shareBitmap. Each share
 * button returns early while shareBitmap is null, so nothing can be shared or saved until that
 * chain finishes. onDestroy recycles the snapshot.
 */
package com.chat.laty.ui.fragment

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import com.chat.laty.R
import com.chat.laty.aop.Permissions
import com.chat.laty.aop.SingleClick
import com.chat.laty.common.MyActivity
import com.chat.laty.common.MyFragment
import com.chat.laty.feature.home.me.entity.MyIninviteEntity
import com.chat.laty.hayne.MyAppUtils
import com.chat.laty.hayne.QRCodeUtil
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.MeResquest
import com.chat.quelian.wxapi.WeChatShare
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

class InviteQrcodeFragment : MyFragment<MyActivity>() {
    /**
     * Set from the response's invite_url, and createQrcode asserts it non-null, so it must be
     * filled before that call.
     */
    var inviteUrl: String? = null
    /**
     * Holds a snapshot of the rlQrcodeLayer view, not the raw QR bitmap, so shared and saved
     * images show the whole layer.
     */
    private var shareBitmap: Bitmap? = null
    
    override fun getLayoutId(): Int {
        return R.layout.aa_invite_friend2
    }
    
    override fun initView() {
        setOnClickListener(
            R.id.tvShareTimeline,R.id.tvShareWechat,R.id.tvShareSave
        )
    }
    
    override fun initData() {
        getMyIninvite()
    }
    
    @SingleClick
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvShareTimeline -> {
                shareBitmap?:return
                // This call matches the tvShareWechat branch except for its last argument, which
                // is 0 here and 1 there.
                WeChatShare.shareImg(
                    context, shareBitmap,"同城速配语音交友","你附近的她正在这里开派对，一起来嗨吧~", 0
                )
            }
            R.id.tvShareWechat -> {
                shareBitmap?:return
                WeChatShare.shareImg(
                    context, shareBitmap,"同城速配语音交友","你附近的她正在这里开派对，一起来嗨吧~", 1
                )
            }
            R.id.tvShareSave -> {
                shareBitmap?:return
                saveShareQrcode()
            }
            else -> {}
        }
    }
    
    @Permissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
    private fun saveShareQrcode() {
        // The save runs off the main thread, and no result or error is reported back to the
        // screen.
        Thread(Runnable {
            MyAppUtils.saveBitmapToGallery(shareBitmap!!,context!!, null)
        }).start()
    }
    
    
    companion object {
        fun newInstance(): InviteQrcodeFragment {
            return InviteQrcodeFragment()
        }
    }
    
    private fun getMyIninvite() {
        EasyHttp.post(this)
            .api(MeResquest.MyIninviteApi().setPackageName("laty"))
            .request(object : HttpCallbackProxy<HttpData<MyIninviteEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<MyIninviteEntity>) {
                    inviteUrl = data.getData()!!.invite_url
                    createQrcode()
                }
            })
    }
    
    fun createQrcode(){
        Thread(Runnable {
            // A null result ends the worker quietly, which leaves the screen without a QR code and
            // sharing disabled.
            val bitmap = QRCodeUtil.createQRCodeBitmap(inviteUrl!!, 300, null)
            if (bitmap == null) {
                return@Runnable
            }
            showQrcode(bitmap)
        }).start()
    }
    
    private fun showQrcode(bitmap: Bitmap) {
        // If the fragment is detached by the time generation finishes, or its view is gone by the
        // time the posted code runs, the bitmap is dropped.
        if (activity!=null){
            activity!!.runOnUiThread(Runnable {
                hideDialog()
                view?.findViewById<ImageView>(R.id.ivQrcode)?.setImageBitmap(bitmap)
                // The snapshot is taken after the QR image is set, within the same UI-thread task.
                shareBitmap = MyAppUtils.viewToBitmap(view?.findViewById<View>(R.id.rlQrcodeLayer) ?: return@Runnable)
            })
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        shareBitmap?:return
        // This check keeps an already recycled bitmap from being recycled a second time.
        if (!shareBitmap!!.isRecycled) {
            shareBitmap?.recycle()
        }
    }
    
}
