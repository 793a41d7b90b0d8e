/*
 * Shows another user's profile: the user id comes from the fragment arguments, an intimacy request
 * runs first, and its callback then requests the profile, whose handler fills the text views and
 * two wrapping tag lists. initView has to run before the profile arrives, because
 * getUserInfoHandler writes into the two adapters that initView creates.
 */
package com.chat.laty.feature.home.dynamic

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.chat.laty.R
import com.chat.laty.common.MyActivity
import com.chat.laty.common.MyFragment
import com.chat.laty.feature.home.dynamic.adapter.PersonTagsAdapter
import com.chat.laty.feature.home.dynamic.adapter.PersonalCenterGiftAdapter
import com.chat.laty.feature.home.dynamic.entity.UserInfoEntity
import com.chat.laty.hayne.MyHttpListener
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.DynamicRequest
import com.chat.laty.http.request.MeResquest
import com.chat.laty.ui.bean.ChatImIntimacyBean
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.Gson
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import kotlinx.android.synthetic.main.fragment_personal_data.*

class PersonalDataFragment : MyFragment<MyActivity>() {

    companion object {
        /**
         * Stores the id under "userid", the same key initData reads back from the arguments.
         */
        fun newInstance(UserId: String): PersonalDataFragment {
            val fragment = PersonalDataFragment()
            val bundle = Bundle()
            bundle.putString("userid", UserId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var mPersonalCenterGiftAdapter: PersonalCenterGiftAdapter
    private lateinit var mPersonalTagsAdapter: PersonTagsAdapter
    private lateinit var mPersonalHobbyAdapter: PersonTagsAdapter
    // Empty until initData copies it from the arguments; both requests send this value.
    private var user_id = ""
    private lateinit var mList: ArrayList<String>

    override fun initView() {
        mPersonalCenterGiftAdapter = PersonalCenterGiftAdapter(context)
        mList = ArrayList()
        // WRAP with ROW lays the tags out left to right and starts a new line when a row is full.
        // FLEX_START packs each row against its start edge.
        val layoutManager = FlexboxLayoutManager(context)
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.alignItems = AlignItems.STRETCH
        layoutManager.justifyContent = JustifyContent.FLEX_START
        rv_personal_center_gift_list.layoutManager = layoutManager
        mPersonalTagsAdapter = PersonTagsAdapter(mList)
        rv_personal_center_gift_list.adapter = mPersonalTagsAdapter

        // A fresh list is made here, so the label adapter and the hobby adapter are not given the
        // same ArrayList instance.
        mList = ArrayList()
        val mLayoutManager = FlexboxLayoutManager(context)
        mLayoutManager.flexWrap = FlexWrap.WRAP
        mLayoutManager.flexDirection = FlexDirection.ROW
        mLayoutManager.alignItems = AlignItems.STRETCH
        mLayoutManager.justifyContent = JustifyContent.FLEX_START
        rv_personal_center_xq_list.layoutManager = mLayoutManager
        mPersonalHobbyAdapter = PersonTagsAdapter(mList)
        rv_personal_center_xq_list.adapter = mPersonalHobbyAdapter
    }

    override fun initData() {
        // Calling toString on a missing argument gives the text "null", so user_id is never a
        // Kotlin null.
        user_id = arguments?.getString("userid").toString()
        // Only the intimacy request starts here. The profile request is made from its callback,
        // so the profile loads once intimacy has answered, whether it succeeded or failed.
        getOtherToIntimacy()
    }


    private fun getUserInfo(intimacy: Double) {
        // Only success is overridden, and the response goes straight to getUserInfoHandler.
        EasyHttp.post(this).api(DynamicRequest.GetUserInfoApi().setUserId(user_id))
            .request(object : HttpCallbackProxy<HttpData<UserInfoEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<UserInfoEntity>) {
                    getUserInfoHandler(result)
                }
            })
    }

    // Set only on a successful intimacy response, so it stays null when that request fails.
    private var intimacy: Double? = null
    private fun getOtherToIntimacy() {
        EasyHttp.post(this).api(MeResquest.IntimacyValueApi().setUserId(user_id))
            .request(object : MyHttpListener<HttpData<ChatImIntimacyBean>>() {
                override fun onHttpSuccess(result: HttpData<ChatImIntimacyBean>) {
                    // Success and failure both go on to the profile request; success passes
                    // company_value as a Double, and failure passes 0.0.
                    getUserInfo(result.data.company_value.toDouble())
                    intimacy = result.data.company_value.toDouble()
                }

                override fun onHttpFail(throwable: Throwable) {
                    getUserInfo(0.0)
                }
            })
    }


    @SuppressLint("SetTextI18n")
    internal fun getUserInfoHandler(result: HttpData<UserInfoEntity>) {
        // Logs the whole response as JSON at error level.
        Log.e("城市资料==", Gson().toJson(result))

        // Any guild_id above zero hides the city behind a fixed placeholder; for example, guild_id
        // 3 shows the placeholder even when city is filled.
        if (result.data.guild_id > 0) {
            tv_personal_center_city.text = "未知"
        } else {
            tv_personal_center_city.text = result.data.city
        }

        // Only gender 1 gives the female label; every other value, 0 included, gives the male
        // label.
        if (result.data.gender == 1) {
            tv_personal_center_sex.text = "女"
        } else {
            tv_personal_center_sex.text = "男"
        }
        tv_personal_center_age.text = result.data.age
        tv_personal_center_work.text = result.data.work
        tv_personal_center_constellation.text = result.data.constellation

        // Height and weight are written only when present, with a unit suffix; for example, height
        // 170 shows "170CM". A null value leaves whatever text the view already had.
        if (result.data.height != null) {
            tv_personal_center_stature.text = "${result.data.height}CM"
        }

        if (result.data.weight != null) {
            tv_personal_center_weight.text = "${result.data.weight}KG"
        }

        // Comma-separated labels replace the adapter's data; "a,b" becomes the two tags "a" and
        // "b", and "a," gives "a" plus an empty tag. A single label is appended rather than
        // replacing the data. An empty or null label leaves the adapter untouched.
        if (!TextUtils.isEmpty(result.data.label)) {
            if (result.data.label.contains(",")) {
                val list = result.data.label.split(",")
                mPersonalTagsAdapter.setNewData(list)
            } else {
                mPersonalTagsAdapter.addData(result.data.label)
            }
        }

        // Hobbies follow the same rules as labels, applied to the second adapter.
        if (!TextUtils.isEmpty(result.data.hobby)) {
            if (result.data.hobby.contains(",")) {
                val list = result.data.hobby.split(",")
                mPersonalHobbyAdapter.setNewData(list)
            } else {
                mPersonalHobbyAdapter.addData(result.data.hobby)
            }
        }

        // An empty or null education falls back to the same placeholder text used for the city.
        if (!TextUtils.isEmpty(result.data.education)) {
            tv_personal_center_education.text = result.data.education
        } else {
            tv_personal_center_education.text = "未知"
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_personal_data
    }


}
