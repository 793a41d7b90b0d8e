/*
 * Each function sends one EasyHttp request bound to the given MyActivity and acts on the reply
 * inside its callback. Depending on the function, the callback toggles a view, writes wallet
 * values to SpConfigUtils, updates the HxInitHelper contact-remark map and posts a LiveEventBus
 * event, or hands parsed data to a caller lambda. Replies arrive asynchronously, so callers must
 * react inside the lambda, not after the function returns. The object itself holds no state
 * between calls. downLoadVoice is the only function that streams to a file instead of parsing a
 * reply.
 */
package com.chat.laty.hayne

import android.util.Log
import android.view.View
import com.chat.laty.common.MyActivity
import com.chat.laty.feature.home.dynamic.entity.UserInfoEntity
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.DynamicRequest
import com.chat.laty.http.request.GiftRequest
import com.chat.laty.http.request.MeResquest
import com.chat.laty.http.request.UserOperationRequest
import com.chat.laty.sp.SpConfigUtils
import com.chat.laty.ui.bean.ChatGiftListBean
import com.chat.laty.ui.bean.ReplyListBean
import com.chat.laty.ui.bean.UserDisplayStatus
import com.chat.laty.ui.bean.UserFeeBean
import com.chat.laty.entity.UserFollowStatusEntity
import com.chat.laty.feature.home.me.entity.WalletEntity
import com.chat.laty.easeutil.HxInitHelper
import com.google.gson.Gson
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.http.listener.OnDownloadListener
import com.hjq.http.listener.OnHttpListener
import com.hjq.http.model.HttpMethod
import com.hjq.toast.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import java.io.File
import java.util.Objects

object PersonalCenterUtil {

    /**
     * Posts user_id to AddGuestsApi; the success callback is empty, so nothing is done with the
     * reply.
     */
    fun addGuests(instance: MyActivity, user_id: String) {
        EasyHttp.post(instance).api(MeResquest.AddGuestsApi()
                .setID(user_id)).request(object : HttpCallbackProxy<HttpData<Any?>>(instance) {
            override fun onHttpSuccess(data: HttpData<Any?>) {

            }
        })
    }

    /**
     * Visibility follows the server's is_follow flag: with 1 the view is hidden; with any other
     * value (0, 2, …) it is shown.
     */
    fun getUserStatus(instance: MyActivity, user_id: String, view: View) {
        EasyHttp.post(instance)
                .api(UserOperationRequest.UserFollowStatusApi().setId(user_id))
                .request(object : HttpCallbackProxy<HttpData<UserFollowStatusEntity>>(instance) {

                    override fun onHttpSuccess(result: HttpData<UserFollowStatusEntity>) {
                        if (result.data.is_follow == 1) {
                            view.visibility = View.GONE
                        } else {
                            view.visibility = View.VISIBLE
                        }
                    }
                })
    }


    /**
     * Asks for page 1 with 500 rows, so at most the first 500 gifts reach action. The whole reply
     * is logged as JSON before data.data is passed on.
     */
    fun getGiftList(instance: MyActivity, action: (ChatGiftListBean) -> Unit) {

        EasyHttp.post(instance)
                .api(GiftRequest.GiftListApi().setListRows(500)
                        .setPage(1))
                .request(object : HttpCallbackProxy<HttpData<ChatGiftListBean>>(instance) {
                    override fun onHttpSuccess(data: HttpData<ChatGiftListBean>) {
                        Log.e("礼物列表==", Gson().toJson(data))
                        action.invoke(data.data)
                    }

                })
    }

    /**
     * Only the price string of UserFeeBean reaches the caller; other fields of the reply are
     * dropped.
     */
    fun loadMeFee(instance: MyActivity, userId: String, type: String, action: (String) -> Unit) {
        EasyHttp.post(instance)
                .api(MeResquest.UserFeeApi().setType(type).setUserId(userId))
                .request(object : MyHttpListener<HttpData<UserFeeBean>>() {
                    override fun onHttpSuccess(result: HttpData<UserFeeBean>) {
                        action.invoke(result.data.price)
                    }

                })
    }

