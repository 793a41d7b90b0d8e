/*
 * Shows a bottom-anchored sheet where the user picks a membership tier from a three-column grid
 * and a payment type from a horizontal list, then passes both to a VipBuyListener. The
 * five-argument constructor supplies both lists and the tier to preselect. onCreate builds the two
 * adapters, and each adapter's item clicks rewrite vipTypeBean or payType. The buy button runs
 * callPay, which checks both choices first. onCreate also makes the tail of the agreement line a
 * tappable link and posts a message that advances viewPager after three seconds, then every five
 * seconds until the dialog is detached from its window.
 */
package com.chat.laty.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.laty.R;
import com.chat.laty.hayne.FastClickUtils;
import com.chat.laty.ui.activity.BrowserActivity;
import com.chat.laty.ui.adapter.FlowerPayTypeAdapter;
import com.chat.laty.ui.adapter.VipPrivilegeTypeAdapter;
import com.chat.laty.ui.bean.VipPayTypeInfoBean;
import com.chat.laty.ui.bean.VipTypeBean;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通会员
 */
public class VipPrivilegeDialog extends Dialog {

    /**
     * Set only by the five-argument constructor; onCreate uses it for both layout managers and to
     * open the agreement page.
     */
    private Context context;
    private RecyclerView vip_privilege_rv;
    private RecyclerView vip_privilege_pay_rv;
    private TextView vip_privilege_desc_agreement;

    private ImageView go_vip_close;
    private ArrayList<View> imageList;
    private TextView image_desc;
    private TextView image_desc_tv;
    private List<VipTypeBean> mList;
    private List<String> mPayList;
    private ViewPager viewPager;
    private List<VipTypeBean> mVipTypeList;
    private List<VipPayTypeInfoBean> payTypeBean;
    private VipBuyListener vipBuyListener;


    private VipPrivilegeTypeAdapter vipPrivilegeTypeAdapter;

    /**
     * Empty means no payment type is chosen, and callPay refuses to proceed; onCreate fills it
     * with the first payment option's type.
     */
    private String payType = "";

    protected int lastPosition = 0;
    /**
     * Index into the tier list to highlight and preselect when the dialog opens; -1 means nothing
     * is preselected.
     */
    private int selectPosition = 0;

    /**
     * The tier currently chosen; it stays null until it is preselected or the user taps a grid
     * item.
     */
    private VipTypeBean vipTypeBean;

    private FlowerPayTypeAdapter flowerPayTypeAdapter;

    public VipPrivilegeDialog(Context context) {
        super(context);
    }

    /**
     * The lists are handed straight to the adapters in onCreate, so they must be filled before
     * show() is called.
     */
    public VipPrivilegeDialog(Context context, int themeResId, int position, List<VipTypeBean> mList, List<VipPayTypeInfoBean> mPayList) {
        super(context, themeResId);
        this.context = context;
        this.selectPosition = position;
        this.mVipTypeList = mList;
        this.payTypeBean = mPayList;
    }

    protected VipPrivilegeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setVipBuyListener(VipPrivilegeDialog.VipBuyListener vipBuyListener) {
        this.vipBuyListener = vipBuyListener;
    }

    /**
     * Called from callPay only after both a tier and a non-empty payment type are present.
     */
    public interface VipBuyListener {
        void buyVip(VipTypeBean vipTypeBean, String type);
    }

