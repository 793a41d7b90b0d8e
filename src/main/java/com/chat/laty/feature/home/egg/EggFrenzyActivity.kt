/*
 * Runs the egg-smashing draw screen. The user picks an egg kind ("normal" or "magic") and a draw
 * count of 1 or 10, and each hammer click checks the cached diamond balance before sending one
 * smash request per draw. Successful results are merged by id into mEggList and counted in
 * successCount. Once every draw of the batch has succeeded, they are shown together in a gift
 * dialog, and the balance is reloaded from the server into SpConfigUtils and the header. The kind
 * and count live in type and Number, which onClick writes before smashEggs reads them, and the
 * other buttons fetch the ranking, the user's own records or the rules into dialogs.
 */
package com.chat.laty.feature.home.egg

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.chat.laty.R
import com.chat.laty.aop.SingleClick
import com.chat.laty.common.MyActivity
import com.chat.laty.feature.home.me.RechargeActivity
import com.chat.laty.feature.home.me.WalletActivity
import com.chat.laty.feature.home.me.entity.WalletEntity
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.EggFrenzyRequest
import com.chat.laty.http.request.MeResquest
import com.chat.laty.sp.SpConfigUtils
import com.chat.laty.ui.dialog.EggGiftDialog
import com.chat.laty.ui.dialog.EggListDialog
import com.chat.laty.ui.dialog.EggRulesDialog
import com.chat.laty.ui.dialog.EggWinListDialog
import com.chat.laty.ui.popup.EggListPopup
import com.dongye.tx.feature.home.room.entity.EggEntity
import com.dongye.tx.feature.home.room.entity.EggTotalEntity
import com.dongye.tx.feature.home.room.entity.EggWinEntity
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

class EggFrenzyActivity: MyActivity() {
    /**
     * Draw count for the next batch, set only to 1 or 10 in onClick; smashEggs multiplies it by
     * the per-draw price for the balance check and loops over 1..Number to send that many
     * requests.
     */
    private var Number = 1
    /**
     * Egg kind sent with each smash request and used to choose the price: "normal" costs 100
     * diamonds per draw, and any other value costs 1000.
     */
    private var type = "normal"
    override fun getLayoutId(): Int {
        return R.layout.activity_egg_frenzy
    }

    /**
     * Loads the cached avatar cropped to a circle and the ordinary hammer image, then routes
     * clicks on the listed views to onClick.
     */
    override fun initView() {
        Glide.with(getContext()).load(SpConfigUtils.getAvatar()).circleCrop()
            .into(findViewById<AppCompatImageView>(R.id.iv_egg_list_avatar))
        Glide.with(getContext()).load(R.mipmap.egg_ordinary_hammer_ic)
            .into(findViewById<AppCompatImageView>(R.id.iv_egg_hammer))
        setOnClickListener(
            R.id.tv_show_egg_list,
            R.id.ll_egg_ordinary_hammer,
            R.id.ll_egg_magic_hammer,
            R.id.iv_egg_egg,
            com.chat.quelian.R.id.tv_egg_num,
            R.id.tv_add_money,
            R.id.tv_egg_rules,
            R.id.tv_egg_win,
            R.id.egg_fd_ll,
            R.id.egg_bd_ll
        )
    }

