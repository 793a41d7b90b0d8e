/*
 * Runs a matching screen: after the user taps the loading area it waits three seconds, asks the
 * server for a partner of the requested type, and either plays a score reveal or offers to retry.
 * The type string from the launch bundle decides the title, background and what happens after a
 * match: "word" sends a greeting and opens the chat, "voice" and any other value send a greeting
 * and then start a voice or video call. A video or voice call first posts a charge request and,
 * once it succeeds, sends a JSON call invitation to the partner over the RTM client. Background
 * music is started and stopped around each phase when the sound setting is on. State shared across
 * these steps is the matching type, the greeting list filled in initData, and the retry dialog.
 */
package com.chat.laty.ui.activity

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.chat.laty.R
import com.chat.laty.call.CallBean
import com.chat.laty.common.MyActivity
import com.chat.laty.easeutil.EaseMessageUtil
import com.chat.laty.easeutil.HxInitHelper
import com.chat.laty.hayne.UserInfoUtils
import com.chat.laty.hayne.VoiceUtils
import com.chat.laty.helper.ImageLoadHelper
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.MeResquest
import com.chat.laty.other.MatchSvgaUtils
import com.chat.laty.sp.SpConfigUtils
import com.chat.laty.ui.bean.CallStatusBean
import com.chat.laty.ui.bean.MatchingPersonBean
import com.chat.laty.ui.dialog.MatchingTipsDialog
import com.chat.laty.ui.dialog.RechargeTipsDialog
import com.google.gson.Gson
import com.hjq.bar.TitleBar
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.http.listener.OnHttpListener
import com.hjq.toast.ToastUtils
import com.opensource.svgaplayer.SVGAImageView

import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback

import java.util.ArrayList
import java.util.Random

class PlanMatchingActivity : MyActivity() {

    /**
     * Created in initView, which starts the matching animation as soon as the screen is built.
     */
    private var mMatchSvgaUtils: MatchSvgaUtils? = null
    /**
     * Replaced by a new dialog on every failed match; the listener callbacks dismiss whichever
     * instance is stored here.
     */
    internal var matchDialog: MatchingTipsDialog? = null
    /**
     * Empty until initData reads the bundle; an empty or unknown value falls through to the video
     * branches everywhere it is compared.
     */
    private var matchingType: String = ""
    /**
     * Overwritten from the bundle in initData; the companion start methods always pass "woman" or
     * "man" or the caller's value.
     */
    private var gender:String = "woman"

    /**
     * Stops the background music whenever the screen leaves the foreground, so it does not keep
     * playing behind another activity.
     */
    override fun onPause() {
        super.onPause()
        VoiceUtils.stopPlay()
    }
    override fun initView() {
        mMatchSvgaUtils =
            MatchSvgaUtils(this, findViewById<SVGAImageView>(R.id.iv_svga_matching))
        mMatchSvgaUtils!!.initAnimator()
        mMatchSvgaUtils!!.startAnimator()
        setOnClickListener(com.chat.quelian.R.id.matching_load_sl)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_plan_matching
    }

    /**
     * Only the loading area is registered, so this is the single entry point that starts the first
     * match attempt.
     */
    override fun onClick(view: View) {
        if (view.id == com.chat.quelian.R.id.matching_load_sl) {
            findViewById<AppCompatTextView>(R.id.matching_load_tv).setText("即将匹配成功")
            findViewById<AppCompatTextView>(R.id.matching_load_tv).setTextColor(Color.parseColor("#FFFF00"))
            // Disabling the area stops repeated taps from queuing several delayed requests; it is
            // re-enabled on network failure or on a successful match.
            findViewById<ConstraintLayout>(R.id.matching_load_sl).isClickable = false
            handler.postDelayed(Runnable() { matchPerson() }, 3000)
        }
    }

