/*
 * Shows a rotating tag cloud of user profiles loaded from a friend-list request, plus entries that
 * open the matching screen for text, voice or video and a switch for background music. initView
 * attaches the adapter to mStarModelList and sets the click handlers. initData clears the list and
 * starts the friend-list and remaining-count requests, whose callbacks fill the list or the
 * counter. The gender picked in the popup or the filter dialog is kept in a field that the next
 * matching launch and friend-list request both read.
 */
package com.chat.laty.ui.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.chat.laty.R
import com.chat.laty.aop.SingleClick
import com.chat.laty.common.MyActivity
import com.chat.laty.feature.home.dynamic.PersonalCenterActivity
import com.chat.laty.feature.home.index.entity.MakeFriendBean
import com.chat.laty.hayne.VoiceUtils
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.IndexRequest
import com.chat.laty.http.request.MeResquest
import com.chat.laty.sp.SpConfigUtils
import com.chat.laty.ui.adapter.TagCloudViewAdapter
import com.chat.laty.ui.bean.PlaneNumerBean
import com.chat.laty.ui.dialog.ScreenDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.moxun.tagcloudlib.view.TagCloudView
import java.util.Random

class PlanetActivity : MyActivity(), View.OnClickListener {

    /**
     * Holds a reference to mStarModelList, so the cloud refreshes by changing that list and then
     * calling notifyDataSetChanged.
     */
    lateinit var mTagCloudViewAdapter: TagCloudViewAdapter

    private var screenDialog: ScreenDialog? = null