    /**
     * Checks run in order: the fast-click throttle drops repeated taps first, then a missing tier
     * or payment type each shows a toast and stops. The listener is called without a null check,
     * so setVipBuyListener must run before the buy button can be tapped.
     */
    private void callPay() {
        if (FastClickUtils.INSTANCE.isFastClick()) {
            return;
        }
        if (vipTypeBean == null) {
            ToastUtils.show("请选择要开通的会员类型");
            return;
        }
        if (TextUtils.isEmpty(payType)) {
            ToastUtils.show("请选择支付类型");
            return;
        }
        vipBuyListener.buyVip(vipTypeBean, payType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_go_vip);

        Window window = getWindow();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        window.setWindowAnimations(R.style.DialogAnimations);
        // Pins the window to the bottom edge at full screen width so it opens as a bottom sheet.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        findViewById(R.id.go_vip_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.buy_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPay();
            }
        });
        vip_privilege_rv = findViewById(R.id.vip_privilege_rv);
        vip_privilege_pay_rv = findViewById(R.id.vip_privilege_pay_rv);
        vip_privilege_rv.setLayoutManager(new GridLayoutManager(context, 3));
        vipPrivilegeTypeAdapter = new VipPrivilegeTypeAdapter(R.layout.item_vip_privilege_type, mVipTypeList);
        vipPrivilegeTypeAdapter.openLoadAnimation();
        vip_privilege_rv.setAdapter(vipPrivilegeTypeAdapter);
        // Highlights the preselected cell. For any value other than -1, the index must lie inside
        // the tier list, or get() throws.
        vipPrivilegeTypeAdapter.setLastPosition(selectPosition);
        if (selectPosition != -1) {
            vipTypeBean = vipPrivilegeTypeAdapter.getData().get(selectPosition);
        }

        // A tap both records the tapped tier and moves the adapter's highlight to it, so the grid
        // always shows the current choice.
        vipPrivilegeTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                vipTypeBean = (VipTypeBean) adapter.getData().get(position);
                vipPrivilegeTypeAdapter.setLastPosition(position);
            }
        });

        LinearLayoutManager linearLayout = new LinearLayoutManager(context);
        linearLayout.setOrientation(RecyclerView.HORIZONTAL);
        vip_privilege_pay_rv.setLayoutManager(linearLayout);
        flowerPayTypeAdapter = new FlowerPayTypeAdapter(R.layout.item_flower_pay_type, payTypeBean);
        flowerPayTypeAdapter.openLoadAnimation();
        vip_privilege_pay_rv.setAdapter(flowerPayTypeAdapter);
        // The first payment option is highlighted and its type stored, so payType is set before
        // any tap. This requires the payment list to have at least one entry.
        flowerPayTypeAdapter.setLastPosition(0);
        payType = flowerPayTypeAdapter.getData().get(0).getType();
        flowerPayTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VipPayTypeInfoBean payTypeInfo = (VipPayTypeInfoBean) adapter.getData().get(position);
                payType = payTypeInfo.getType();
                flowerPayTypeAdapter.setLastPosition(position);
            }
        });

        vip_privilege_desc_agreement = findViewById(R.id.vip_privilege_desc_agreement);
        SpannableString spanStr = new SpannableString("成为会员即代表同意会员服务协议");
        // The string is 15 characters long, and indexes 9 to 15 cover its last six, the agreement
        // title. Underline, click and blue color all use that same range.
        spanStr.setSpan(new UnderlineSpan(), 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String link = "http://app.example/huiyuan.html";
                BrowserActivity.Companion.start(context, link);
            }
        }, 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(Color.BLUE), 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        vip_privilege_desc_agreement.setText(spanStr);
        // Without LinkMovementMethod, a ClickableSpan inside a TextView never receives taps.
        vip_privilege_desc_agreement.setMovementMethod(LinkMovementMethod.getInstance());

        viewPager = findViewById(R.id.viewPager);
        image_desc = findViewById(R.id.vip_privilege_tv);
        image_desc_tv = findViewById(R.id.vip_privilege_desc_tv);

        //发消息给handler。 数字 代表了希望什么时候收到这个消息
        handler.sendEmptyMessageDelayed(0, 3000);
    }


    /**
     * Reports Integer.MAX_VALUE pages and maps each position onto imageList by modulo, so swiping
     * wraps around endlessly. For example, with 3 views, position 7 shows view 7 % 3 = 1.
     * imageList must be non-empty, or the modulo divides by zero.
     */
    private class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page View itself as its key, so identity comparison is
            // enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageList.get(position % imageList.size()));
            return imageList.get(position % imageList.size());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * handler接收到消息之后自动执行
     */
    private Handler handler = new Handler() {
        // Each message moves the pager one page forward. While isRunning is true it schedules the
        // next one five seconds later; the first message comes three seconds after onCreate.
        @Override
        public void handleMessage(@NonNull Message msg) {
            //手动跳转到下一页
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            if (isRunning) {
                //每五秒发送消息切换viewPager中的页面
                handler.sendEmptyMessageDelayed(0, 5000);
            }
        }
    };

    /**
     * Cleared when the dialog leaves the window. A message already queued still advances the pager
     * once but does not schedule another.
     */
    private boolean isRunning = true;

    //停止自动轮播
    @Override
    public void onDetachedFromWindow() {
        // Clearing the flag stops the handler loop from scheduling any further page changes.
        isRunning = false;
        super.onDetachedFromWindow();
    }
}
