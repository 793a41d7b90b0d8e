/*
 * Loads one popularity ranking and shows it in a list. newInstance puts a ranking type and a child
 * type into the arguments. initData reads them back, shows a loading dialog and posts one request.
 * The request sends the child type as the time filter and asks for 20 rows. On success the
 * top-three blocks are hidden and the rows are appended to the adapter, or a toast is shown when
 * nothing came back; onHttpEnd closes the dialog.
 */
package com.chat.laty.feature.home.index

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chat.laty.R
import com.chat.laty.aop.SingleClick
import com.chat.laty.common.MyActivity
import com.chat.laty.common.MyFragment
import com.chat.laty.feature.home.index.adapter.PopularListAdapter
import com.chat.laty.feature.home.index.entity.PopularListData
import com.chat.laty.feature.home.index.entity.PopularListEntity
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.IndexRequest
import com.hjq.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import kotlinx.android.synthetic.main.fragment_popular_list_child.*
import java.util.ArrayList

class PopularListChildFragment : MyFragment<MyActivity>(), BaseAdapter.OnChildClickListener {
    /**
     * This field is lateinit. initView must create it before the success callback calls addData,
     * otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var mPopularListAdapter: PopularListAdapter

    private var type = ""
    /**
     * The request sends this value through setTime, not as a separate type.
     */
    private var typeChild = ""

    var mPopularListData: MutableList<PopularListData> = ArrayList()

    companion object {

        // The argument keys "type" and "typeChild" must match the ones initData reads.
        fun newInstance(type: String, typeChild: String): PopularListChildFragment {
            val fragment = PopularListChildFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("typeChild", typeChild)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_popular_list_child
    }

    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_popular_list_one_avatar -> {

            }

            R.id.iv_popular_list_two_avatar -> {

            }

            R.id.iv_popular_list_three_avatar -> {

            }
            else -> {
            }
        }
    }

    override fun initView() {
        mPopularListAdapter = PopularListAdapter(context)
        // Only taps on the avatar inside each row reach onChildClick.
        mPopularListAdapter.setOnChildClickListener(R.id.iv_popular_item_user_avatar, this)
        rv_popular_list.adapter = mPopularListAdapter

        setOnClickListener(
            R.id.iv_popular_list_one_avatar,
            R.id.iv_popular_list_two_avatar,
            R.id.iv_popular_list_three_avatar
        )
    }

    override fun initData() {
        // If the arguments or a key are missing, the field becomes the text "null" and that text
        // is sent in the request.
        type = arguments?.getString("type").toString()
        typeChild = arguments?.getString("typeChild").toString()

        // The dialog opened here stays up until onHttpEnd calls hideDialog.
        showDialog()
        getUserRelation()
    }


    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        when (childView?.id) {
            R.id.iv_popular_item_user_avatar -> {

            }

        }
    }

    private fun getUserRelation() {
        // The fragment is passed as the lifecycle owner for the request. The row count goes to
        // setListRows as the string "20", not as a number.
        EasyHttp.post(this@PopularListChildFragment) //你的生命周期所有者
            .api(
                IndexRequest.PopularityApi().setType(type)
                    .setTime(typeChild).setListRows("20")

            )
            .request(object :
                HttpCallbackProxy<HttpData<PopularListEntity>>(this@PopularListChildFragment) {
                override fun onHttpSuccess(result: HttpData<PopularListEntity>) {
                    // The rows are copied into a new list before they reach the adapter.
                    val data: MutableList<PopularListData> = ArrayList<PopularListData>()
                    data.addAll(result.data.data)

                    // All three top blocks are set to INVISIBLE after every successful response,
                    // whatever the row count, and nothing in this file makes them visible again.
                    rl_popular_list_one.visibility = View.INVISIBLE
                    rl_popular_list_two.visibility = View.INVISIBLE
                    rl_popular_list_three.visibility = View.INVISIBLE

                    // An empty result only shows a toast and leaves the adapter as it was.
                    // Otherwise addData appends the rows after any that are already there.
                    when {
                        data.size == 0 -> {
                            toast("暂无数据")
                        }

                        else -> {
                            /**
                             * 赋值
                             */
                            mPopularListAdapter.addData(data)
                        }
                    }
                }

                // This is where the dialog opened in initData is closed.
                override fun onHttpEnd(api: IRequestApi) {
                    hideDialog()
                }
            })
    }
}