    /**
     * {@link View.OnClickListener}
     *
     * @param view View
     */
    @SingleClick
    override fun onClick(view: View?) {
        // A null view gives a null id, which matches only the empty else branch.
        when (view?.id) {
            R.id.tv_show_egg_list -> {
                getTotalList()
            }
            R.id.ll_egg_ordinary_hammer -> {
                // Number is set before smashEggs, so this click always draws once, whatever the
                // drop-down selected.
                Number = 1
                showDialog()
                smashEggs()
            }
            // Only the count changes here; type keeps the kind chosen through egg_fd_ll or
            // egg_bd_ll, so the balance check uses ten times that kind's per-draw price.
            R.id.ll_egg_magic_hammer -> {
                Number = 10
                showDialog()
                smashEggs()
            }
            com.chat.quelian.R.id.tv_egg_num -> {
                // The drop-down arrow switches to the up icon while the list is shown and back to
                // the down icon on dismiss. Picking row 0 sets Number to 1 and any other row sets
                // it to 10, and the chosen row's text is copied into tv_egg_num.
                EggListPopup.Builder(getContext())
                    .setList("抽1次", "抽10次")
                    .setGravity(Gravity.CENTER)
                    .addOnShowListener { popupWindow ->
                        findViewById<AppCompatTextView>(R.id.tv_egg_num).setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            getContext().resources.getDrawable(R.mipmap.egg_num_up_ic),
                            null
                        )
                    }
                    .addOnDismissListener { popupWindow ->
                        findViewById<AppCompatTextView>(R.id.tv_egg_num).setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            getContext().resources.getDrawable(R.mipmap.egg_num_down_ic),
                            null
                        )
                    }
                    .setListener(EggListPopup.OnListener { popupWindow, position, item ->
                        findViewById<AppCompatTextView>(R.id.tv_egg_num).setText(item)
                        Number = if (position == 0) {
                            1
                        } else {
                            10
                        }
                    })
                    .showAsDropDown(findViewById<AppCompatTextView>(R.id.tv_egg_num));
            }
            R.id.tv_add_money -> {
                startActivity(WalletActivity::class.java)
            }
            R.id.tv_egg_rules -> {
                getEggRules()
            }
            R.id.tv_egg_win -> {
                getMyRecordApi()
            }
            // Selecting the normal egg shows its marker, hides the magic one and labels the prices
            // 100 and 1000, the same amounts smashEggs checks for one and ten draws.
            R.id.egg_fd_ll -> {
                findViewById<ImageView>(R.id.egg_fd_iv).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.egg_bd_iv).visibility = View.GONE
                type = "normal"
                findViewById<AppCompatTextView>(R.id.egg_one_price).setText("100")
                findViewById<AppCompatTextView>(R.id.egg_ten_price).setText("1000")
            }
            // Selecting the magic egg labels 1000 and 10000, matching the 1000-per-draw check in
            // smashEggs.
            R.id.egg_bd_ll -> {
                findViewById<ImageView>(R.id.egg_fd_iv).visibility = View.GONE
                findViewById<ImageView>(R.id.egg_bd_iv).visibility = View.VISIBLE
                type = "magic"
                findViewById<AppCompatTextView>(R.id.egg_one_price).setText("1000")
                findViewById<AppCompatTextView>(R.id.egg_ten_price).setText("10000")
            }
            else -> {}
        }
    }

    override fun initData() {
        getStatusBarConfig()
            .statusBarDarkFont(false)
            .init()
        // The header starts from the cached diamond string, and getUserProperty overwrites it
        // after each complete batch.
        findViewById<AppCompatTextView>(R.id.tv_egg_list_money).setText(SpConfigUtils.getUserDiamond())

    }

    override fun onLeftClick(view: View) {
        super.onLeftClick(view)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     *无限砸蛋_历史榜单
     */
    private fun getTotalList() {
        // Requests the first page of 20 ranking rows, copies the inner list into a new mutable
        // list and shows it in EggListDialog; failures get only HttpCallbackProxy's own handling.
        EasyHttp.post(this)
            .api(
                EggFrenzyRequest.TotalListApi()
                    .setListRows("20")
                    .setPage("1")
            )
            .request(object : HttpCallbackProxy<HttpData<EggTotalEntity>>(this@EggFrenzyActivity) {
                override fun onHttpSuccess(result: HttpData<EggTotalEntity>) {
                    val list = mutableListOf<EggTotalEntity>()
                    list.addAll(result.getData().getData())
                    EggListDialog.Builder(this@EggFrenzyActivity)
                        .setList(list)
                        .show()


                }
            })
    }

    /**
     *
     *  开始砸蛋
     */
    private fun smashEggs() {
        if (type == "normal") {
            val userDiamond = SpConfigUtils.getUserDiamond()
            if (userDiamond.toDouble().toInt() < (Number * 100)) {
                toast("余额不足，请充值")
                hideDialog()
                return
            }
        } else {
            val userDiamond = SpConfigUtils.getUserDiamond()
            if (userDiamond.toDouble().toInt() < (Number * 1000)) {
                toast("余额不足，请充值")
                hideDialog()
                return
            }
        }
        // Results and the success count from the previous batch are dropped so that counts are
        // merged only within this batch, even when a draw of the previous batch failed.
        mEggList.clear()
        successCount = 0
        // All requests are sent in a loop without waiting on each other, so responses may arrive
        // in any order; the merge below gives the same counts whatever the order.
        for (i in 1..Number) {
            EasyHttp.post(this)
                .api(EggFrenzyRequest.SmaaheggApi().setType(type))
                .request(object : HttpCallbackProxy<HttpData<EggEntity>>(this@EggFrenzyActivity) {
                    override fun onHttpSuccess(result: HttpData<EggEntity>) {
                        // The loading dialog is hidden on the first successful response, so the
                        // remaining draws of the batch finish without it.
                        hideDialog()
                        successCount += 1
                        // Results are merged by id. For responses with ids A, B, A, the list ends
                        // as A with number 2 and B with number 1, and the later A object replaces
                        // the earlier one at the same index carrying the incremented count.
                        if (mEggList.size > 0) {
                            var isNew = false
                            for (egg in mEggList) {
                                if (egg.getId().equals(result.getData().getId())) {
                                    result.getData().setNumber(egg.getNumber() + 1)
                                    val indexOf = mEggList.indexOf(egg)
                                    mEggList.set(indexOf, result.getData())
                                    isNew = false
                                    break
                                } else {
                                    isNew = true
                                }
                            }
                            // isNew stays true only when no entry matched, because a match resets
                            // it and breaks out of the loop.
                            if (isNew) {
                                result.getData().setNumber(1)
                                mEggList.add(result.getData())
                            }
                        } else {
                            result.getData().setNumber(1)
                            mEggList.add(result.getData())
                        }

                        // This is reached once per batch, when the last of the Number draws
                        // succeeds; the merged list is then shown in EggGiftDialog.
                        if (successCount == Number) {
                            successCount = 0
                            EggGiftDialog.Builder(this@EggFrenzyActivity)
                                .setList(mEggList)
                                .show()
                            // The cached diamond balance is refreshed after each completed batch,
                            // so the next balance check in smashEggs uses the server value.
                            getUserProperty()
                        }

                    }

                    // A failed draw hides the loading dialog and opens RechargeActivity. It is not
                    // counted in successCount, so that batch never reaches Number and its gift
                    // dialog does not appear.
                    override fun onHttpFail(throwable: Throwable) {
                        super.onHttpFail(throwable)
                        hideDialog()
                        startActivity(RechargeActivity::class.java)


                    }
                })
        }


    }


    /**
     *获取我的无限砸蛋记录
     */
    private fun getMyRecordApi() {
        // Uses the same paging as getTotalList, showing the first 20 of the user's own records in
        // EggWinListDialog.
        EasyHttp.post(this)
            .api(
                EggFrenzyRequest.MyRecordApi()
                    .setListRows("20")
                    .setPage("1")
            )
            .request(object : HttpCallbackProxy<HttpData<EggWinEntity>>(this@EggFrenzyActivity) {
                override fun onHttpSuccess(result: HttpData<EggWinEntity>) {
                    val list = mutableListOf<EggWinEntity>()
                    list.addAll(result.getData().getData())
                    EggWinListDialog.Builder(this@EggFrenzyActivity)
                        .setList(list)
                        .show()
                }
            })
    }

    /**
     *无限砸蛋_游戏规则
     */
    private fun getEggRules() {
        // The rules come back as a string, which is passed to EggRulesDialog as the URL to
        // display.
        EasyHttp.post(this)
            .api(
                EggFrenzyRequest.RuleseggApi()
            )
            .request(object : HttpCallbackProxy<HttpData<String>>(this@EggFrenzyActivity) {
                override fun onHttpSuccess(result: HttpData<String>) {
                    EggRulesDialog.Builder(getActivity())
                        .setUrl(result.getData())
                        .show()
                }
            })
    }

    /**
     * 获取用户的钻石和积分
     */
    fun getUserProperty() {
        // Stores money as the new diamond balance and score as the points value in SpConfigUtils,
        // then writes money to the header. smashEggs reads this stored balance for its next check.
        EasyHttp.post(this)
            .api(
                MeResquest.UserPropertyApi()
            )
            .request(object :
                HttpCallbackProxy<HttpData<WalletEntity>>(this@EggFrenzyActivity) {
                override fun onHttpSuccess(data: HttpData<WalletEntity>) {
                    SpConfigUtils.setUserDiamond(data.getData().money)
                    SpConfigUtils.setUserInte(data.getData().score)
                    findViewById<AppCompatTextView>(R.id.tv_egg_list_money).setText(data.getData().money)

                }
            })
    }

    /**
     * Number of successful responses in the current batch; it is set to 0 at the start of
     * smashEggs and again when the batch completes.
     */
    var successCount = 0

    /**
     * Merged results of the current batch, one entry per egg id with its count in number; it is
     * cleared at the start of each batch.
     */
    val mEggList = mutableListOf<EggEntity>()


}
