/*
 * Shows the user's membership status and a grid of privilege icons, and handles payment for a
 * membership. On each resume it reloads the user's membership info. On first data load it fetches
 * the list of pay types. A pay request returns order data, which orderHandler routes by pay type
 * to a web page, a dialog, a helper or an external app. A third-party payment result arrives
 * through Result, which stores a query URL and a flag; the next onResume consumes these to poll
 * the order status on a background thread that runs its own Looper.
 */
package com.chat.laty.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.laty.R;
import com.chat.laty.common.MyActivity;
import com.chat.laty.feature.home.me.entity.PayAmountEntity;
import com.chat.laty.hayne.MyHttpListener;
import com.chat.laty.helper.IThirdHttpListener;
import com.chat.laty.helper.ImageLoadHelper;
import com.chat.laty.helper.PaymentHelper;
import com.chat.laty.helper.ThirdHttpManager;
import com.chat.laty.http.model.HttpData;
import com.chat.laty.http.request.MeResquest;
import com.chat.laty.other.ConstantUtils;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.laty.ui.adapter.VipPAdapter;
import com.chat.laty.ui.adapter.VipPrivilegeAdapter;
import com.chat.laty.ui.bean.ActivityCallback;
import com.chat.laty.ui.bean.ThirdInfo;
import com.chat.laty.ui.bean.VipPayTypeInfoBean;
import com.chat.laty.ui.bean.VipPrivilegeBean;
import com.chat.laty.ui.bean.WXManager;
import com.chat.laty.ui.bean.WXPayInfo;
import com.chat.laty.ui.dialog.PayTypeDialog;
import com.chat.laty.ui.dialog.PayWebViewDialog;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员特权
 */
public class VipPrivilegeActivity extends MyActivity implements ActivityCallback {

    private ImageView vip_privilege_user_icon;
    private TextView vip_privilege_user_name, vip_privilege_user_vip_time;
    private TextView vip_privilege_pay_month,vip_privilege_pay_quarter,vip_privilege_pay_year;
    private RecyclerView vip_privilege_rv, vip_privilege_pay_list,vip_pri_rv;
    private TextView vip_privilege_pay;
    private RelativeLayout vip_rl_1, vip_rl_2, vip_rl_3, vip_rl_4, vip_rl_5, vip_rl_6, vip_rl_7;
    private ImageView vip_privilege_ry_icon, vip_privilege_gift_icon, vip_privilege_info_icon;
    private VipPrivilegeAdapter vipPrivilegeAdapter;

