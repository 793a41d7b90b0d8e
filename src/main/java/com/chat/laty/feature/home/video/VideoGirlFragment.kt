/*
 * Lists users from the video user API in a two-column grid. Tapping a card opens that user's
 * profile, and tapping its call button starts a call in steps. First a server charge request is
 * made (callStatus). On success a JSON CallBean invitation goes to the peer over the Agora RTM
 * client (sendMessageToPeer). If RTM reports the local side as offline, loginRtm logs in and
 * restarts the whole chain. Certain login errors fetch a fresh token through getRtmToken and
 * retry, and the shared rtmTokenFetched flag limits this to one token fetch per run of failures.
 */
package com.chat.laty.feature.home.video

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.chat.laty.R
import com.chat.laty.call.CallBean
import com.chat.laty.common.MyActivity
import com.chat.laty.common.MyFragment
import com.chat.laty.easeutil.HxInitHelper
import com.chat.laty.feature.home.index.entity.MakeFriendBean
import com.chat.laty.feature.home.video.activity.VideoGirlTipsActivity
import com.chat.laty.feature.home.video.adapter.VideoGirlAdapter
import com.chat.laty.hayne.MyHttpListener
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.JoinRoomRequest
import com.chat.laty.http.request.MeResquest
import com.chat.laty.sp.SpConfigUtils
import com.chat.laty.ui.activity.PersonVideoActivity
import com.chat.laty.ui.bean.CallStatusBean
import com.chat.laty.ui.dialog.RechargeTipsDialog
import com.google.gson.Gson
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.http.listener.OnHttpListener
import com.hjq.toast.ToastUtils
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmMessage
import kotlinx.android.synthetic.main.fragment_video_girl.*

/**
 * desc   : 视频聊天-->美女列表 Fragment
 */
class VideoGirlFragment : MyFragment<MyActivity>(){


    companion object {
        fun newInstance(): VideoGirlFragment {
            return VideoGirlFragment()
        }
    }

    private val TAG = javaClass.simpleName

    private var mVideoGirlAdapter :VideoGirlAdapter?=null

    // The adapter is built on this list; later results arrive through setNewData.
    private var mList = ArrayList<MakeFriendBean.DataBean>()

    private var PageNum= 1
    private var mType = ""
    private var gender = ""
    private var min_age = ""
    private var max_age = ""