    /**
     * Writes money to the diamond value and score to the inte value in SpConfigUtils. Code that
     * reads SpConfigUtils.getUserDiamond() sees the new amount only after this callback has run.
     * The last log reads the stored value back to confirm the write.
     */
    fun getUserProperty(instance: MyActivity) {
        EasyHttp.post(instance).api(MeResquest.UserPropertyApi())
                .request(object : HttpCallbackProxy<HttpData<WalletEntity>>(instance) {
                    override fun onHttpSuccess(data: HttpData<WalletEntity>) {
                        Log.e("我的钱包==", Gson().toJson(data))
                        SpConfigUtils.setUserDiamond(data.data.money)
                        SpConfigUtils.setUserInte(data.data.score)
                        Log.e("我的钱包==", SpConfigUtils.getUserDiamond())
                    }

                })
    }

    /**
     * This is the same 500-row, page-1 request as getGiftList, plus setVipOnly("4"). It uses a
     * plain OnHttpListener, so a failure shows e.message as a toast.
     */
    fun getVipGift(instance: MyActivity, action: (ChatGiftListBean) -> Unit) {
        EasyHttp.post(instance)
                .api(GiftRequest.GiftListApi().setListRows(500)
                        .setPage(1).setVipOnly("4"))
                .request(object : OnHttpListener<HttpData<ChatGiftListBean>> {

                    override fun onHttpSuccess(result: HttpData<ChatGiftListBean>) {
                        action.invoke(result.getData())
                    }

                    override fun onHttpFail(e: Throwable) {
                        ToastUtils.show(e.message)
                    }
                })
    }

    /**
     * This is identical to getVipGift except that it passes setVipOnly("0").
     */
    fun getRoomGiftList(instance: MyActivity, action: (ChatGiftListBean) -> Unit) {
        EasyHttp.post(instance)
                .api(GiftRequest.GiftListApi().setListRows(500)
                        .setPage(1).setVipOnly("0"))
                .request(object : OnHttpListener<HttpData<ChatGiftListBean>> {

                    override fun onHttpSuccess(result: HttpData<ChatGiftListBean>) {
                        action.invoke(result.getData())
                    }

                    override fun onHttpFail(e: Throwable) {
                        ToastUtils.show(e.message)
                    }
                })
    }

    /**
     * Requests page 1 with 50 rows and type "gift". The reply shares the ChatGiftListBean type
     * with the gift-list functions.
     */
    fun getMyPacksack(instance: MyActivity, action: (ChatGiftListBean) -> Unit) {
        EasyHttp.post(instance)
                .api(MeResquest.MyPacksackApi().setListRows("50").setPage("1").setType("gift"))
                .request(object : OnHttpListener<HttpData<ChatGiftListBean>> {

                    override fun onHttpSuccess(result: HttpData<ChatGiftListBean>) {
                        action.invoke(result.getData())
                    }

                    override fun onHttpFail(e: Throwable) {
                        ToastUtils.show(e.message)
                    }
                })
    }

    fun loadReplyList(instance: MyActivity, action: (HttpData<ReplyListBean>) -> Unit) {
        EasyHttp.post(instance).api(MeResquest.ReplyListApi()
                .setListRows("100")
                .setPage("1"))
                .request(object : MyHttpListener<HttpData<ReplyListBean>>() {
                    override fun onHttpSuccess(result: HttpData<ReplyListBean>) {
                        // The outer data, its inner list, and the list's emptiness are each
                        // checked in turn. A missing or empty list shows a fixed toast and never
                        // calls action. For example, a reply whose list has 0 items ends here, so
                        // callers must not wait on action.
                        if (result.data == null || result.data!!.data == null || result.data!!.data!!.isEmpty()) {
                            ToastUtils.show("您还没有添加打招呼语")
                        } else {
                            action.invoke(result)
                        }
                    }
                })
    }

    /**
     * On success this shows the server's msg and hides the view, matching getUserStatus, which
     * also hides the view once is_follow is 1.
     */
    fun setFollowData(instance: MyActivity, user_id: String, view: View) {
        EasyHttp.post(instance)
                .api(UserOperationRequest.UserFollowApi().setId(user_id))
                .request(object : HttpCallbackProxy<HttpData<Any?>>(instance) {

                    override fun onHttpSuccess(data: HttpData<Any?>) {
                        ToastUtils.show(data.msg)
                        view.visibility = View.GONE
                    }
                })
    }

