/*
 * Shows the VIP membership screen and runs VIP purchases. On resume the page reloads the user's
 * card (nickname, avatar, expiry). On start it fills a fixed grid of privileges and fetches the
 * purchasable tiers and the payment types. Tapping the open button shows a dialog that returns the
 * chosen tier and pay type. getPayOrder then requests an order and sends the user to the matching
 * checkout: a web view, an external app link, the Alipay SDK or the WeChat helper. Alipay results
 * come back from a worker thread through mHandler.
 */
package com.chat.laty.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.chat.laty.R;
import com.chat.laty.common.MyActivity;
import com.chat.laty.feature.home.me.entity.PayAmountEntity;
import com.chat.laty.feature.home.me.entity.PaySonData;
import com.chat.laty.hayne.UserInfoUtils;
import com.chat.laty.helper.ImageLoadHelper;
import com.chat.laty.helper.PaymentHelper;
import com.chat.laty.http.PayAlipayResult;
import com.chat.laty.http.model.HttpData;
import com.chat.laty.http.request.MeResquest;
import com.chat.laty.other.ConstantUtils;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.laty.ui.adapter.VipMenuAdapter;
import com.chat.laty.ui.bean.ActivityCallback;
import com.chat.laty.ui.bean.VipMenuBean;
import com.chat.laty.ui.bean.VipPayTypeInfoBean;
import com.chat.laty.ui.bean.VipPrivilegeBean;
import com.chat.laty.ui.bean.VipTypeBean;
import com.chat.laty.ui.dialog.VipPrivilegeDialog;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.PostRequest;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VipActivity extends MyActivity implements ActivityCallback {
    private AppCompatImageView mIvVipCardAvatar;
    private AppCompatTextView mTvVipCardName;
    private AppCompatTextView mTvVipCardNoHint;
    private LinearLayout mLlVipCardOpen;
    private AppCompatTextView mTvVipCardTime;
    private ShapeTextView mTvVipOpen;
    private RecyclerView mRvVip;
    private VipMenuAdapter mVipAdapter;
    /**
     * Tiers from getVipType. Each one gives the price and level sent to getPayOrder. Stays null
     * until that request succeeds.
     */
    private List<VipTypeBean> mList;
    /**
     * Pay types from getVipPayType. Handed to the dialog together with mList.
     */
    private List<VipPayTypeInfoBean> mPayTypeBean;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    protected void initView() {
        mIvVipCardAvatar = findViewById(R.id.iv_vip_card_avatar);
        mTvVipCardName = findViewById(R.id.tv_vip_card_name);
        mTvVipCardNoHint = findViewById(R.id.tv_vip_card_no_hint);
        mLlVipCardOpen = findViewById(R.id.ll_vip_card_open);
        mTvVipCardTime = findViewById(R.id.tv_vip_card_time);
        mRvVip = findViewById(R.id.rv_vip);
        mTvVipOpen = findViewById(R.id.tv_vip_open);
        // Three columns, so the ten privilege entries take four rows (3, 3, 3, 1).
        mRvVip.setLayoutManager(new GridLayoutManager(this,3));
        mVipAdapter = new VipMenuAdapter(getContext());
        mRvVip.setAdapter(mVipAdapter);
        setOnClickListener(mTvVipOpen);
    }

    @Override
    protected void initData() {
        // The static privileges are shown at once. The two requests run asynchronously, and their
        // responses can arrive in either order.
        mVipAdapter.setData(getVipMenuData());
        getVipType();
        getVipPayType();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume rather than in initData, so the card updates when the user
        // returns from an external payment app or LklWebViewActivity.
        getVipInfo();
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onClick(View v) {
        if(v == mTvVipOpen){
            showVipPrivilegeDialog();
        }
    }



    private void showVipPrivilegeDialog(){
        // The dialog gets mList and mPayTypeBean as they stand at the moment of the click, so
        // anything still loading is not in it.
        VipPrivilegeDialog vipPrivilegeDialog  = new VipPrivilegeDialog(this, R.style.home_vip_dialog, 0,mList,mPayTypeBean);
        vipPrivilegeDialog.show();
        vipPrivilegeDialog.setVipBuyListener(new VipPrivilegeDialog.VipBuyListener() {
            @Override
            public void buyVip(VipTypeBean bean,String payType) {
                getPayOrder(bean.getPrice(),bean.getLevel(),payType);
                // The dialog closes right after the order request is sent, without waiting for the
                // response.
                vipPrivilegeDialog.dismiss();
            }
        });
    }

    /**
     * payType1 picks the checkout branch, and each branch reads a different field of the response.
     * Any type that no branch matches only hides the progress dialog.
     */
    private void getPayOrder(String amountStr,String vipLevel,final String payType1){
        showDialog();
        EasyHttp.post(this)
                .api(new MeResquest.VipPayAmountApi().setAct("vip").setAmount(amountStr).setType(payType1).setVipLevel(vipLevel).setDeviceId())
                .request(new OnHttpListener<HttpData<PayAmountEntity>>() {
                    @Override
                    public void onHttpSuccess(HttpData<PayAmountEntity> result) {
                        hideDialog();
                        // The counter URL is nested two levels deep. Any exception along that
                        // chain is caught and shown as a toast.
                        if(payType1.equals("lakala")){
                            try {
                                LklWebViewActivity.start(VipActivity.this, result.getData().getResp_data().getCounter_url());
                            } catch (Exception e) {
                                ToastUtils.show("数据不完全错误");
                            }
                        }else if(payType1.equals("wechat_shangfutong")){
                                // bizData is a JSON string inside the response. It is parsed into
                                // PaySonData to get the pay URL.
                                PaySonData dataAll = new Gson().fromJson(result.getData().getBizData(), PaySonData.class);
                                Log.e("参数",result.getData().getBizData());
                                try{
                                    // ACTION_VIEW hands the URL to whatever app claims it. If no
                                    // app handles it, startActivity throws and the toast appears.
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(dataAll.getPayInfo().getPayUrl()));
                                    startActivity(intent);
                                }catch(Exception e){
                                    ToastUtils.show("未安装微信App");
                                }
                        }else if(payType1.equals("alipay_shangfutong")){
                            Log.e("参数",result.getData().getBizData());
                            PaySonData dataAll = new Gson().fromJson(result.getData().getBizData(), PaySonData.class);
                            try{
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(dataAll.getPayInfo().getPayUrl()));
                                startActivity(intent);
                            }catch(Exception e){
                                ToastUtils.show("未安装支付宝App");
                            }
                        }else if(payType1.equals("wechat_mini_third")){
                            try {
                                // The openlink is opened the same way. A missing handler app lands
                                // in the catch.
                                String weChatUrl = result.getData().getOpenlink();
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(weChatUrl)));
                            } catch (Exception e) {
                                ToastUtils.show("未安装微信App");
                            }
                        }else if(payType1.equals("alipay_app")){
                            // The info string is the order string that the Alipay SDK expects in
                            // payV2.
                            String payInfo = result.getData().getInfo();
                            setAlipay(payInfo);
                        }else if(payType1.equals("wechat_app")){
                            Log.e("=====","paytype");
                            PaymentHelper paymentHelper = new PaymentHelper();
                            // Unlike the other branches, the whole response entity goes to
                            // PaymentHelper.
                            paymentHelper.startWeChatPay(VipActivity.this,result.getData());
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        // On failure the progress dialog is closed and nothing else is shown from
                        // this screen.
                        hideDialog();
                    }
                });
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map is
     * posted to mHandler so the toast is shown on the thread mHandler is bound to.
     */
    private void setAlipay(String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(payInfo, true);
                Message msg = new Message();
                // This code tags the message, and it must match the case in handleMessage.
                msg.what = 1001;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it. This field is set
     * when the activity is constructed, which happens on the main thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001://支付宝
                    PayAlipayResult payAlipayResult = new PayAlipayResult((Map<String, String>) msg.obj);
                    payAlipayResult.getResult();
                    String resultStatus = payAlipayResult.getResultStatus();
                    // Only the status "9000" counts as success. Any other status, including null
                    // (TextUtils.equals accepts null), is logged and shown as a failure.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        toast("支付成功");
                    } else {
                        Log.e("handleMessage.........", String.valueOf(resultStatus));
                        toast("支付失败");
                    }
                    break;
            }
        }
    };

    private void getVipInfo(){
        EasyHttp.post(this)
                .api(new MeResquest.VipInfoApi().setUserId(SpConfigUtils.getUserId()))
                .request(new HttpCallbackProxy<HttpData<VipPrivilegeBean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<VipPrivilegeBean> result) {
                        // The nickname and avatar come from this response. The default avatar
                        // comes from the gender stored in SpConfigUtils and is used as the
                        // fallback image.
                        mTvVipCardName.setText(result.getData().getNickname());
                        int img = UserInfoUtils.getDefaultAvatar(SpConfigUtils.getGender());
                        ImageLoadHelper.glideShowCircleImageWithUrl(VipActivity.this,result.getData().getAvatar(),mIvVipCardAvatar,img);
                        // A vip_level of 0 shows the not-opened text. Any other level shows the
                        // end time.
                        if(result.getData().getVip_level() != 0 ){
                            // end_time is multiplied into milliseconds. The 1000L makes the
                            // product long, so 1700000000 becomes 1700000000000 without int
                            // overflow.
                            mTvVipCardTime.setText(ConstantUtils.getDateToString(result.getData().getEnd_time() * 1000L));
                        }else{
                            mTvVipCardTime.setText("暂未开通");
                        }
                    }
                });
    }

    private void getVipType(){
        EasyHttp.post(this)
                .api(new MeResquest.VipPayTypeApi())
                .request(new HttpCallbackProxy<HttpData<List<VipTypeBean>>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<List<VipTypeBean>> result) {
                        // Only the wrapper is checked. A null getData() is stored as is and
                        // reaches the dialog unchanged.
                        if(result != null){
                            mList = result.getData();
                        }
                    }
                });
    }

    private void getVipPayType(){
        EasyHttp.post(this).api(new MeResquest.VipPayTypeInfoApi()).request(new HttpCallbackProxy<HttpData<List<VipPayTypeInfoBean>>>(this) {
            @Override
            public void onHttpSuccess(HttpData<List<VipPayTypeInfoBean>> result) {
                if(result != null){
                    mPayTypeBean = result.getData();
                }
            }
        });
    }


    /**
     * Ten fixed entries, each with an icon, a title and a subtitle. The \n in a subtitle forces a
     * line break in the grid cell.
     */
    public static final List<VipMenuBean> getVipMenuData() {
        List<VipMenuBean> list = new ArrayList();
        list.add(new VipMenuBean(R.mipmap.vip_shkgw, "谁看过我", "查看谁对你感兴趣"));
        list.add(new VipMenuBean(R.mipmap.vip_ysfw, "隐身访问", "私密访问主页\n不让Ta知道哦"));
        list.add(new VipMenuBean(R.mipmap.vip_yxtj, "优先推荐", "会员充值额外赠送大量钻石哦~"));
        list.add(new VipMenuBean(R.mipmap.vip_hysfbs, "会员身份标识", "头像框、聊天气泡、\n徽章彰显你的尊贵身份"));
        list.add(new VipMenuBean(R.mipmap.vip_mcbs, "昵称变色", "与众不同\n做最靓的仔"));
        list.add(new VipMenuBean(R.mipmap.vip_vipzsfz, "vip专属分组", "更快速找到\n适合你的陪聊对象"));
        list.add(new VipMenuBean(R.mipmap.vip_dzdrys, "指定隐身", "对指定的人\n隐藏在线状态"));
        list.add(new VipMenuBean(R.mipmap.vip_zslw, "vip专属礼物", "专属礼物\n彰显您的尊贵身份"));
        list.add(new VipMenuBean(R.mipmap.vip_lqdsk, "每天领取搭讪卡", "每天上线可领取搭讪卡"));
        list.add(new VipMenuBean(R.mipmap.vip_lqltk, "每天领取聊天卡", "每天上线可领取3张聊天卡"));
        return list;
    }

    @Override
    public void Result(String s, boolean z, String s1) {

    }
}
