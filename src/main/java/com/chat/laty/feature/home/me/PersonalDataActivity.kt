/*
 * Lets the signed-in user view and edit their own profile: it loads the current values from the
 * server into the views and private fields, collects edits through pickers and dialogs, and
 * manages a photo grid and a voice recording. initData starts the profile fetch and the photo-list
 * fetch. setUserInfo(HttpData) copies the response into both the widgets and the fields, so the
 * later save reads those fields instead of rereading most views. Pressing the title bar's right
 * button runs uploadAllImage, which first uploads a newly chosen avatar if there is one.
 * setPerfectInfo then posts the whole profile, and on success setUserInfo() pushes the nickname,
 * avatar and gender to the EMClient user-info manager and closes the screen. Photo uploads and
 * deletions send their own requests and update the grid adapter apart from that save path.
 */
package com.chat.laty.feature.home.me

import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chat.laty.R
import com.chat.laty.aop.Permissions
import com.chat.laty.aop.SingleClick
import com.chat.laty.common.MyActivity
import com.chat.laty.feature.home.dynamic.entity.PhotoData
import com.chat.laty.feature.home.dynamic.entity.PhotoEntity
import com.chat.laty.feature.home.dynamic.entity.ImageUrlEntity
import com.chat.laty.feature.home.dynamic.entity.UserInfoEntity
import com.chat.laty.feature.home.me.dialog.HeightWeightDataDialog
import com.chat.laty.feature.login.entity.LoginEntity
import com.chat.laty.hayne.VoiceUtils
import com.chat.laty.helper.OtherUtil
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.CommonRequest
import com.chat.laty.http.request.DynamicRequest
import com.chat.laty.http.request.LoginRequest
import com.chat.laty.http.request.MeResquest
import com.chat.laty.other.ConstantUtils
import com.chat.laty.sp.SpConfigUtils
import com.chat.laty.ui.activity.ImagePreviewActivity
import com.chat.laty.ui.activity.ImageSelectActivity
import com.chat.laty.ui.adapter.AddImageAdapter
import com.chat.laty.ui.dialog.AddressDialog
import com.chat.laty.ui.dialog.DateDialog
import com.chat.laty.ui.dialog.MenuDialog
import com.chat.laty.ui.dialog.MessageDialog
import com.chat.laty.ui.dialog.PermissionTipsDialog
import com.chat.laty.ui.dialog.UserTagsDialog
import com.hjq.base.BaseDialog
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.shape.view.ShapeEditText
import com.hjq.shape.view.ShapeTextView
import com.hjq.toast.ToastUtils
import com.hjq.widget.view.RegexEditText
import com.hyphenate.EMValueCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMUserInfo

import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Screen whose layout comes from getLayoutId. The fields below hold the editable profile values
 * that setPerfectInfo sends; setUserInfo seeds them and each picker overwrites them.
 */
@Suppress("DEPRECATION")
class PersonalDataActivity : MyActivity(){
    /**
     * True from a successful VoiceUtils.startRecording until cancelRecord; startRecording reads it
     * to decide whether a tap starts or stops recording.
     */
    private var  isRecording  = false
    /**
     * The adapter's data is the photo grid itself; one entry whose file_path_image is "add_images"
     * acts as the add button and is kept at the end of the list.
     */
    lateinit var mAddImageAdapter :AddImageAdapter
    /**
     * Local path of an avatar picked on this screen; empty means no new pick, and uploadAllImage
     * then falls back to AvatarUrl.
     */
    private var ImagePath = ""
    /**
     * Avatar URL as returned by the server; it is reused on save when no new avatar was picked.
     */
    private var AvatarUrl = ""
    /**
     * Shown and sent as the city until the server profile or the address dialog replaces it.
     */
    private var city = "北京"
    /**
     * Both are derived from the birthday through ConstantUtils, in showDateDialog or setUserInfo,
     * and are sent as they are on save.
     */
    private var age = ""
    private var constellation = ""//星座
    private var bio  = ""
    /**
     * Height and weight hold bare numbers without units; for example the picker item "170CM" is
     * stored as "170".
     */
    private var  height = ""
    private var  weight = ""
    var works = ""
    private var  qq = ""
    private var  wechat = ""
    private var education = ""
    /**
     * The views show only "已选择" once a selection exists, so these strings are the only copy of the
     * chosen tags and hobbies that reach setPerfectInfo.
     */
    var labelStr = ""
    var hobbyStr = ""
    private var Gender :Int? = null
    /**
     * Initial backing list for the adapter; getSecretPhotoData later replaces the adapter's data
     * entirely.
     */
    private var mOssImageList = java.util.ArrayList<PhotoData>()
    override fun getLayoutId(): Int=R.layout.activity_personal_data
    /**
     * Filled in initData; the position returned by MenuDialog indexes straight into this list, so
     * its order must match the list shown.
     */
    private val educations: MutableList<String> = ArrayList()
    /**
     * Path of the latest recording, set before recording begins; upAudio reads the file from here.
     */
    private var  voicePath = ""
    /**
     * Server URL of the voice bio, from the loaded profile or from upAudio; it is sent as empty
     * when neither has supplied one.
     */
    var upVoiceUrl = ""