    /**
     * The remark is saved locally only after the server accepts it.
     */
    fun setUserRemark(instance: MyActivity, remark: String, ease_userName: String, action: (String) -> Unit) {
        EasyHttp.post(instance)
                .api(MeResquest.SaveUserRemark().setEasemobUsername(ease_userName).setRemark(remark))
                .request(object : HttpCallbackProxy<HttpData<Objects>>(instance) {
                    override fun onHttpSuccess(result: HttpData<Objects>) {
                        // The local remark map is updated before the event below is posted, so
                        // observers of "receive_msg" read the new remark when they refresh.
                        HxInitHelper.getInstance().getContactsRemarks().put(ease_userName, remark)
                        Log.e("PersonalCenterActivity", "setUserRemark onSuccess")
                        // An empty string is posted on "receive_msg"; the payload carries nothing,
                        // and only the event itself matters.
                        LiveEventBus.get<String>("receive_msg").post("")
                        action.invoke("")
                    }

                })

    }

    /**
     * Hands the whole UserInfoEntity from result.data to action.
     */
    fun getUserInfo(instance: MyActivity, user_id: String, action: (UserInfoEntity) -> Unit) {
        EasyHttp.post(instance)
                .api(DynamicRequest.GetUserInfoApi().setUserId(user_id))
                .request(object : HttpCallbackProxy<HttpData<UserInfoEntity>>(instance) {

                    override fun onHttpSuccess(result: HttpData<UserInfoEntity>) {
                        val data: UserInfoEntity = result.data
                        action.invoke(data)
                    }
                })

    }

    fun setUserDisplayStatus(instance: MyActivity, targetId: String, displayStatus: String, action: (String) -> Unit) {
        // The token is read from SpConfigUtils at call time and sent along with the target and
        // status.
        EasyHttp.post(instance).api(MeResquest.SetUserDisplayStatus().setTargetId(targetId).setStatus(displayStatus).setToken(SpConfigUtils.getToken()))
                .request(object : HttpCallbackProxy<HttpData<Objects>>(instance) {
                    override fun onHttpSuccess(result: HttpData<Objects>) {
                        // On success the caller gets back the same displayStatus it asked for.
                        action.invoke(displayStatus)
                    }

                    override fun onHttpFail(throwable: Throwable) {
                        // On failure the caller gets "3" instead of the requested status, so
                        // success and failure arrive through the same lambda as different strings.
                        action.invoke("3")
                    }
                })
    }

    /**
     * This maps the reply's exist flag to the Boolean passed to action. No failure handler is
     * overridden here, so action is not called when the request fails.
     */
    fun getUserDisplayStatus(instance: MyActivity, targetId: String, action: (Boolean) -> Unit) {
        EasyHttp.post(instance).api(MeResquest.GetUserDisplayStatus().setTargetId(targetId).setToken(SpConfigUtils.getToken()))
                .request(object : HttpCallbackProxy<HttpData<UserDisplayStatus>>(instance) {
                    override fun onHttpSuccess(result: HttpData<UserDisplayStatus>) {
                        action.invoke(result.data.exist)
                    }
                })
    }

    /**
     * Downloads url with GET into file. The call returns at once, and every listener callback only
     * logs, so the caller gets no signal of completion or failure.
     */
    fun downLoadVoice(instance: MyActivity, url: String, file: File) {
        EasyHttp.download(instance)
                .method(HttpMethod.GET)
                .file(file)
                .url(url)
                .listener(object : OnDownloadListener {

                    override fun onDownloadStart(file: File) {
                        Log.e("luyin onStart", "开始下载")
                    }

                    // Each progress update is logged as its integer value.
                    override fun onDownloadProgressChange(file: File, progress: Int) {
                        Log.e("luyin onProgress", progress.toString())
                    }

                    override fun onDownloadSuccess(file: File) {
                        Log.e("luyin onProgress", file.absolutePath)
                    }

                    // A failure logs only the target path, not the throwable.
                    override fun onDownloadFail(file: File, e: Throwable) {
                        Log.e("luyin onError", file.absolutePath)
                    }

                    override fun onDownloadEnd(file: File) {
                        Log.e("luyin onEnd", file.absolutePath)
                    }
                })
                .start()
    }


}
