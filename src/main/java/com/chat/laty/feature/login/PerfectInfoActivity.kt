/*
 * Collects a user's profile (nickname, birthday, gender, avatar, invite code) and submits it
 * before opening HomeActivity. initData presets a birthday and gender, then fetches a
 * server-suggested nickname and a random avatar URL. Taps reach onClick, which opens the avatar
 * picker, the date dialog or the gender options, all writing into the shared fields Gender,
 * ImagePath, ImageUrl, age and constellation. Commit runs uploadAllImage, which uploads a locally
 * picked picture first if there is one and puts its URL in ImageUrl, then calls uploadPerfectInfo
 * to validate and post everything. Leaving the screen clears stored login info and returns to
 * LoginPreActivity.
 */
package com.chat.laty.feature.login

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.chat.laty.aop.SingleClick
import com.chat.laty.common.MyActivity
import com.chat.laty.feature.home.HomeActivity
import com.chat.laty.feature.home.dynamic.entity.ImageUrlEntity
import com.chat.laty.feature.login.entity.LoginEntity
import com.chat.laty.hayne.UserInfoUtils
import com.chat.laty.helper.ImageLoadHelper
import com.chat.laty.helper.OtherUtil
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.CommonRequest
import com.chat.laty.http.request.LoginRequest
import com.chat.laty.http.request.MeResquest
import com.chat.laty.other.AppConfig
import com.chat.laty.other.ConstantUtils
import com.chat.laty.sp.SpConfigUtils
import com.chat.laty.ui.activity.ImageSelectActivity
import com.chat.laty.ui.bean.NickNameBean
import com.chat.laty.ui.bean.RandomUserIconBean
import com.chat.laty.ui.dialog.DateDialog
import com.chat.laty.ui.dialog.UploadTipsDialog
import com.chat.quelian.R
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.http.listener.OnHttpListener
import com.hjq.widget.view.ClearEditText

import java.io.File
import java.util.Calendar

class PerfectInfoActivity:MyActivity() {
    /**
     * Starts null; initData sets it to 0, the woman option sets 1 and the man option 0.
     * uploadPerfectInfo refuses to submit while it is null.
     */
    private var Gender: Int? = null
    /**
     * Local path of the avatar the user picked; empty means none was picked, so uploadAllImage
     * skips the upload and userSelectSex may show the default avatar.
     */
    private var ImagePath: String = ""
    private var age = ""
    private var constellation = ""
    private var city = ""

    /**
     * Avatar URL sent with the profile: first set from the random icon's send_header, then
     * replaced by the uploaded file's URL if a local picture is sent.
     */
    var ImageUrl: String = ""