    /**
     * The address row is visible only when SpConfigUtils.getGuildId() is above zero, so for other
     * users the city cannot be changed here.
     */
    override fun initView() {
        if (SpConfigUtils.getGuildId()>0){
            findViewById<RelativeLayout>(R.id.personal_data_address_rl).visibility = View.VISIBLE
        }else{
            findViewById<RelativeLayout>(R.id.personal_data_address_rl).visibility = View.GONE
        }
        // "add_images" 项作为添加图片的按钮
        mOssImageList.add( PhotoData(-1,"add_images" ,-1,-1,-1,"",-1))
        mAddImageAdapter = AddImageAdapter(mOssImageList)
        // Six columns per row.
        findViewById<RecyclerView>(R.id.rv_personal_data_photo).layoutManager = GridLayoutManager(this,6)
        findViewById<RecyclerView>(R.id.rv_personal_data_photo).adapter = mAddImageAdapter
        // Tapping the sentinel opens the picker, and tapping any other item opens a full-screen
        // preview of that item's path.
        mAddImageAdapter.setOnItemClickListener{adapter, _, position ->
            if (mAddImageAdapter.data[position].file_path_image == "add_images"){
                // Both storage permissions must already be granted to go straight to the picker;
                // otherwise showSdPermissionDialog explains the need and requests them.
                if (XXPermissions.isGranted(getActivity(), Permission.WRITE_EXTERNAL_STORAGE)
                    && XXPermissions.isGranted(getActivity(), Permission.READ_EXTERNAL_STORAGE)) {
                    selectImages()
                    return@setOnItemClickListener
                }else{
                    showSdPermissionDialog()
                }
            }else{
                ImagePreviewActivity.start(this,mAddImageAdapter.data[position].file_path_image)
            }
        }
        // Long press offers deletion only for real photos. The listener returns true in every
        // case, so the long press counts as handled.
        mAddImageAdapter.setOnItemLongClickListener { adapter, _, position ->
            val item = adapter.data[position] as PhotoData
            if (item.file_path_image != "add_images"){
                // The item is not removed locally; setMyVideoImageDel refetches the whole list
                // after the server confirms the delete.
                MessageDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("确定要删除这张图片吗？")
                    .setListener { _: BaseDialog? -> setMyVideoImageDel(item.id.toString()) }
                    .show()
            }
            true
        }
        // These views all route to onClick, where several ids share one branch so that both a
        // label and its row open the same picker.
        setOnClickListener(R.id.rl_personal_data_avater,R.id.iv_personal_data_avater,R.id.iv_personal_data_upload_face,R.id.tv_personal_data_birthday,R.id.tv_personal_data_birthday_rl
            ,R.id.tv_personal_data_signature,R.id.tv_personal_data_height_rl,R.id.tv_personal_data_height,R.id.tv_personal_data_weight_rl,R.id.tv_personal_data_weight,
            R.id.tv_personal_data_works_rl,R.id.tv_personal_data_works,R.id.rl_personal_tags,R.id.rl_personal_hobby,R.id.st_personal_data_record,R.id.tv_personal_data_edu_rl,
            R.id.tv_personal_data_edu)
        // The address views are registered here too, but they can only be tapped while the row is
        // visible.
        setOnClickListener(R.id.tv_personal_data_address,R.id.personal_data_address_rl)
    }