    override fun initView() {
        video_girl_rv.layoutManager = GridLayoutManager(activity,2)

        mVideoGirlAdapter = VideoGirlAdapter(mList)
        video_girl_rv.adapter = mVideoGirlAdapter

        mVideoGirlAdapter!!.setOnItemClickListener { adapter, view, position ->
            var intent = Intent(activity, PersonVideoActivity::class.java)
            // The profile screen receives the user's id as a string extra under "user_id".
            intent.putExtra("user_id", mVideoGirlAdapter!!.data[position].id.toString())
            startActivity(intent)
        }

        //点击通话
        mVideoGirlAdapter!!.setOnItemChildClickListener { adapter, view, position ->

            when (view.id) {
                R.id.video_girl_call_tv -> run {

                    var dataBean = adapter.data[position] as MakeFriendBean.DataBean
                    var userid = dataBean.id.toString()
                    var easeid = dataBean.easemob_username
                    // The grid's call button always starts a video call, so sendMessageToPeer
                    // later sets callType 2.
                    callStatus("video",userid,easeid)
                }
            }
        }
        // Registers this fragment's onClick for the apply button through the base class helper.
        setOnClickListener(R.id.video_girl_sq_iv)//视频申请
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.video_girl_sq_iv -> { //视频申请
                startActivity(VideoGirlTipsActivity::class.java)
            }
        }
    }

    override fun initData() {
        getFriendList()
    }


    private fun getFriendList() {

        EasyHttp.post(this)
                .api(MeResquest.UserVideoApi())
                .request(object : MyHttpListener<HttpData<MakeFriendBean>>() {
                    override fun onHttpSuccess(result: HttpData<MakeFriendBean>) {

                        // A null or empty list leaves the grid unchanged, so on a first load it
                        // stays empty.
                        if (result.data != null  && result.data?.data!=null && result.data?.data!!.size > 0) {
                            mVideoGirlAdapter!!.setNewData(result.data?.data)
                        }
                    }
                })
    }



    private fun callStatus(callType:String,userId:String,easeUserName :String){

        Log.e(TAG,"toUserId===="+userId+"    fromUserId===="+SpConfigUtils.getUserId())

        // Requests the "launch" step of a call with total time and voice id both "0". The msg in
        // the server's reply is passed along so it can be shown if the peer turns out to be
        // offline.
        EasyHttp.post(this)
                .api(MeResquest.CallChargeApi()
                        .setFromUserId(SpConfigUtils.getUserId())
                        .setToUserId(userId)
                        .setRocessNode("launch")
                        .setTotalTime("0")
                        .setType(callType)
                        .setVoiceId("0"))

                .request(object : OnHttpListener<HttpData<CallStatusBean>> {
                    override fun onHttpSuccess(result: HttpData<CallStatusBean>) {

                        sendMessageToPeer(callType,userId,easeUserName,result.msg)
                    }

                    override fun onHttpFail(e: Throwable) {

                        // A failure whose message mentions the balance (余额) opens the recharge
                        // dialog with tips type 1; any other failure shows its message as a toast.
                        if (e.message!!.contains("余额")) {
                            val dialog = RechargeTipsDialog(activity!!, R.style.home_vip_dialog)
                            dialog.show()
                            dialog.setTipsType(1)
                        }else{
                            toast(e.message)
                        }
                    }
                })


    }

    private fun sendMessageToPeer(callType:String,userId:String,easeUserName :String,msg:String) {

        val bean = CallBean()
        // "video" maps to 2 and any other type to 1.
        bean.callType = if(callType == "video") 2 else 1
        // The channel name comes from the locally stored unique id, so the receiver learns which
        // channel to join from this invitation.
        bean.channelName = SpConfigUtils.getUniqueId()
        bean.hxName = SpConfigUtils.getEaseUserName()
        bean.inviteHxName = easeUserName
        bean.userName = SpConfigUtils.getNickName()
        bean.userIcon = SpConfigUtils.getAvatar()
        bean.callUserType = 1
        bean.action = 0
        Log.e(TAG,bean.toString())

        //发送信令消息
        if (null == HxInitHelper.getInstance().getmRtmClient()) {
            // The call attempt ends here with only a log line and nothing shown to the user.
            Log.e(TAG,"sendMessageToPeer failed: RtmClient is null")
            return
        }
        // The message body is the Gson JSON of the CallBean, so the receiving side must parse this
        // same shape.
        val message: RtmMessage = HxInitHelper.getInstance().getmRtmClient().createMessage(Gson().toJson(bean))
        // The peer is addressed by the app user id, not by the easemob name; the easemob name
        // travels inside the payload as inviteHxName.
        HxInitHelper.getInstance().getmRtmClient().sendMessageToPeer(userId, message, null, object : ResultCallback<Void>{
                    override fun onSuccess(aVoid: Void?) {
                        Log.e(TAG,"rtm sendMessageToPeer onSuccess")

                    }

                    // Error codes other than 3 and 102 are only logged.
                    override fun onFailure(errorInfo: ErrorInfo) {
                        Log.e(TAG,"rtm sendMessageToPeer onFailure" + Gson().toJson(errorInfo))

                        if(errorInfo.errorCode == 3){
                            //对方不在线
                            ToastUtils.show(msg)
                        }
                        if(errorInfo.errorCode == 102){
                            //本地离线
                            loginRtm(callType,userId,easeUserName,msg)
                        }
                    }
                }
        )

    }

    // Whether a fresh token was fetched since the last login that succeeded; a login failing with
    // it fetches no other.
    private var rtmTokenFetched = false

    // Runs after RTM reports the local side offline (code 102) and after a fresh token is fetched.
    internal fun loginRtm(callType:String,userId:String,easeUserName :String,msg:String) {
        if (null == HxInitHelper.getInstance().getmRtmClient()) {
            Log.e(TAG,"loginRtm failed: RtmClient is null")
            return
        }
        HxInitHelper.getInstance().getmRtmClient().login(SpConfigUtils.getRtmToken(), SpConfigUtils.getUserId(), object : ResultCallback<Void?> {
            override fun onSuccess(responseInfo: Void?) {
                Log.e(TAG,"RTM登陆成功")
                // Clearing the flag lets a later run of login failures fetch a token once more.
                rtmTokenFetched = false
                // Restarts the chain from the server request, so the launch request is sent again.
                // The msg passed in is dropped in favor of the new reply's msg.
                callStatus(callType,userId,easeUserName)

            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                Log.e(TAG,"RTM登陆失败" +errorInfo!!.errorDescription + errorInfo.errorCode)
                // Only these codes fetch a new token, once; any other login failure ends the
                // attempt with just a log line.
                if(!rtmTokenFetched && (errorInfo.errorCode == 5
                        || errorInfo.errorCode == 6
                        || errorInfo.errorCode == 7
                        || errorInfo.errorCode == 9)){
                    rtmTokenFetched = true
                    getRtmToken(errorInfo.errorCode,callType,userId,easeUserName,msg)
                }
            }
        })
    }

    // errorCode is used only to check again that the failure was one of the token-related codes.
    private fun getRtmToken(errorCode:Int,callType:String,userId:String,easeUserName :String,msg:String){
        EasyHttp.post(this)
                .api(JoinRoomRequest.RTMTokenApi())
                .request(object :HttpCallbackProxy<HttpData<String>>(this@VideoGirlFragment){
                    override fun onHttpSuccess(result: HttpData<String>) {
                        // Stores the token first, because loginRtm reads it from SpConfigUtils
                        // rather than taking it as a parameter.
                        SpConfigUtils.setRtmToken(result.data)
                        // From loginRtm this always holds. One retry follows; if login fails
                        // again, no further token is fetched until a login succeeds.
                        if(errorCode == 5
                                || errorCode == 6
                                || errorCode == 7
                                || errorCode == 9){

                            loginRtm(callType,userId,easeUserName,msg)
                        }
                    }
                })
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_video_girl
    }
}
