/*
 * Shows one grade track, chosen by the "type" argument that newInstance stores. initData reads
 * that type and posts a MyGradeApi request. On success, the callback fills the description and
 * hands the level list to MyGradeAdapter. For "wealth" or "charm" it also fills the title, the
 * remaining-energy text, the progress bar, the counter and the current and next level images.
 * mMyGradeAdapter is lateinit, so initView must create it before the callback writes to it.
 */
package com.chat.laty.feature.home.me.grade

import android.os.Bundle
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chat.laty.R
import com.chat.laty.common.MyActivity
import com.chat.laty.common.MyFragment
import com.chat.laty.feature.home.me.adapter.MyGradeAdapter
import com.chat.laty.feature.home.me.entity.Levelinfo
import com.chat.laty.feature.home.me.entity.MyGradeEntity
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.MeResquest
import com.chat.laty.other.ConstantUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

class MyGradeFragment:MyFragment<MyActivity>() {
    lateinit var mMyGradeAdapter: MyGradeAdapter
    override fun getLayoutId(): Int {
        return R.layout.fragment_me_grade
    }
    /**
     * Holds an empty string until initData reads the argument; the same value is later copied into
     * the adapter.
     */
    var Type=""

    override fun initView() {
        mMyGradeAdapter= MyGradeAdapter(context)
        requireView().findViewById<RecyclerView>(R.id.rv_my_grade_list).adapter=mMyGradeAdapter
    }

    override fun initData() {
        // Calling toString on a null String gives "null", so a missing argument makes Type the
        // text "null" instead of leaving it empty, and the request is sent with that text.
        Type=arguments?.getString("type").toString()
        getMyGrade()
    }

    companion object {
        /**
         * The type travels in the arguments Bundle rather than in a field, because arguments are
         * restored when the system re-creates the fragment.
         */
        fun newInstance(type: String): MyGradeFragment {
            val args = Bundle()
            args.putString("type",type)
            val fragment = MyGradeFragment()
            fragment.setArguments(args)
            return fragment
        }
    }


    private fun getMyGrade(){
        EasyHttp.post(this)
            .api(MeResquest.MyGradeApi().setType(Type))
            .request(object : HttpCallbackProxy<HttpData<MyGradeEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<MyGradeEntity>) {
                    requireView().findViewById<AppCompatTextView>(R.id.tv_my_grade_descripe).setText(result.data.descripe)
                    // The level rows are copied into a fresh ArrayList before addData receives
                    // them.
                    val adapter_list= arrayListOf<Levelinfo>()
                    adapter_list.addAll(result.data.levelinfo)
                    mMyGradeAdapter.type=Type
                    mMyGradeAdapter.addData(adapter_list)
                    if (Type.equals("wealth")){
                        requireView().findViewById<AppCompatTextView>(R.id.tv_my_grade_title).setText("财富等级对应消耗表")
                        // userlevel.level is used as an index into the level list, so it must lie
                        // in 0 until the list size or get throws. The remaining energy is
                        // max_needexp minus the experience string parsed to Double and truncated:
                        // max 2000 and exp "1500.9" give 500.
                        val tips="${adapter_list.get(result.data.userlevel.level).name}级，还需能量${result.data.userlevel.max_needexp- result.data.userlevel.wealth_exp.toDouble().toLong()}"
                        requireView().findViewById<AppCompatTextView>(R.id.tv_my_grade_content).setText("距财富${tips}")
                       // gained keeps the fraction. With exp "1500.9", min 1000 and max 2000,
                       // gained is 500.9, span is 1000 and the progress is 50.
                       val gained= result.data.userlevel.wealth_exp.toDouble()-result.data.userlevel.min_needexp
                       val span= result.data.userlevel.max_needexp.toDouble()-result.data.userlevel.min_needexp
                        // If max_needexp equals min_needexp, span is zero: NaN becomes 0 and
                        // Infinity becomes Int.MAX_VALUE.
                        requireView().findViewById<ProgressBar>(R.id.pb_update_progress).setProgress((gained / span * 100).toInt())
                    // The counter shows the truncated experience over the level's maximum, for
                    // example "1500/2000".
                    requireView().findViewById<AppCompatTextView>(R.id.tv_my_grade_num_content).setText("${result.data.userlevel.wealth_exp.toDouble().toLong()}/${result.data.userlevel.max_needexp}")
                        // iv_me_grade_img and iv_me_grade_this_img both show the current level's
                        // picture, the next-level view gets level + 1, and all three are cropped
                        // to circles.
                        Glide.with(this@MyGradeFragment).load(ConstantUtils.getWealth(result.data.userlevel.level)).circleCrop().into(requireView().findViewById<ImageView>(R.id.iv_me_grade_img))
                        Glide.with(this@MyGradeFragment).load(ConstantUtils.getWealth(result.data.userlevel.level)).circleCrop().into(requireView().findViewById<ImageView>(R.id.iv_me_grade_this_img))
                        Glide.with(this@MyGradeFragment).load(ConstantUtils.getWealth(result.data.userlevel.level+1)).circleCrop().into(requireView().findViewById<ImageView>(R.id.iv_me_grade_next_img))
                    }else   if (Type.equals("charm")){
                        requireView().findViewById<AppCompatTextView>(R.id.tv_my_grade_title).setText("魅力等级对应消耗表")
                        // Same lookup as the wealth branch but with charm_exp, so level must again
                        // be a valid index into adapter_list.
                        val tips="${adapter_list.get(result.data.userlevel.level).name}级，还需能量${result.data.userlevel.max_needexp- result.data.userlevel.charm_exp.toDouble().toLong()}"
                        requireView().findViewById<AppCompatTextView>(R.id.tv_my_grade_content).setText("距魅力${tips}")
                        // Charm experience is truncated before subtracting, unlike wealth. span is a
                        // Double, so the division is still fractional: with exp "1500.9", min 1000
                        // and max 2000 it gives 50.
                        val gained= result.data.userlevel.charm_exp.toDouble().toLong()-result.data.userlevel.min_needexp
                        val span= result.data.userlevel.max_needexp.toDouble()-result.data.userlevel.min_needexp
                        requireView().findViewById<ProgressBar>(R.id.pb_update_progress).setProgress((gained / span * 100).toInt())
                        requireView().findViewById<AppCompatTextView>(R.id.tv_my_grade_num_content).setText("${result.data.userlevel.charm_exp.toDouble().toLong()}/${result.data.userlevel.max_needexp}")
                        // The counter and images mirror the wealth branch, using charm_exp and
                        // getCharm.
                        Glide.with(this@MyGradeFragment).load(ConstantUtils.getCharm(result.data.userlevel.level)).circleCrop().into(requireView().findViewById<ImageView>(R.id.iv_me_grade_img))
                        Glide.with(this@MyGradeFragment).load(ConstantUtils.getCharm(result.data.userlevel.level)).circleCrop().into(requireView().findViewById<ImageView>(R.id.iv_me_grade_this_img))
                        Glide.with(this@MyGradeFragment).load(ConstantUtils.getCharm(result.data.userlevel.level+1)).circleCrop().into(requireView().findViewById<ImageView>(R.id.iv_me_grade_next_img))
                    }
                }

            })
    }

}