    private var mType = ""
    private var gender = ""
    /**
     * Both ages stay empty until the filter dialog reports a choice, and they are sent to the
     * friend-list request as they are.
     */
    private var min_age = ""
    private var max_age = ""
    /**
     * Filled from the "type" extra in initView and used only when starting the text matching
     * entry.
     */
    private var type = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_planet
    }


    /**
     * Inverts whatever the base activity decides about the status bar.
     */
    override fun isStatusBarEnabled(): Boolean {
        return !super.isStatusBarEnabled()
    }

    /**
     * Shared by the adapter and the request callbacks. Callers clear it before each reload because
     * the callback appends.
     */
    val mStarModelList: ArrayList<MakeFriendBean.DataBean> = ArrayList()
    override fun initView() {
        mTagCloudViewAdapter = TagCloudViewAdapter(this, mStarModelList)
        val mTagCloudView = findViewById<TagCloudView>(R.id.mTagCloudView)
        mTagCloudView.adapter = mTagCloudViewAdapter
        type = getString("type")
        // The position indexes mStarModelList directly, so it depends on the adapter showing items
        // in list order.
        findViewById<TagCloudView>(R.id.mTagCloudView).setOnTagClickListener { parent, view, position ->
            val id = mStarModelList[position].id
            val nickname = mStarModelList[position].nickname
            PersonalCenterActivity.start("", id.toString())

        }

        setOnClickListener(com.chat.quelian.R.id.open_play, R.id.star_plan_text_ll, R.id.star_plan_voice_ll, R.id.star_plan_video_ll)
        // nextInt(1500) yields 0 to 1499, so the displayed count ranges from 500 to 1999. It is
        // generated locally, not fetched.
        val num = Random().nextInt(1500) + 500
        findViewById<TextView>(R.id.online_num).text = "$num"

        findViewById<ImageView>(R.id.screen_image).setOnClickListener { v ->
            showPopWindow()
        }
    }

    private fun showPopWindow() {
        val contentView = LayoutInflater.from(this).inflate(R.layout.chat_top_pop_sex_layout,
                null)
        val popWindow = PopupWindow(this)
        popWindow.contentView = contentView
        val chatImGoSexMan = contentView.findViewById<TextView>(R.id.chat_im_go_sex_man)
        val chatImGoSexWoman = contentView.findViewById<TextView>(R.id.chat_im_go_sex_woman)
        // Picking an option only stores gender and reloads nothing. It takes effect at the next
        // matching launch or friend-list request.
        chatImGoSexMan.setOnClickListener { v ->
            gender = "man"
            popWindow.dismiss()
        }
        chatImGoSexWoman.setOnClickListener { v ->
            gender = "woman"
            popWindow.dismiss()
        }
        popWindow.setBackgroundDrawable(resources.getDrawable(R.drawable.white_10_bg_shape))
        // Together with the background drawable set above, this lets a touch outside the popup
        // dismiss it.
        popWindow.isOutsideTouchable = true
        popWindow.showAsDropDown(findViewById<ImageView>(R.id.screen_image))
    }


    private fun getNum() {
        EasyHttp.post(this)
                .api(IndexRequest.MatchingNumApi())
                .request(object : HttpCallbackProxy<HttpData<PlaneNumerBean>>(this) {
                    override fun onHttpSuccess(result: HttpData<PlaneNumerBean>) {
                        // Shows the remaining count returned by the server inside fixed Chinese
                        // wording.
                        findViewById<TextView>(R.id.matching_num).text = "剩余" + result.data.num + "次"
                    }
                })
    }

    override fun onPause() {
        super.onPause()
        // Stops the music when the screen leaves the foreground. onResume restarts it if the
        // stored flag allows.
        VoiceUtils.stopPlay()
    }

    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {

            com.chat.quelian.R.id.open_play -> {
                voiceOpenButton()
            }
            R.id.star_plan_text_ll -> {
                // Only the text entry passes the type taken from the intent. Voice and video pass
                // fixed strings.
                PlanMatchingActivity.start(type, gender)
            }

            R.id.star_plan_voice_ll -> {
                PlanMatchingActivity.start("voice", gender)

            }


            R.id.star_plan_video_ll -> {
                PlanMatchingActivity.start("video", gender)

            }
        }
    }

    override fun initData() {
        mStarModelList.clear()
        getFriendList()
        getNum()
    }

    override fun onResume() {
        super.onResume()
        if (SpConfigUtils.getPlaneSound()) {
            VoiceUtils.playPlaneMusic()
        }
    }

    /**
     * A value of -1 means nothing has been chosen yet. The dialog receives these so it can restore
     * the previous choice when reopened.
     */
    private var lastPosition = -1;
    private var lastSexPosition = -1;
    fun showSelectDialog() {
        screenDialog = ScreenDialog(getActivity()!!, R.style.home_vip_dialog)
        screenDialog!!.show()
        screenDialog!!.setLastPosition(lastPosition)
        screenDialog!!.setLastSexPosition(lastSexPosition)
        screenDialog!!.setOnScreenSelectListener(object : ScreenDialog.OnScreenSelectListener {
            override fun onScreenCallback(minAge: String, maxAge: String, index: Int, sexIndex: Int, sex: String) {
                lastPosition = index
                lastSexPosition = sexIndex
                min_age = minAge
                max_age = maxAge
                // Any value other than "男", including an empty one, maps to "woman".
                gender = if (sex == "男") {
                    "man"
                } else {
                    "woman"
                }
                // The list is cleared before reloading so the appended results replace the old
                // ones instead of adding duplicates.
                mStarModelList.clear()
                getFriendList()
                if (screenDialog != null) {
                    if (screenDialog!!.isShowing) {
                        screenDialog!!.dismiss()
                    }
                }
                // The reference is dropped so the next showSelectDialog call builds a new dialog.
                screenDialog = null
            }
        })

    }

    private fun getFriendList() {
        EasyHttp.post(this)
                .api(MeResquest.MakeFriendApi().setListRows("70").setPage("1").setSelectType(mType).setGender(gender).setMaxAge(max_age).setMinAge(min_age))
                .request(object : HttpCallbackProxy<HttpData<MakeFriendBean>>(this) {
                    override fun onHttpSuccess(result: HttpData<MakeFriendBean>) {
                        // Appends to the list rather than replacing it, which is why every caller
                        // clears mStarModelList first.
                        mStarModelList.addAll(result.data.data)
                        mTagCloudViewAdapter.notifyDataSetChanged()
                    }

                })
    }


    private var isPlay = true
    /**
     * Changes the stored sound flag, the in-memory flag, playback and the button icon together so
     * they stay consistent.
     */
    private fun voiceOpenButton() {
        if (isPlay) {
            SpConfigUtils.setPlaneSound(false)
            isPlay = false
            VoiceUtils.stopPlay()
            findViewById<ImageView>(R.id.open_play).setImageResource(R.mipmap.star_voice_close)
        } else {
            SpConfigUtils.setPlaneSound(true)
            isPlay = true
            VoiceUtils.playPlaneMusic()
            findViewById<ImageView>(R.id.open_play).setImageResource(R.mipmap.star_voice_open)
        }
    }


}
