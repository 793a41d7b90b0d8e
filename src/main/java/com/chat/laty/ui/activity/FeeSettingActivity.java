/*
 * Shows the user's current price for three kinds of paid contact ("word", "voice" and "video") and
 * lets the user change each one. The same type string drives every step. When the screen opens,
 * one fee request per type fills its SettingBar. Tapping a bar fetches that type's allowed prices
 * into a FeeListDialog. Picking an entry posts the new price and then re-reads only that type's
 * fee, so the bar shows what the server now holds.
 */
package com.chat.laty.ui.activity;

import android.view.View;

import com.chat.laty.R;
import com.chat.laty.common.MyActivity;
import com.chat.laty.http.model.HttpData;
import com.chat.laty.http.request.CommonRequest;
import com.chat.laty.http.request.MeResquest;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.laty.ui.bean.FeeListBean;
import com.chat.laty.ui.bean.UserFeeBean;
import com.chat.laty.ui.dialog.FeeListDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.toast.ToastUtils;
import com.hjq.widget.layout.SettingBar;

import java.util.List;

public class FeeSettingActivity extends MyActivity {
    private SettingBar sb_word;
    private SettingBar sb_voice;
    private SettingBar sb_video;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_fee_setting;
    }

    @Override
    protected void initView() {
        sb_word = findViewById(R.id.sb_word);
        sb_voice = findViewById(R.id.sb_voice);
        sb_video = findViewById(R.id.sb_video);
        setOnClickListener(R.id.sb_word, R.id.sb_video, R.id.sb_voice);
    }

    @Override
    protected void initData() {
        // These three requests are independent and may finish in any order. Each callback keeps
        // its own type and updates only the bar for that type, so the order does not matter.
        loadMeFee("word");
        loadMeFee("voice");
        loadMeFee("video");
    }
    /**
     * Asks for the stored user's fee for one type. On success it writes the price plus a unit
     * suffix into the matching bar. A type other than the three known strings makes no change.
     */
    private void loadMeFee(String type){
        EasyHttp.post(this)
                .api(new MeResquest.UserFeeApi()
                        .setType(type)
                        .setUserId(SpConfigUtils.getUserId())
                ) .request(new HttpCallbackProxy<HttpData<UserFeeBean>>(this) {
            @Override
            public void onHttpSuccess(HttpData<UserFeeBean> data) {
                // Word fees are priced per sentence, while voice and video fees are priced per
                // minute.
                if (type.equals("word")){
                    sb_word.setRightText(data.getData().getPrice() + "钻石/句");
                }else if(type.equals("voice")){
                    sb_voice.setRightText(data.getData().getPrice() + "钻石/分钟");
                }else if(type.equals("video")){
                    sb_video.setRightText(data.getData().getPrice() + "钻石/分钟");
                }

            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sb_video:
                loadFeeList("video");
                break;
            case R.id.sb_voice:
                loadFeeList("voice");
                break;
            case R.id.sb_word:
                loadFeeList("word");
                break;
        }
    }
    /**
     * Builds and shows a new dialog each time the list arrives. The type from the tapped bar is
     * captured here so the later price update goes to the same type.
     */
    private void loadFeeList(String type){
        EasyHttp.post(this)
                .api(new CommonRequest.LoadFeeListApi()
                        .setType(type)
                ) .request(new HttpCallbackProxy<HttpData<List<FeeListBean>>>(this) {
            @Override
            public void onHttpSuccess(HttpData<List<FeeListBean>> data) {
                FeeListDialog dialog = new FeeListDialog(FeeSettingActivity.this,R.style.home_vip_dialog);
                dialog.show();
                dialog.setData(data.getData());
                dialog.setOnItemSelectListener(new FeeListDialog.OnItemSelectListener() {
                    @Override
                    public void select(String title) {
                        // The selected entry's title is sent unchanged as the price string.
                        setPrice(title,type);
                    }
                });
            }
        });
    }
    /**
     * After a successful update, only this type is reloaded. For example, changing "voice" leaves
     * the word and video bars as they were.
     */
    private void setPrice(String price,String type){
        EasyHttp.post(this)
                .api(new CommonRequest.SetFeeApi()
                        .setPrice(price)
                        .setType(type)
                ) .request(new HttpCallbackProxy<HttpData>(this) {
            @Override
            public void onHttpSuccess(HttpData data) {
                ToastUtils.show("价格设置成功");
                loadMeFee(type);
            }
        });
    }
}