    override fun initData() {
        val bundleExtra = intent.extras
        if (bundleExtra != null) {
            // String templates turn a missing key into the text "null", which matches neither
            // "word" nor "voice" and so selects the video title and background.
            matchingType = "${bundleExtra.getString("type")}"
            gender = "${bundleExtra.getString("gender")}"
            // The default avatar for the stored gender is used both while the user's own avatar
            // loads and if loading fails.
            val avatarId = UserInfoUtils.getDefaultAvatar(SpConfigUtils.getGender())
            Glide.with(context)
                .load(SpConfigUtils.getAvatar()).circleCrop()
                .placeholder(avatarId)
                .error(avatarId)
                .into(findViewById<AppCompatImageView>(R.id.iv_svga_head))
        }
        findViewById<TitleBar>(R.id.title_bar).titleView.typeface = Typeface.DEFAULT_BOLD
        if (matchingType=="word"){
            findViewById<TitleBar>(R.id.title_bar).setTitle("畅聊广场")
            findViewById<ImageView>(R.id.iv_matching_bg).setImageResource(R.mipmap.aaa_tribe_chat_bg)
        }else if (matchingType=="voice"){
            findViewById<TitleBar>(R.id.title_bar).setTitle("语音匹配")
            findViewById<ImageView>(R.id.iv_matching_bg).setImageResource(R.mipmap.aaa_tribe_voice_bg)
        }else{
            findViewById<TitleBar>(R.id.title_bar).setTitle("视频匹配")
            findViewById<ImageView>(R.id.iv_matching_bg).setImageResource(R.mipmap.aaa_tribe_video_bg)
        }
        // Loop track 1 is the waiting music; matchPersonSuccess switches to track 2 and the
        // failure path stops it.
        if (SpConfigUtils.getPlaneSound()) {
            VoiceUtils.playMusic(1)
        }
        // Greetings are picked at random after a match; the send step reads this list with !!, so
        // it relies on initData having run before a match succeeds.
        mList = ArrayList()
        mList!!.add("终于在[鹊恋]捕获到可爱的你啦，一起聊聊天吧~")
        mList!!.add("wow！是什么缘分让我们在茫茫[鹊恋]相遇呢？是爱吗？")
        mList!!.add("[鹊恋]邂逅太难，好不容易匹配到，不要不理我哦~")
        mList!!.add("既然在[鹊恋]相遇了，那就努力不要让彼此成为对方的过客！")
        mList!!.add("我们的匹配度打败了全世界95%的人，不聊几句太可惜了叭~")
        mList!!.add("我们在[鹊恋]匹配成功啦，互相推荐一首喜欢的歌吧~")
        mList!!.add("我们在[鹊恋]匹配成功啦，听说主动聊天的人更加可爱吖~")
    }

    /**
     * Holds the greeting texts chosen from with Random().nextInt(size), so any index from 0 to
     * size-1 is possible.
     */
    private var  mList: ArrayList<String>?=null
    /**
     * Sends the matching request for the current type; a response whose data is null counts as a
     * failure just like a network error.
     */
    fun matchPerson() {
        EasyHttp.post(this)
            .api(MeResquest.MatchingApi().setType(matchingType))
            .request(object : HttpCallbackProxy<HttpData<MatchingPersonBean>>(this) {
                override fun onHttpSuccess(result: HttpData<MatchingPersonBean>) {
                    if (result.data != null) {
                        matchPersonSuccess(result)
                    } else {
                        matchPersonFail()
                    }
                }

                override fun onHttpFail(e: Throwable) {
                    // Only the network-failure path re-enables the loading area here; a success
                    // re-enables it inside matchPersonSuccess.
                    findViewById<ConstraintLayout>(R.id.matching_load_sl).isClickable = true
                    matchPersonFail()
                }
            })
    }