    /**
     * Holds seven empty placeholder strings whose only role is to give the privilege grid its item
     * count.
     */
    private List<String> list;
    /**
     * Starts empty in initView and is replaced by the server's list in getVipPayType.
     */
    private List<VipPayTypeInfoBean> payTypeInfoBeans;
    /**
     * Drawable resource ids, in the order the icon grid shows them.
     */
    private List<Integer> vipPBeans;
    /**
     * Sent as the amount in payResult; an empty string by default.
     */
    private String payPrice = "";
    /**
     * Sent as the VIP level in payResult; null until assigned.
     */
    private String vip_level;
    private VipPAdapter vipPAdapter;
    private PayTypeDialog payTypeDialog;
    /**
     * String flag that holds either "NO" or "YES". Only Result sets it to "YES", and onResume
     * resets it after one query.
     */
    private String isQurey = "NO";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_privilege;
    }

    @Override
    protected void onCreate(Bundle saveInstanceData) {
        super.onCreate(saveInstanceData);

    }

    @Override
    protected void initView() {

        vip_privilege_user_icon = findViewById(R.id.vip_privilege_user_icon);
        vip_privilege_user_name = findViewById(R.id.vip_privilege_user_name);
        vip_privilege_user_vip_time = findViewById(R.id.vip_privilege_user_vip_time);
        vip_privilege_pay_month = findViewById(R.id.vip_privilege_pay_month);
        vip_privilege_pay_quarter = findViewById(R.id.vip_privilege_pay_quarter);
        vip_privilege_pay_year = findViewById(R.id.vip_privilege_pay_year);
        vip_privilege_rv = findViewById(R.id.vip_privilege_rv);
        vip_pri_rv = findViewById(R.id.vip_pri_rv);
        vip_privilege_pay_list = findViewById(R.id.vip_privilege_pay_list);
        vip_privilege_pay = findViewById(R.id.vip_privilege_pay);
        vip_privilege_ry_icon = findViewById(R.id.vip_privilege_ry_icon);
        vip_privilege_gift_icon = findViewById(R.id.vip_privilege_gift_icon);
        vip_privilege_info_icon = findViewById(R.id.vip_privilege_info_icon);

        LinearLayoutManager mllm = new LinearLayoutManager(this);
        mllm.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Three columns, so the six icons added below fill two full rows.
        vip_pri_rv.setLayoutManager(new GridLayoutManager(this, 3));
        vipPBeans = new ArrayList<>();
        vipPBeans.add(R.mipmap.vip_privi_tb);
        vipPBeans.add(R.mipmap.vip_privi_lw);
        vipPBeans.add(R.mipmap.vip_privi_qmzl);
        vipPBeans.add(R.mipmap.vip_privi_ys);
        vipPBeans.add(R.mipmap.vip_privi_ts);
        vipPBeans.add(R.mipmap.vip_privi_qp);


        vipPAdapter = new VipPAdapter(vipPBeans);
        vip_pri_rv.setAdapter(vipPAdapter);
        vipPAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        vip_rl_1 = findViewById(R.id.vip_rl_1);
        vip_rl_2 = findViewById(R.id.vip_rl_2);
        vip_rl_3 = findViewById(R.id.vip_rl_3);
        vip_rl_4 = findViewById(R.id.vip_rl_4);
        vip_rl_5 = findViewById(R.id.vip_rl_5);
        vip_rl_6 = findViewById(R.id.vip_rl_6);
        vip_rl_7 = findViewById(R.id.vip_rl_7);

        list = new ArrayList<>();
        payTypeInfoBeans = new ArrayList<>();
        // Seven entries in three columns lay out as rows of 3, 3 and 1.
        for (int i = 0; i < 7; i++) {
            list.add("");
        }
        vip_privilege_rv.setLayoutManager(new GridLayoutManager(this, 3));
        vipPrivilegeAdapter = new VipPrivilegeAdapter(R.layout.item_vip_privilege_list, list);
        vipPrivilegeAdapter.openLoadAnimation();
        vip_privilege_rv.setAdapter(vipPrivilegeAdapter);

        vipPrivilegeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        // Pay options are laid out three per row.
        vip_privilege_pay_list.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on first start, so the name, avatar and expiry refresh
        // after the user returns from a payment app.
        getVipInfo();
        // Returning from the payment app resumes this screen, so the stored order URL is checked
        // here, once: the flag is set back to "NO" until the next "YES" result.
        if(isQurey.equals("YES")) {
            doQuery();
            isQurey = "NO";
        }
    }
    /**
     * Handles a deep-link intent delivered to the running activity. It only logs the payCode query
     * parameter, and an intent without data is ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        if (uri != null) {
            String payCode  = uri.getQueryParameter("payCode");
            Log.e("TAG","payCode:"+payCode);
        }
    }

    /**
     * Order query URL saved by Result and read by doQuery on its worker thread. It changes only
     * when resultCode is "YES".
     */
    String URL;
    //接收支付回调
    @Override
    public void Result(String url, boolean successs, String resultCode) {
        // If either argument is empty, a toast is shown only when resultCode has text; for
        // example, an empty url with code "42" shows the failure toast with 42, and both empty
        // does nothing. If both have text, only "YES" stores the URL and arms the query; any other
        // code is dropped. successs is not read.
        System.err.println("orderId="+url+"resultCode="+resultCode);
           if (TextUtils.isEmpty(resultCode)||TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(resultCode)) {
                expressErrorCode(resultCode);
            }
        } else {
            if (resultCode.equals("YES")) {
                isQurey = resultCode;
                URL = url;
            }
        }
    }
    /**
     * Short toast with the failure code appended to the message.
     */
    private void expressErrorCode(String code) {
        Toast.makeText(this, "支付失败！失败代码:" + code, Toast.LENGTH_SHORT).show();
    }

    /**
     * Polls the order status away from the main thread. The thread prepares its own Looper so the
     * toasts below can be shown from it.
     */
    private void doQuery() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Toast.makeText needs a Looper on the calling thread; without this call,
                        // showing a toast from a plain thread throws.
                        Looper.prepare();
                        ThirdHttpManager.getAsync(URL, new IThirdHttpListener() {
                            @Override
                            public void onResponse(Object b) {
                                try {
                                    // The response is treated as a JSON string whose "code" field
                                    // is read as a string and parsed to an int.
                                    JSONObject orderResultJson = new JSONObject((String) b);
                                    int code = Integer.parseInt(orderResultJson.getString("code"));
                                    // Codes 0 to 3 map to success, pending, failed and unknown
                                    // order number; any other code shows no toast.
                                    switch (code) {
                                        case 0:
                                            Toast.makeText(VipPrivilegeActivity.this, "支付成功！", Toast.LENGTH_SHORT).show();
                                            break;
                                        case 1:
                                            Toast.makeText(VipPrivilegeActivity.this, " 支付处理中（未支付）", Toast.LENGTH_SHORT).show();
                                            break;
                                        case 2:
                                            Toast.makeText(VipPrivilegeActivity.this, " 支付失败", Toast.LENGTH_SHORT).show();
                                            break;
                                        case 3:
                                            Toast.makeText(VipPrivilegeActivity.this, "支付支无此订单号", Toast.LENGTH_SHORT).show();
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // quitSafely lets messages already queued, such as the toast just
                                // posted, be handled before loop() returns and the thread ends.
                                Looper.myLooper().quitSafely();
                            }
                            @Override
                            public void onError(final Exception e) {
                                e.printStackTrace();
                               System.err.println("查询过程出错");
                                // The error path quits too, otherwise loop() would keep this
                                // thread alive indefinitely.
                                Looper.myLooper().quitSafely();
                            }
                        });
                        // loop() blocks and keeps this thread alive to deliver the queued toasts,
                        // so it must stay the last call in run(); a callback quits it once the
                        // query is answered.
                        Looper.loop();//进入loop中的循环，查看消息队列
                    }
                }).start();
    }

    @Override
    protected void initData() {
        // Pay types are fetched once per creation, while membership info is reloaded on every
        // resume.
        getVipPayType();
    }

    /**
     * Posts the amount, pay type, VIP level and device id to create an order. Both outcomes hide
     * the loading dialog, but only success hands the order to orderHandler.
     */
    private void payResult(String payType) {
        EasyHttp.post(this)
                .api(new MeResquest.VipPayAmountApi()
                        .setAct("vip")
                        .setAmount(payPrice)
                        .setType(payType)
                        .setVipLevel(vip_level)
                        .setDeviceId())
                .request(new OnHttpListener<HttpData<PayAmountEntity>>() {


                    @Override
                    public void onHttpSuccess(HttpData<PayAmountEntity> result) {
                        hideDialog();
                        orderHandler(payType,result);

                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        hideDialog();
                    }
                });


    }

    /**
     * Routes the created order by the exact payType string. Unmatched types fall through to the
     * web page dialog with pay_url.
     */
    private void orderHandler(String paytype,HttpData<PayAmountEntity> result) {
        if (paytype.equals("lakala")) {
            //拉卡拉支付
            try {
                // The catch also covers a missing field anywhere in the data chain, showing a
                // toast instead of crashing.
                LklWebViewActivity.start(this, result.getData().getResp_data().getCounter_url());
            } catch (Exception e) {
                ToastUtils.show("数据不完全错误");
            }
        }else if (paytype.equals("wechat_51zpay")){
            //微信第三方支付
            ThirdInfo thirdInfo  = new ThirdInfo();
            // The same order data fills two objects: ThirdInfo carries the request fields, and
            // WXPayInfo is serialized to JSON and sent with it.
            thirdInfo.setMoney(result.getData().getMoney());
            thirdInfo.setWapType("12");
            thirdInfo.setAppId(result.getData().getApp_id());
            thirdInfo.setPartnerId(result.getData().getPartner_id());
            thirdInfo.setPriciePointName(result.getData().getBody());
            thirdInfo.setCpparam(result.getData().getOrderNo());

            WXPayInfo wxPayInfo = new WXPayInfo();
            wxPayInfo.setOpenAppId(result.getData().getOpenAppId());
            wxPayInfo.setMoney(result.getData().getMoney());
            wxPayInfo.setBody(result.getData().getBody());
            wxPayInfo.setOrderNo(result.getData().getOrderNo());
            wxPayInfo.setReqPath(result.getData().getReqPath());
            wxPayInfo.setReqUserName(result.getData().getReqUserName());

            // This activity is passed as the ActivityCallback, so the outcome comes back through
            // Result.
            WXManager.getInstance().sendRequest(this,thirdInfo,new Gson().toJson(wxPayInfo),this);
        }else if (paytype.equals("wechat_app")){
            //微信app支付
            Log.e("=====","paytype");
            // The whole order entity is handed to the helper, which builds its own request.
            new PaymentHelper().startWeChatPay(this,result.getData());
        }else if (paytype.equals("alipay_adapay")){
            // This branch reads the nested expend pay_info instead of the top-level pay_url.
            new PayWebViewDialog.Builder(this)
                    .setData(paytype,result.getData().getExpend().getPay_info()).show();
        }else if (paytype.equals("wechat_mini_third")){
            //微信小程序支付
            try {
                // The openlink is opened as a URI with ACTION_VIEW. If no installed app handles
                // it, startActivity throws and the catch shows the toast.
                String payOrderStr = result.getData().getOpenlink();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri u = Uri.parse(payOrderStr);
                intent.setData(u);
                startActivity(intent);
            } catch (Exception e) {
                ToastUtils.show("未安装微信App");
            }

        }else {
            //其他方式走网页支付
            new PayWebViewDialog.Builder(this)
                    .setData(paytype,result.getData().getPay_url()).show();

        }
    }

    /**
     * A null response leaves the previous list in place.
     */
    private void getVipPayType() {
        EasyHttp.post(this)
                .api(new MeResquest.VipPayTypeInfoApi())
                .request(new MyHttpListener<HttpData<List<VipPayTypeInfoBean>>>() {
                    @Override
                    public void onHttpSuccess(HttpData<List<VipPayTypeInfoBean>> result) {
                        if (result != null) {
                            payTypeInfoBeans = result.getData();
                        }
                    }
                });
    }

    private void getVipInfo() {
        EasyHttp.post(this)
                .api(new MeResquest.VipInfoApi()
                        .setUserId(SpConfigUtils.getUserId()))
                .request(new MyHttpListener<HttpData<VipPrivilegeBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<VipPrivilegeBean> result) {
                        if (result != null) {
                            // Each of these lines assumes getData() is non-null whenever the
                            // wrapper is.
                            vip_privilege_user_name.setText(result.getData().getNickname());
                            ImageLoadHelper.glideShowCircleImageWithUrl(VipPrivilegeActivity.this, result.getData().getAvatar(), vip_privilege_user_icon);
                            // Level 0 shows the "not opened" text. Any other level shows the
                            // expiry date.
                            if (result.getData().getVip_level() ==0) {
                                vip_privilege_user_vip_time.setText("暂未开通");

                            } else {
                                // end_time is in seconds and is cast to long before the multiply.
                                // For example, 1700000000 becomes 1700000000000 ms without
                                // overflowing int.
                                vip_privilege_user_vip_time.setText(ConstantUtils.getDateToString((long)result.getData().getEnd_time()*1000L));
                            }
                        }
                    }
                });
    }


}