    @SingleClick
    override fun onClick(view: View?) {
        // Ids here are the ones registered in initView; the woman option passes 1 and the man
        // option 0 to userSelectSex.
        when(view?.id){
            R.id.iv_perfect_info_face -> { //选择头像
                showUploadTipsDialog()
            }
            R.id.et_perfect_info_birthday -> {
                showDateDialog()
            }
            R.id.rf_perfect_info_woman -> {
                userSelectSex(findViewById<LinearLayout>(R.id.rf_perfect_info_woman), findViewById<LinearLayout>(
                        R.id.rf_perfect_info_man), 1)
            }
            R.id.rf_perfect_info_man -> {
                userSelectSex(findViewById<LinearLayout>(R.id.rf_perfect_info_man), findViewById<LinearLayout>(
                        R.id.rf_perfect_info_woman), 0)
            }
            R.id.btn_perfect_info_commit -> {
                uploadAllImage()
            }

            R.id.tv_perfect_nickname_change -> {
                changeNickName()
            }
            else -> {

            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_perfect_info
    }

    override fun initView() {
        setOnClickListener(R.id.iv_perfect_info_face, R.id.et_perfect_info_birthday, R.id.rf_perfect_info_woman,
                R.id.rf_perfect_info_man, R.id.btn_perfect_info_commit, R.id.tv_perfect_nickname_change)
        OtherUtil.afterTime()
    }

    override fun initData() {
        //默认年月日
        findViewById<TextView>(R.id.et_perfect_info_birthday_year).text = "2002"
        findViewById<TextView>(R.id.et_perfect_info_birthday_month).text = "1"
        findViewById<TextView>(R.id.et_perfect_info_birthday_day).text = "1"
        // Mirrors the preset text 2002-1-1: Calendar months are 0-based, so MONTH 0 is January,
        // while getAstro takes the 1-based month and day.
        val date = Calendar.getInstance()
        date[Calendar.YEAR] = 2002
        date[Calendar.MONTH] = 0
        date[Calendar.DAY_OF_MONTH] = 1
        age = ConstantUtils.BirthdayToAge(date)
        constellation = ConstantUtils.getAstro(1, 1)
        // Gender defaults to 0, the value the man option passes.
        Gender = 0
        // Both requests run independently; changeNickName fills the nickname field and
        // loadUserIcon fills ImageUrl and the face image.
        changeNickName()
        loadUserIcon()
    }

    private fun loadUserIcon() {
        EasyHttp.post(this).api(MeResquest.GetRandomIconApi()).request(object : HttpCallbackProxy<HttpData<RandomUserIconBean>>(
            this) {
            override fun onHttpSuccess(data: HttpData<RandomUserIconBean>) {
                // send_header is what gets submitted later; show_header is used only for display.
                ImageUrl = data.data.send_header
                val showUrl = data.data.show_header
                ImageLoadHelper.glideShowCornerImageWithUrl(this@PerfectInfoActivity, showUrl,
                        findViewById<ImageView>(R.id.iv_perfect_info_face), R.drawable.sex_man)
            }
        })
    }

    /**
     * The left button and back both discard stored login info, so leaving an unfinished profile
     * returns to LoginPreActivity instead of the previous screen.
     */
    override fun onLeftClick(view: View?) {
        SpConfigUtils.clearLoginInfo()
        LoginPreActivity.start(context)
        finish()
    }

    override fun onBackPressed() {
        SpConfigUtils.clearLoginInfo()
        LoginPreActivity.start(context)
        finish()
    }

    /**
     * @param selected 需要选中的view
     * @param unSelected 需要默认的view
     * @param sex //选择性别 0.男,1,女
     */
    private fun userSelectSex(selected: View, unSelected: View, sex: Int) {
        // Highlights the chosen option's border and resets the other one.
        selected.background = resources.getDrawable(
                R.drawable.white_10_bg_red_bk_shape)
        unSelected.background = resources.getDrawable(
                R.drawable.white_10_bg_shape)
        Gender = sex //0 男，其他女
        // A picked picture is kept; only with no local pick is the face swapped for the gender
        // default. ImageUrl is not touched here, so the random icon URL is still what gets
        // submitted.
        if (!TextUtils.isEmpty(ImagePath)) return
        findViewById<AppCompatImageView>(R.id.iv_perfect_info_face).setImageResource(
                UserInfoUtils.getDefaultAvatar(sex))
    }

    private fun showDateDialog() {
        DateDialog.Builder(this)
                .setTitle(getString(R.string.date_title)) // 确定按钮文本
                .setConfirm(getString(R.string.common_confirm)) // 设置取消按钮文本
                .setCancel(getString(R.string.common_cancel)) // 设置默认时间
                .setDate(1009814400000L)
                .setListener { dialog, year, month, day ->
                    findViewById<TextView>(R.id.et_perfect_info_birthday_year).text = year.toString()
                    findViewById<TextView>(R.id.et_perfect_info_birthday_month).text = month.toString()
                    findViewById<TextView>(R.id.et_perfect_info_birthday_day).text = day.toString()
                    val date = Calendar.getInstance()
                    date[Calendar.YEAR] = year
                    // The code treats the listener's month as 1-based: picking March 5 sets
                    // Calendar MONTH 2 and calls getAstro(3, 5).
                    date[Calendar.MONTH] = month - 1
                    date[Calendar.DAY_OF_MONTH] = day
                    age = ConstantUtils.BirthdayToAge(date)
                    constellation = ConstantUtils.getAstro(month, day)
                }.show()
    }

    private fun showUploadTipsDialog() {
        val uploadTipsDialog = UploadTipsDialog(this, R.style.home_vip_dialog)
        uploadTipsDialog.show()
        // Only the first returned path is used; the preview shows it cropped to a circle, but
        // nothing is uploaded until commit.
        uploadTipsDialog.setOnUploadListener {
            ImageSelectActivity.start(this@PerfectInfoActivity
            ) { data -> //添加头像
                ImagePath = data[0]
                Glide.with(this@PerfectInfoActivity).load(ImagePath)
                        .circleCrop().into(findViewById<ImageView>(R.id.iv_perfect_info_face))
            }
        }
    }

    private fun changeNickName() {
        EasyHttp.post(this).api(MeResquest.ChangeNickNameApi()).request(object :
                OnHttpListener<HttpData<NickNameBean>> {
            override fun onHttpSuccess(result: HttpData<NickNameBean>) {
                changeNickNameHandler(result)
            }

            override fun onHttpFail(e: Throwable) {
                toast(e.message)
            }

        })
    }

    /**
     * A missing response or missing data shows a failure toast and leaves the field unchanged.
     */
    private fun changeNickNameHandler(result: HttpData<NickNameBean>?) {
        // 更新昵称
        if (result == null || result?.data == null) toast("失败")
        else {
            // Field updates go through runOnUiThread so they run on the main thread.
            runOnUiThread {
                findViewById<ClearEditText>(R.id.et_perfect_info_nickname).setText(result?.data?.nickname)
                // Places the cursor after the last character of the suggested nickname.
                findViewById<ClearEditText>(R.id.et_perfect_info_nickname).setSelection(result?.data?.nickname?.length!!)
            }
        }
    }

    /**
     * With no local pick, the profile is sent at once using whatever ImageUrl holds (the random
     * icon URL, or empty if that request has not succeeded).
     */
    private fun uploadAllImage() {
        if (ImagePath == "") { //未选择头像
            uploadPerfectInfo()
            return
        }
        var file = File(ImagePath)

        // The file is uploaded with event "header"; onHttpFail is not overridden here, so a failed
        // upload never reaches uploadPerfectInfo.
        EasyHttp.post(this).api(CommonRequest.LocalUploadApi().setFile(file).setEvent("header")
        ).request(object : HttpCallbackProxy<HttpData<ImageUrlEntity>>(
                this) {
            override fun onHttpSuccess(data: HttpData<ImageUrlEntity>) {
                // The dialog shown here is hidden by uploadPerfectInfo on each of its exit paths:
                // every validation failure, success and failure.
                showDialog()
                ImageUrl = data.data.url
                uploadPerfectInfo()
            }
        })
    }

    /**
     * 完善资料
     */
    fun uploadPerfectInfo() {
        // Checks run in order nickname, year, gender; the first failure shows a toast, hides the
        // dialog and stops. The year field starts as "2002" in initData and only the date dialog
        // sets it afterwards.
        val nickName = findViewById<ClearEditText>(R.id.et_perfect_info_nickname).text!!
        if (nickName.isEmpty()) {
            toast("请输入昵称")
            hideDialog()
            return
        }
        val year: String = findViewById<TextView>(R.id.et_perfect_info_birthday_year).text.toString()
        if (year.isEmpty()) {
            toast("请选择出生日期")
            hideDialog()
            return
        }
        if (Gender == null) {
            toast("请选择性别")
            hideDialog()
            return
        }
        // Gender is saved locally before the request, so it stays stored even if the request
        // fails.
        SpConfigUtils.setGender(Gender!!)
        // Built from the text fields without zero padding, e.g. 2002-1-1.
        val birthday = "${findViewById<TextView>(R.id.et_perfect_info_birthday_year).text}-" +
                "${findViewById<TextView>(R.id.et_perfect_info_birthday_month).text}-" +
                "${findViewById<TextView>(R.id.et_perfect_info_birthday_day).text}"
        // The invite code is sent as typed and may be empty; city stays empty because nothing in
        // this class assigns it.
        EasyHttp.post(this@PerfectInfoActivity).api(LoginRequest.PerfectInfoApi()
                .setNickname("${findViewById<ClearEditText>(R.id.et_perfect_info_nickname).text}")
                .setBirthday(birthday)
                .setGender(Gender)
                .setAvatar(ImageUrl)
                .setAge(age)
                .setChannel(AppConfig.getChannel())
                .setConstellation(constellation)
                .setInviteUnid(findViewById<ClearEditText>(R.id.et_perfect_info_invitecode).text.toString())
                .setCity(city)
        ).request(object :
                HttpCallbackProxy<HttpData<LoginEntity>>(this) {
            // Saves the server's nickname and avatar, opens HomeActivity and finishes so back does
            // not return here.
            override fun onHttpSuccess(data: HttpData<LoginEntity>) {
                hideDialog()
                SpConfigUtils.setNickName(data.data.userinfo.nickname)
                SpConfigUtils.setAvatar(data.data.userinfo.avatar)
                startActivity(HomeActivity::class.java)
                finish()
            }
            override fun onHttpFail(e: Throwable) {
                super.onHttpFail(e)
                hideDialog()
            }
        })
    }

    companion object {
        /**
         * Puts user_id and imgarurl into the bundle; nothing in this class reads them back.
         */
        fun start(id: String, url: String) {
            val bundle = Bundle()
            bundle.putString("user_id", id)
            bundle.putString("imgarurl", url)
            ActivityUtils.startActivity(bundle, PerfectInfoActivity::class.java)
        }
    }

}
