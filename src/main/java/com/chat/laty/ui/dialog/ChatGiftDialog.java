/*
 * Shows a bottom sheet where the user picks a gift from a paged grid, picks a send count and
 * sends. Tapping a grid item marks it as the only selected entry and remembers it for sending. The
 * shop, backpack and VIP tabs only record a type code and ask the listener for a list; the owner
 * is expected to answer by calling setGiftList, which swaps the list, highlights the matching tab
 * and clears both the selection and the count. Send hands the selected gift, the count text and
 * the current type code to the listener.
 */
package com.chat.laty.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.laty.R;
import com.chat.laty.aop.SingleClick;
import com.chat.laty.helper.PagerGridLayoutManager;
import com.chat.laty.helper.PagerGridSnapHelper;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.laty.ui.adapter.ChatGiftAdapter;
import com.chat.laty.ui.bean.ChatGiftListBean;
import com.chat.laty.ui.popup.ListPopup;
import com.hjq.base.BasePopupWindow;
import com.hjq.toast.ToastUtils;

import java.util.List;

public class ChatGiftDialog extends Dialog implements PagerGridLayoutManager.PageListener, View.OnClickListener {

    private RecyclerView mGiftRecyclerView;
    private ChatGiftAdapter chatGiftAdapter;
    private TextView mGiftShop;
    private TextView mGiftPacksack;
    private TextView mGiftSend;
    private TextView tv_gift_vip;
    private TextView mUserPrice;
    private TextView tv_charge;
    TextView mGiftNum;
    /**
     * Send count kept as text. It starts at "1", keeps the last value picked from the popup and
     * goes back to "1" with each new list.
     */
    String number = "1";
    private onSelectGiftListener onSelectGiftListener;

    public void setOnSelectGiftListener(ChatGiftDialog.onSelectGiftListener onSelectGiftListener) {
        this.onSelectGiftListener = onSelectGiftListener;
    }

    /**
     * Type code passed to sendGift, set only by the tab clicks: "0" shop, "1" backpack, "2" VIP.
     * setGiftList uses a different int scheme and does not touch this field.
     */
    private String giftType = "0";//0购买 1背包 2vip

    /**
     * 当前礼物
     */
    private ChatGiftListBean.DataBean dataBean;
    /**
     * Same list the adapter displays; item positions index into it directly and its selection
     * flags are changed in place.
     */
    private List<ChatGiftListBean.DataBean> list;
    private Context context;

    /**
     * This constructor supplies both the list shown when the dialog is first created and the
     * context setGiftList uses for colours.
     */
    public ChatGiftDialog( Context context, int themeResId, List<ChatGiftListBean.DataBean> list) {
        super(context, themeResId);
        this.list = list;
        this.context = context;
    }

    public ChatGiftDialog(Context context) {
        super(context);
    }