    /**
     * Shows an explanation dialog and at once requests both storage permissions; a grant opens the
     * picker, and a denial only shows a toast.
     */
    private fun showSdPermissionDialog() {
        val dialog : PermissionTipsDialog =  PermissionTipsDialog(getActivity(),R.style.home_vip_dialog)
        dialog.show()
        dialog.setTitleTips("权限说明")
        dialog.setInfo("存储权限：允许访问您的文件来实现图片选择")
        XXPermissions.with(getActivity())
            .permission(Permission.WRITE_EXTERNAL_STORAGE)
            .permission(Permission.READ_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    selectImages()
                    return
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    ToastUtils.show("你拒绝了权限，无法使用文件读写权限")
                }
            })
    }


    /**
     * Selected paths go to upLoadImage. On cancel the sentinel is appended again if it is missing,
     * so the grid keeps its add button.
     */
    private fun selectImages(){
        ImageSelectActivity.start(this, object : ImageSelectActivity.OnPhotoSelectListener {
            override fun onSelected(data: List<String>) {
               upLoadImage(data as ArrayList<String>)
            }
            override fun onCancel() {
                // The scan returns early on the first sentinel found, which keeps a second one
                // from being added.
                var count = mAddImageAdapter.data.size
                if (count > 0) {
                    for (i in 0 until count){
                        if (mAddImageAdapter.data[i].file_path_image == "add_images"){
                            return
                        }
                    }
                }
                mAddImageAdapter.addData(PhotoData(-1,"add_images" ,-1,-1,-1,"",-1))
            }
        })
    }
    /**
     * Starts one upload per selected path, each one independent of the others. With three paths,
     * three requests run, and each success adds one grid item, so the order in the grid follows
     * the order in which they complete. An empty list sends nothing.
     */
    private fun upLoadImage(arrayList: ArrayList<String>) {
        val count = arrayList.size
        if (count > 0) {
            for (i in 0 until count) {
                val file = File(arrayList[i])
                val newBuilder = EasyConfig.getInstance().client.newBuilder()
                newBuilder.readTimeout(30 * 1000.toLong(), TimeUnit.MILLISECONDS)
                newBuilder.writeTimeout(30 * 1000.toLong(), TimeUnit.MILLISECONDS)
                newBuilder.connectTimeout(30 * 1000.toLong(), TimeUnit.MILLISECONDS)
                // The event tag "personimg" separates these profile photos from the "header" and
                // "voice" uploads elsewhere in this class.
                EasyHttp.post(this)
                    .api(CommonRequest.LocalUploadApi().setFile(file).setEvent("personimg"))
                    .request(object : HttpCallbackProxy<HttpData<ImageUrlEntity>>(this) {
                        override fun onHttpSuccess(data: HttpData<ImageUrlEntity>) {//数据成功
                            // The relative url is what gets registered with the server, while
                            // fullurl is passed on only for display in the grid; security "1"
                            // matches the filter used by getSecretPhotoData.
                            setMyVideoImagePerson(data.getData().url, "1",data.getData().fullurl);
                        }
                    })
            }
        }
    }

    /**
     * Registers an uploaded image as a profile photo. On success it inserts the display URL at
     * index 0, so new photos lead the grid and the sentinel stays last.
     */
    fun setMyVideoImagePerson(file_path: String?, security: String?,url :String?) {
        EasyHttp.post(this)
            .api(
                DynamicRequest.MyVideoImagePersonApi()
                    .setFilePath(file_path)
                    .setFileType("image")
                    .setSecurity(security)
            )
            .request(object : HttpCallbackProxy<HttpData<*>>(this) {
                override fun onHttpSuccess(result: HttpData<*>) {
                    mAddImageAdapter.addData( 0,PhotoData(-1,url!! ,-1,-1,-1,"",-1))
                }

                // onHttpEnd runs after success or failure alike, so the loading dialog is hidden
                // in both cases.
                override fun onHttpEnd(api: IRequestApi) {
                    hideDialog()
                }
            })
    }
    /**
     * The profile and photo requests are started together and do not wait for each other; location
     * starts only when OtherUtil.afterTime() returns true.
     */
    override fun initData() {
        getUserInfo()
        if (OtherUtil.afterTime()){
            startLocation()
        }
        getSecretPhotoData()
        // Order matters, because showAndSelectEducation maps the selected position back through
        // this list.
        educations.add("辍学")
        educations.add("小学")
        educations.add("初中")
        educations.add("高中")
        educations.add("大专")
        educations.add("本科")
        educations.add("研究生")
        educations.add("硕士")
        educations.add("博士")
    }

    /**
     * The right title-bar button saves the profile, starting with the avatar upload step.
     */
    override fun onRightClick(v: View?) {
        super.onRightClick(v)
        uploadAllImage()
    }

    /**
     * Fetches the option list for type and then shows the picker. Any type other than "label" is
     * treated as hobby, and the selected string overwrites labelStr or hobbyStr.
     */
    private fun loadTags(type: String) {
        EasyHttp.post(this)
            .api(MeResquest.UserTagsAndHobbyApi().setType(type))
            .request(object : HttpCallbackProxy<HttpData<List<String>>>(this) {
                override fun onHttpSuccess(result: HttpData<List<String>>) {
                    val dialog = UserTagsDialog(this@PersonalDataActivity, R.style.home_vip_dialog)
                    dialog.show()
                    dialog.setData(result.data)
                    dialog.setOnItemSelectListener {
                        if (type == "label") {
                            labelStr = it
                            if (!TextUtils.isEmpty(labelStr)) {
                                findViewById<AppCompatTextView>(R.id.tv_personal_tags).text = "已选择"
                            }
                        } else {
                            hobbyStr = it
                            if (!TextUtils.isEmpty(hobbyStr)) {
                                findViewById<AppCompatTextView>(R.id.tv_personal_hobby).text = "已选择"
                            }
                        }
                    }
                }
            })
    }

    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_personal_data_avater,
            R.id.iv_personal_data_upload_face,
            R.id.rl_personal_data_avater -> {
                selectUserHead()
            }
            R.id.tv_personal_data_birthday,
            R.id.tv_personal_data_birthday_rl-> {
              showDateDialog()
            }
            R.id.tv_personal_data_address,
            R.id.personal_data_address_rl ->{
                // setIgnoreArea is set, and only the city from the result is kept; province and
                // area are dropped.
                AddressDialog.Builder(this)
                    .setIgnoreArea()
                    .setListener { dialog: BaseDialog?, province: String, city: String, area: String ->
                        this.city = city
                        findViewById<AppCompatTextView>(R.id.tv_personal_data_address).text = city
                    }
                    .show()
            }
            R.id.rl_personal_tags ->{
                loadTags("label")
            }
            R.id.rl_personal_hobby ->{
                loadTags("hobby")
            }
            R.id.tv_personal_data_edu,
            R.id.tv_personal_data_edu_rl->{
                showAndSelectEducation()
            }
            R.id.tv_personal_data_works,
            R.id.tv_personal_data_works_rl->{
                getWorks()
            }
            R.id.st_personal_data_record->{
                startRecording()
            }
            R.id.tv_personal_data_height,
            R.id.tv_personal_data_height_rl->{
                // Builds the entries 140CM to 200CM, 61 in all, with the picker starting at the
                // first one; choosing "175CM" shows that text and stores height as "175".
                var listData = ArrayList<String>()
                for (i in 140..200){
                    listData.add("${i}CM")
                }
                HeightWeightDataDialog.Builder(this)
                    .setTitle("请选择身高")
                    .setData(listData,0)
                    .setListener { dialog, item ->
                        height = item.replace("CM","")
                        findViewById<AppCompatTextView>(R.id.tv_personal_data_height).text = item
                    }
                    .show()
            }
            R.id.tv_personal_data_weight,
            R.id.tv_personal_data_weight_rl->{
                // Builds the entries 30KG to 100KG, 71 in all; the view keeps the unit and the
                // field keeps only the number.
                var listData = ArrayList<String>()
                for (i in 30..100){
                    listData.add("${i}KG")
                }
                HeightWeightDataDialog.Builder(this)
                    .setTitle("请选择体重")
                    .setData(listData,0)
                    .setListener { dialog, item ->
                        findViewById<AppCompatTextView>(R.id.tv_personal_data_weight).text = item
                        weight = item.replace("KG","")
                    }
                    .show()
            }
        }
    }

    /**
     * The occupation options come from the server, and the same picker dialog shows them; the
     * chosen item is toasted, shown and stored in works.
     */
    private fun getWorks() {
        EasyHttp.post(this)
            .api(
                CommonRequest.WorksApi()
            )
            .request(object : HttpCallbackProxy<HttpData<List<String>>>(this) {
                override fun onHttpSuccess(result: HttpData<List<String>>) {
                    var listData = ArrayList<String>()
                    listData.addAll(result.data)
                    HeightWeightDataDialog.Builder(this@PersonalDataActivity)
                        .setTitle("请选择职业")
                        .setData(listData,0)
                        .setListener { dialog, item ->
                            toast(item)
                            findViewById<AppCompatTextView>(R.id.tv_personal_data_works).text = item
                            works = item
                        }
                        .show()
                }
            })
    }





    /**
     * Toggles recording: a tap while recording stops it through cancelRecord, and otherwise a new
     * .amr file named by the current millisecond is created under filesDir/voice. If
     * VoiceUtils.startRecording returns false, the labels stay unchanged and the next tap tries
     * again.
     */
    @Permissions(Permission.WRITE_EXTERNAL_STORAGE, Permission.RECORD_AUDIO)
    private fun startRecording() {
        if (isRecording) {
            cancelRecord()
        } else {
            val filePath = File(filesDir, "voice")
            // The directory is created only on first use.
            if (!filePath.exists()) {
                filePath.mkdir()
            }
            val file = File(filePath, "${System.currentTimeMillis()}.amr")
            voicePath = file.absolutePath
            isRecording = VoiceUtils.startRecording(voicePath)
            if (isRecording) {
                findViewById<TextView>(R.id.tv_personal_data_record).text = "正在录音"
                findViewById<ShapeTextView>(R.id.st_personal_data_record).text = "停止录音"

            }
        }
    }

    /**
     * Only the first selected path is used. The avatar is previewed as a circle right away but
     * uploaded only when the profile is saved.
     */
    private fun selectUserHead() {
        ImageSelectActivity.start(this) { data ->
            ImagePath = data[0]
            Glide.with(this)
                .load(ImagePath)
                .circleCrop()
                .into(findViewById(R.id.iv_personal_data_avater))
        }
    }

    /**
     * Cancelling only shows a toast; a selection sets education from the shared list and shows it.
     */
    private fun showAndSelectEducation() {
        MenuDialog.Builder(this).setGravity(Gravity.CENTER).setList(educations)
            .setListener(object :MenuDialog.OnListener<String>{
                override fun onCancel(dialog: BaseDialog) {
                    toast("取消了")
                }

                override fun onSelected(dialog: BaseDialog?, position: Int, t: String?) {
                    education = educations[position]
                    findViewById<AppCompatTextView>(R.id.tv_personal_data_edu).text = education
                }
            })
            .show()
    }

    /**
     * The dialog opens at a fixed preset timestamp. The birthday text is written as year-month-day
     * without zero padding, for example 2001-3-5, which setUserInfo can parse again later.
     */
    private fun showDateDialog() {
        DateDialog.Builder(this)
            .setTitle(getString(R.string.date_title))
            // 确定按钮文本
            .setConfirm(getString(R.string.common_confirm))
            .setCancel(getString(R.string.common_cancel))
            // 设置日期
            .setDate(1009814400000)
            .setListener { dialog, year, month, day ->
                findViewById<AppCompatTextView>(R.id.tv_personal_data_birthday).text = "$year-$month-$day"
                // Calendar months are zero-based, so month 3 from the dialog is set as index 2
                // (March). The day of month is set on the current instance, and the time of day
                // remains now.
                val calendar = Calendar.getInstance()
                // 指定一个日期
                calendar[year, month - 1] = day
                // Age comes from the built calendar, while getAstro takes the dialog's 1-based
                // month and the day directly.
                age = ConstantUtils.BirthdayToAge(calendar)
                constellation = ConstantUtils.getAstro(month, day)
                findViewById<AppCompatTextView>(R.id.tv_personal_data_age).text = "${age}岁"
                findViewById<AppCompatTextView>(R.id.tv_personal_data_constellation).text = "${constellation}"
            }
            .show()
    }


    /**
     * Requests page 1 of up to 100 of the current user's images with security "1". On success the
     * grid is replaced by that list and a fresh sentinel is appended at the end; a null list
     * leaves the grid as it was.
     */
    fun getSecretPhotoData(){
        EasyHttp.post(this)
            .api(
                DynamicRequest.MyVideoImageApi()
                    .setBeUserId(SpConfigUtils.getUserId())
                    .setFileType("image")
                    .setSecurity("1")
                    .setListRows("100")
                    .setPage("1")
            )
            .request(object : HttpCallbackProxy<HttpData<PhotoEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<PhotoEntity>) {//数据成功
                    // The list is replaced by whatever the server returns, none or one photo too.
                    if (data.getData().data != null){
                        mAddImageAdapter.setNewData(data.getData().data)
                        mAddImageAdapter.addData(PhotoData(-1,"add_images" ,-1,-1,-1,"",-1))
                    }
                }
            })
    }



    /**
     * Deletes by the photo's id and then reloads the full list through getSecretPhotoData instead
     * of editing the adapter locally.
     */
    private fun setMyVideoImageDel(id : String) {
        EasyHttp.post(this)
            .api(DynamicRequest.MyVideoImageDelApi().setId(id) )
            .request(object : HttpCallbackProxy<HttpData<*>>(this) {
                override fun onHttpSuccess(result: HttpData<*>) {//数据成功
                   getSecretPhotoData()
                }

                override fun onHttpEnd(api: IRequestApi) {
                    hideDialog()
                }
            })
    }

    /**
     * Loads the current user's profile by the stored user id and hands the result to
     * setUserInfo(HttpData).
     */
    private fun getUserInfo(){
        EasyHttp.post(this)
            .api(DynamicRequest.GetUserInfoApi().setUserId(SpConfigUtils.getUserId()))
            .request(object : HttpCallbackProxy<HttpData<UserInfoEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<UserInfoEntity>) {
                    setUserInfo(result)
                }
            })
    }

    /**
     * Fills the views and fields from the profile. The birthday must be "y-m-d" with numeric
     * parts: "1995-07-21" sets the calendar to (1995, 6, 21) and passes month 7 and day 21 to
     * getAstro. Optional fields overwrite the defaults only when they are non-null or non-empty,
     * so the city keeps its default when the server sends none.
     */
    fun setUserInfo(result: HttpData<UserInfoEntity>?){
        if (result == null){
            return
        }
        Glide.with(getContext())
            .load(result.data.avatar)
            .placeholder(R.mipmap.lodding_img_ic)
            .error(R.mipmap.lodding_img_ic)
            .circleCrop()
            .into(findViewById(R.id.iv_personal_data_avater))
        // Kept so that a save without a new avatar resends this same URL.
        AvatarUrl = result.data.avatar
        findViewById<RegexEditText>(R.id.et_personal_data_nickname).setText(result.data.nickname)
        findViewById<AppCompatTextView>(R.id.tv_personal_data_birthday).text = result.data.birthday
        findViewById<AppCompatTextView>(R.id.tv_personal_data_id).text = "ID " + result.data.unique_id
        Gender = result.data.gender
        val birthdayData = result.data.birthday.split("-")
        val calendar = Calendar.getInstance()
        calendar[birthdayData[0].toInt(), birthdayData[1].toInt() - 1] = birthdayData[2].toInt()
        age = ConstantUtils.BirthdayToAge(calendar)
        val month: Int =  birthdayData[1].toInt()
        val day: Int =  birthdayData[2].toInt()
        constellation = ConstantUtils.getAstro(month, day)
        findViewById<AppCompatTextView>(R.id.tv_personal_data_age).text = "${age}岁"
        findViewById<AppCompatTextView>(R.id.tv_personal_data_constellation).text = "${constellation}"
        if (!TextUtils.isEmpty(result.data.label)){
            findViewById<AppCompatTextView>(R.id.tv_personal_tags).text = "已选择"
            labelStr = result.data.label
        }
        if (!TextUtils.isEmpty(result.data.hobby)){
            findViewById<AppCompatTextView>(R.id.tv_personal_hobby).text = "已选择"
            hobbyStr = result.data.hobby
        }
        if (result.data.city != null){
            city = result.data.city
            findViewById<AppCompatTextView>(R.id.tv_personal_data_address).text = city
        }
        if (result.data.bio != null){
            bio = result.data.bio
            findViewById<ShapeEditText>(R.id.tv_personal_data_signature).setText(bio)
        }
        if (result.data.height != null){
            height = result.data.height
            findViewById<AppCompatTextView>(R.id.tv_personal_data_height).text = "${result.data.height}CM"
        }

        if (result.data.weight != null){
            weight = result.data.weight
            findViewById<AppCompatTextView>(R.id.tv_personal_data_weight).text = "${result.data.weight}KG"
        }
        if (result.data.work != null){
            works = result.data.work
            findViewById<AppCompatTextView>(R.id.tv_personal_data_works).text = result.data.work
        }
        // Gender is saved to SpConfigUtils, and both setPerfectInfo and setUserInfo() read it from
        // there. Gender 0 shows the man icon and any other value the woman icon.
        SpConfigUtils.setGender(result.data.gender)
        if (result.data.gender == 0){
            Glide.with(getContext()!!)
                .load(R.mipmap.ic_man_big)
                .circleCrop()
                .into(findViewById(R.id.iv_personal_data_gender))
        }else{
            Glide.with(getContext()!!)
                .load(R.mipmap.ic_woman_big)
                .circleCrop()
                .into(findViewById(R.id.iv_personal_data_gender))
        }
        // An existing voice bio is kept in upVoiceUrl, so saving without re-recording resends it,
        // and the button text changes to offer a re-record.
        if (!TextUtils.isEmpty(result.data.voice_bio)){
            upVoiceUrl = result.data.voice_bio
            findViewById<TextView>(R.id.tv_personal_data_record).text = "已添加语音签名，上传后关注度可提升N倍哦"
            findViewById<ShapeTextView>(R.id.st_personal_data_record).text = "重新录制"
        }
        if (!TextUtils.isEmpty(result.data.education)) {
                education = result.data.education
                findViewById<AppCompatTextView>(R.id.tv_personal_data_edu).text = result.data.education
        }
    }


    /**
     * With no new avatar, a save goes ahead with AvatarUrl, or stops with a toast if that is empty
     * too. Otherwise it shows the loading dialog, uploads the file with event "header", and passes
     * the returned url to setPerfectInfo. On success the dialog stays open until setPerfectInfo
     * hides it.
     */
    private fun uploadAllImage() {
        if (ImagePath == "") {
            if(AvatarUrl.isEmpty()){
                toast("请选择头像")
            }else{
                setPerfectInfo(AvatarUrl)
            }
            return
        }
        showDialog()
        val file = File(ImagePath)
        val newBuilder = EasyConfig.getInstance().client.newBuilder()
        newBuilder.readTimeout(30 * 1000.toLong(), TimeUnit.MILLISECONDS)
        newBuilder.writeTimeout(30 * 1000.toLong(), TimeUnit.MILLISECONDS)
        newBuilder.connectTimeout(30 * 1000.toLong(), TimeUnit.MILLISECONDS)
        EasyHttp.post(this)
            .api(CommonRequest.LocalUploadApi().setFile(file).setEvent("header"))
            .request(object : HttpCallbackProxy<HttpData<ImageUrlEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<ImageUrlEntity>) {//数据成功
                    setPerfectInfo(data.getData().url);
                }

                override fun onHttpFail(e: Throwable) {
                    hideDialog()
                    toast(e.message)
                }
            })
    }


    /**
     * Checks that a nickname was entered and a birthday chosen, and hides the dialog that
     * uploadAllImage may have opened before each early return. It then posts every profile field,
     * reading the nickname, birthday and signature from the views and the rest from the fields.
     */
    fun setPerfectInfo( url : String) {
        if (findViewById<RegexEditText>(R.id.et_personal_data_nickname).text!!.length == 0) {
            toast("请输入昵称")
            hideDialog()
            return
        }
        if (findViewById<AppCompatTextView>(R.id.tv_personal_data_birthday).text.isEmpty()) {
            toast("请选择出生日期")
            hideDialog()
            return
        }

        EasyHttp.post(this)
            .api(
                LoginRequest.PerfectInfoApi()
                    .setNickname(findViewById<RegexEditText>(R.id.et_personal_data_nickname).text.toString())
                    .setBirthday(findViewById<AppCompatTextView>(R.id.tv_personal_data_birthday).text.toString())
                    .setGender(SpConfigUtils.getGender())
                    .setAvatar(url)
                    .setCity(city)
                    .setAge(age)
                    .setEducation(education)
                    .setHeight(height)
                    .setWeight(weight)
                    .setWork(works)
                    .setLabel(labelStr)
                    .setHobby(hobbyStr)
                    .setVoiceBio(upVoiceUrl)
                    .setQQ("qq")
                    .setWechat("wechat")
                    .setConstellation(constellation)
                    .setBio(findViewById<ShapeEditText>(R.id.tv_personal_data_signature).text!!.toString())
            )
            .request(object : HttpCallbackProxy<HttpData<LoginEntity>>(this) {
                // The nickname and avatar returned by the server are cached first, because
                // setUserInfo() reads them back from SpConfigUtils.
                override fun onHttpSuccess(data: HttpData<LoginEntity>) {
                    hideDialog()
                    SpConfigUtils.setNickName(data.getData().userinfo.nickname)
                    SpConfigUtils.setAvatar(data.getData().userinfo.avatar)
                    setUserInfo()
                }

                override fun onHttpFail(e: Throwable) {
                    hideDialog()
                }
            })
    }

    /**
     * Builds the chat user info from the cached nickname, avatar and gender together with a fixed
     * signature. The activity is finished on both success and error, so the screen closes once the
     * server-side profile save has succeeded.
     */
    fun setUserInfo(){
        val userInfo = EMUserInfo()
        userInfo.userId = EMClient.getInstance().currentUser
        userInfo.nickname = SpConfigUtils.getNickName()
        userInfo.avatarUrl = SpConfigUtils.getAvatar()
        userInfo.signature = "坚持就是胜利"
        userInfo.gender = SpConfigUtils.getGender()
        EMClient.getInstance().userInfoManager().updateOwnInfo(userInfo, object : EMValueCallBack<String> {
            override fun onSuccess(value: String?) {
                Log.e("环信", "设置用户信息onSuccess: $value")
               finish()
            }
            override fun onError(error: Int, errorMsg: String) {
                toast("$error$errorMsg")
                finish()
            }
        })
    }

    /**
     * Stops the recorder, resets the button labels, and asks whether to upload; only a
     * confirmation shows the loading dialog and starts upAudio.
     */
    private fun cancelRecord() {
        VoiceUtils.cancelRecord()
        isRecording = false
        findViewById<TextView>(R.id.tv_personal_data_record).text = "已添加语音签名，上传后关注度可提升N倍哦"
        findViewById<ShapeTextView>(R.id.st_personal_data_record).text = "录制"
        MessageDialog.Builder(this)
            .setTitle("提示")
            .setMessage("录音文件已保存，是否上传？")
            .setListener { dialog: BaseDialog? ->
                showDialog()
                upAudio()
            }
            .show()
    }

    /**
     * Uploads the file at voicePath with event "voice". The returned url is only stored here and
     * reaches the server the next time setPerfectInfo runs.
     */
    private fun upAudio() {
        val file = File(voicePath)
        EasyHttp.post(this)
            .api(CommonRequest.LocalUploadApi().setFile(file).setEvent("voice"))
            .request(object : HttpCallbackProxy<HttpData<ImageUrlEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<ImageUrlEntity>) {//数据成功
                    hideDialog()
                    upVoiceUrl = data.getData().url
                }
            })
    }




    private fun startLocation() {
    }


}