    /**
     * Hides the waiting animation, shows a random score with a label, slides the two avatars
     * towards the middle, and after five seconds sends a greeting and opens the chat or starts a
     * call.
     */
    fun matchPersonSuccess(result: HttpData<MatchingPersonBean>) {
        findViewById<TitleBar>(R.id.title_bar).setTitle("匹配成功")
        runOnUiThread {
            VoiceUtils.stopPlay()
            findViewById<ConstraintLayout>(R.id.matching_load_sl).isClickable = true
            findViewById<SVGAImageView>(R.id.iv_svga_matching).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.iv_svga_head).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.matching_load_sl).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.match_score_rl).visibility = View.VISIBLE
            // nextInt(20) returns 0 to 19, so the score is always between 80 and 99; for example
            // 87 falls in 85..89 and gets the second label.
            val score: Int = Random().nextInt(20) + 80
            findViewById<TextView>(R.id.match_score).setText("$score")
            if (SpConfigUtils.getPlaneSound()) {
                VoiceUtils.playMusic(2)
            }
            if (score in 80..84) {
                findViewById<TextView>(R.id.score_type).setText("青梅竹马")
            } else if (score in 85..89) {
                findViewById<TextView>(R.id.score_type).setText("连枝比翼")
            } else if (score in 90..94) {
                findViewById<TextView>(R.id.score_type).setText("碧海青天")
            } else {
                findViewById<TextView>(R.id.score_type).setText("天作之合")
            }

            // 1.5s使用alpha进行渐显动画
            val alphaAnimation: Animation = AlphaAnimation(0.1f, 1.0f)
            alphaAnimation.setDuration(1500)
            findViewById<ImageView>(R.id.matching_success_iv).setImageResource(R.mipmap.star_win)
            findViewById<ImageView>(R.id.matching_success_iv).setAnimation(alphaAnimation)

            // Both avatars are 160 by 160 pixels and pinned to the parent's left edge, so their
            // horizontal position comes entirely from the translate animations.
            val imageView = ImageView(this)
            val layoutParams = RelativeLayout.LayoutParams(160, 160)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            imageView.setLayoutParams(layoutParams)
            ImageLoadHelper.glideShowCircleImageWithUrl(this,SpConfigUtils.getAvatar(),imageView)

            val imageView2 = ImageView(this)

            val layoutParams2 = RelativeLayout.LayoutParams(160, 160)
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            imageView2.setLayoutParams(layoutParams2)
            ImageLoadHelper.glideShowCircleImageWithUrl(this,result.data.avatar,imageView2)


            // Moves the user's avatar from x 0 to half the screen width minus 150 at a fixed y of
            // 130; on a 1080-pixel screen it ends at 390, so its right edge (550) overlaps the
            // partner's avatar, which ends at 540.
            val translateAnimation1: Animation = TranslateAnimation(
                Animation.ABSOLUTE,
                0F,
                Animation.ABSOLUTE,
                ScreenUtils.getScreenWidth() / 2 - 150f,
                Animation.ABSOLUTE,
                130F,
                Animation.ABSOLUTE,
                130F
            )
            translateAnimation1.setDuration(1500)
            translateAnimation1.setRepeatCount(0)
            // Fill-after keeps each avatar at its end position instead of snapping back to the
            // left edge when the 1.5 second animation finishes.
            translateAnimation1.setFillAfter(true)
            imageView.setAnimation(translateAnimation1)
            // Slides the partner's avatar in from the right edge of the screen to its horizontal
            // centre, on the same y of 130.
            val translateAnimation2: Animation = TranslateAnimation(
                Animation.ABSOLUTE,
                ScreenUtils.getScreenWidth().toFloat(),
                Animation.ABSOLUTE,
                (ScreenUtils.getScreenWidth() / 2).toFloat(),
                Animation.ABSOLUTE,
                130F,
                Animation.ABSOLUTE,
                130F
            )
            translateAnimation2.setDuration(1500)
            translateAnimation2.setRepeatCount(0)
            translateAnimation2.setFillAfter(true)
            imageView2.startAnimation(translateAnimation2)
            findViewById<RelativeLayout>(R.id.rl_content).addView(imageView)
            findViewById<RelativeLayout>(R.id.rl_content).addView(imageView2)
            // The five-second delay lets the score and avatar animations play out before the
            // screen moves on to the chat or call.
            handler.postDelayed({
                if (matchingType=="word"){
                    EaseMessageUtil.sendHxTextMsg(
                        mList!!.get(Random().nextInt(mList!!.size)),
                        result.data.easemob_username
                    )
                    // Only the text branch closes this screen; the voice and video branches leave
                    // it open while the call request runs.
                    ChatMessageActivity.actionStart(this,result.data.easemob_username,1)
                    finish()
                }else if (matchingType=="voice"){
                    EaseMessageUtil.sendHxTextMsg(
                        mList!!.get(Random().nextInt(mList!!.size)),
                        result.data.easemob_username
                    )
                    callStatus("voice",result.data.easemob_username, result.data.id.toString())
                }else {
                    EaseMessageUtil.sendHxTextMsg(
                        mList!!.get(Random().nextInt(mList!!.size)),
                        result.data.easemob_username
                    )
                    callStatus("video",result.data.easemob_username, result.data.id.toString())
                }
            }, 5000)

        }
    }
    /**
     * Shows a retry dialog; "next" replays the waiting music and retries after the same
     * three-second delay, "leave" closes the screen.
     */
    fun matchPersonFail() {
        toast("匹配失败")
        VoiceUtils.stopPlay()
        runOnUiThread {
            matchDialog = MatchingTipsDialog(this, R.style.home_vip_dialog)
            matchDialog!!.show()
            matchDialog!!.setOnMatchingTipsListener(object :
                MatchingTipsDialog.OnMatchingTipsListener {
                override fun next() {
                    matchDialog!!.dismiss()
                    if (SpConfigUtils.getPlaneSound()) {
                        VoiceUtils.playMusic(1)
                    }
                    handler.postDelayed(Runnable() { matchPerson() }, 3000)
                }

                override fun leave() {
                    matchDialog!!.dismiss()
                    finish()
                }
            })
        }
    }

    /**
     * Posts a charge request at the "launch" step with total time and voice id both "0"; success
     * passes the server message on to build the call invitation.
     */
    private fun callStatus(callType: String,easeUserName:String,userId: String) {
        EasyHttp.post(this)
            .api(
                MeResquest.CallChargeApi().setFromUserId(SpConfigUtils.getUserId())
                    .setToUserId(userId)
                    .setRocessNode("launch").setTotalTime("0")
                    .setType(callType)
                    .setVoiceId("0")
            )
            .request(object : OnHttpListener<HttpData<CallStatusBean>> {
                override fun onHttpSuccess(result: HttpData<CallStatusBean>) {
                    callStatusHandler(callType,easeUserName,userId,result.msg)
                }

                override fun onHttpFail(e: Throwable) {
                    // A failure message containing the balance keyword opens the recharge dialog
                    // with tips type 0; any other message is shown as a toast.
                    if (e.message!!.contains("余额")) {
                        val rechargeTipsDialog = RechargeTipsDialog(getActivity()!!,R.style.home_vip_dialog)
                        rechargeTipsDialog.show()
                        rechargeTipsDialog.setTipsType(0)
                    } else {
                        toast(e.message)
                    }
                }
            })
    }

    /**
     * Builds the call invitation: call type 2 for "video" and 1 otherwise, the user's own unique
     * id as channel name, and the partner's chat username as the invitee.
     */
    private fun callStatusHandler(callType: String, easeUserName: String,userId: String,msg: String) {
        val callBean = CallBean()
        callBean.setCallType(if (callType == "video") 2 else 1)
        callBean.setChannelName(SpConfigUtils.getUniqueId())
        callBean.setHxName(SpConfigUtils.getEaseUserName())
        callBean.setUserName(SpConfigUtils.getNickName())
        callBean.setUserIcon(SpConfigUtils.getAvatar())
        callBean.setCallUserType(1)
        callBean.setAction(0)
        callBean.setInviteHxName(easeUserName)
        // Without an RTM client no invitation can be sent, so the call stops here after logging,
        // with no message to the user.
        if (HxInitHelper.getInstance().getmRtmClient() == null) {
            Log.e("PlanMatchingActivity", "sendMessageToPeer failed: RtmClient is null")
            return
        }

        val rtmMessage = HxInitHelper.getInstance().getmRtmClient().createMessage(Gson().toJson(callBean))
        // The peer is addressed by the server user id, while the chat username travels inside the
        // JSON body as the invitee name.
        HxInitHelper.getInstance().getmRtmClient().sendMessageToPeer(userId, rtmMessage, null,object : ResultCallback<Void?> {
            override fun onSuccess(responseInfo: Void?) {
                Log.e("ChatFragment", "onSuccess")
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                Log.e("ChatFragment", "onFailure" + Gson().toJson(errorInfo))
                // Only error code 3 shows the message returned by the charge request; other
                // failures are only logged.
                if (errorInfo.errorCode == 3) {
                    ToastUtils.show(msg)
                }
            }
        })
    }

    companion object {
        /**
         * Opens the screen with an explicit type and gender, passed through the bundle keys that
         * initData reads.
         */
        fun start(type: String, gender: String) {
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("gender", gender)
            ActivityUtils.startActivity(bundle, PlanMatchingActivity::class.java)
        }
        fun start(type: String) {
            // A stored gender of 0 maps to "woman" and any other value to "man".
            val gender = if (SpConfigUtils.getGender() == 0) "woman" else "man"
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("gender", gender)
            ActivityUtils.startActivity(bundle, PlanMatchingActivity::class.java)
        }
    }
}