    protected ChatGiftDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_chat_gift_layout);

        mGiftRecyclerView = findViewById(R.id.rl_gift_list);
        mGiftShop = findViewById(R.id.tv_gift_shop);
        mGiftPacksack = findViewById(R.id.tv_gift_packsack);
        mGiftSend = findViewById(R.id.tv_room_gift_send);
        tv_gift_vip = findViewById(R.id.tv_gift_vip);
        mGiftNum = findViewById(R.id.tv_room_gift_num);
        mUserPrice = findViewById(R.id.tv_room_user_price);
        tv_charge = findViewById(R.id.tv_charge);
        // Display starts at "1" to match the number field's default.
        mGiftNum.setText("1");
        // Shows the diamond balance stored in local config at creation time; it is not refreshed
        // while the dialog stays open.
        mUserPrice.setText(SpConfigUtils.getUserDiamond());

        mGiftShop.setOnClickListener(this);
        mGiftPacksack.setOnClickListener(this);
        mGiftNum.setOnClickListener(this);
        mGiftSend.setOnClickListener(this);
        tv_gift_vip.setOnClickListener(this);
        tv_charge.setOnClickListener(this);

        // Paged grid layout; the snap helper attached below works with it so scrolling settles on
        // pages.
        PagerGridLayoutManager layoutManager = new PagerGridLayoutManager(2,4, 1);

        mGiftRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setPageListener(this);
        new PagerGridSnapHelper().attachToRecyclerView(mGiftRecyclerView);

        // The adapter starts from the list given at construction; later lists arrive through
        // setGiftList.
        chatGiftAdapter = new ChatGiftAdapter(R.layout.item_gift,list);
        chatGiftAdapter.openLoadAnimation();
        mGiftRecyclerView.setAdapter(chatGiftAdapter);

        chatGiftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Selection is single: every item's flag is reset before the tapped one is set to
                // 1. Example: tapping position 3 leaves item 3 with flag 1 and all others with 0,
                // and item 3 becomes the gift to send.
                dataBean = null;

                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelect(0);
                }

                // The adapter position is used as an index into list, which holds only while the
                // adapter shows exactly this list in the same order, as setGiftList keeps by
                // passing it to setNewData.
                list.get(position).setSelect(1);

                dataBean = list.get(position);
                // Rebinds the whole list so the old highlight disappears and the new one appears.
                chatGiftAdapter.replaceData(list);
            }
        });

        Window window = getWindow();
        //设置弹出窗的动画
        window.setWindowAnimations(R.style.DialogAnimations);
        // Back press and a touch outside both close the sheet.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // 获取window的Attributes对象
        WindowManager.LayoutParams params = window.getAttributes();
        // 设置宽度
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void onPageSizeChanged(int pageSize) {

    }

    @Override
    public void onPageSelect(int pageIndex) {

    }

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_charge://充值 跳转充值页面
                onSelectGiftListener.toRecharge();
                break;
            case R.id.tv_gift_vip://vip礼物
                // Tab clicks only record the type and delegate loading; the grid keeps showing the
                // old list until setGiftList is called.
                giftType = "2";
                onSelectGiftListener.vipGift();
                break;
            case R.id.tv_gift_shop://商店
                giftType = "0";
                onSelectGiftListener.selectShop();
                break;
            case R.id.tv_gift_packsack://背包
                giftType = "1";
                onSelectGiftListener.selectBag();
                break;
            case R.id.tv_room_gift_num://赠送数量
                // Counts come from a fixed list of choices; picking one updates both the stored
                // count and its label, and dismissing without a pick keeps the current count.
                new ListPopup.Builder(getContext())
                        .setList("1314", "520", "188", "66", "33", "10", "5", "1")
                        .setGravity(Gravity.CENTER)
                        .addOnShowListener(new BasePopupWindow.OnShowListener() {
                            @Override
                            public void onShow(BasePopupWindow popupWindow) {

                            }
                        })
                        .addOnDismissListener(basePopupWindow -> {

                        })
                        .setListener(new ListPopup.OnListener<String>() {
                            @Override
                            public void onSelected(BasePopupWindow popupWindow, int position, String data) {
                                number = data;
                                mGiftNum.setText(data);
                            }
                        })
                        .setXOffset(150)
                        .setYOffset(50)
                        .showAtLocation(mGiftNum);
                break;
            case R.id.tv_room_gift_send://发送礼物
                // Without a tapped gift only a toast is shown and the listener is not called.
                if (dataBean == null){
                    ToastUtils.show("请选择礼物");
                    return;
                }
                // The count is sent as the text last chosen, for example "520", not as a number.
                onSelectGiftListener.sendGift(dataBean,number,giftType);
                break;
        }
    }

    /**
     * Must run after onCreate because it uses the views found there. Type 1 highlights the shop
     * tab, 2 the backpack and any other value the VIP tab: white text plus the selected icon for
     * the active tab, black66 and the plain icon for the others.
     */
    public void setGiftList(List<ChatGiftListBean.DataBean> giftList, int type) {
        list = giftList;
        dataBean = null;
        if (type == 1){//商店
            mGiftShop.setTextColor(context.getResources().getColor(R.color.white));
            mGiftPacksack.setTextColor(context.getResources().getColor(R.color.black66));
            tv_gift_vip.setTextColor(context.getResources().getColor(R.color.black66));
            mGiftShop.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.room_gift_gift_select),null,null,null);
            mGiftPacksack.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.ic_room_gift_backpack),null,null,null);
            tv_gift_vip.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.r_gift_vip_no),null,null,null);

        }
        else if (type == 2){//背包
            mGiftShop.setTextColor(context.getResources().getColor(R.color.black66));
            mGiftPacksack.setTextColor(context.getResources().getColor(R.color.white));
            tv_gift_vip.setTextColor(context.getResources().getColor(R.color.black66));
            mGiftShop.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.room_gift_gift),null,null,null);
            mGiftPacksack.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.ic_room_gift_backpack_select),null,null,null);
            tv_gift_vip.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.r_gift_vip_no),null,null,null);
        }else {//vip
            tv_gift_vip.setTextColor(context.getResources().getColor(R.color.white));
            mGiftShop.setTextColor(context.getResources().getColor(R.color.black66));
            mGiftPacksack.setTextColor(context.getResources().getColor(R.color.black66));
            mGiftShop.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.room_gift_gift),null,null,null);
            mGiftPacksack.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.ic_room_gift_backpack),null,null,null);
            tv_gift_vip.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.r_gift_vip),null,null,null);
        }
        // The new list goes to the adapter and any earlier selection is dropped, so the count also
        // goes back to "1" in both the field and its label.
        chatGiftAdapter.setNewData(list);
        number = "1";
        mGiftNum.setText("1");

    }

    //选择完礼物回调
    public interface onSelectGiftListener {
        /**
         * Receives the chosen gift, the count text and giftType's code "0", "1" or "2".
         */
        void sendGift(ChatGiftListBean.DataBean giftListBean,String number,String type);
        void selectShop();//选择商店
        void vipGift();//vip礼物
        void selectBag();//选择背包
        void toRecharge();
    }
}
