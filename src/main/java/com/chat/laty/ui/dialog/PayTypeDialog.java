/*
 * Bottom payment-method picker. onCreate inflates the layout, binds a RecyclerView to
 * PayTypeAdapter, wires item taps and the cancel button, and makes the window slide up at full
 * width. The view fields and adapter exist only after onCreate, which Android runs on first show,
 * so setPayType and setPrice must follow show. Tapping a method passes its type to the listener
 * but leaves the dialog open; only cancel closes it.
 */
package com.chat.laty.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chat.laty.R;
import com.chat.laty.ui.bean.VipPayTypeInfoBean;

import java.util.List;

/**
 * 选择支付方式：显示金额和可用的支付方式，点中一项即回调它的 type
 */
public class PayTypeDialog extends Dialog {

    private TextView pay_type_price;
    private RecyclerView pay_type_rv;
    private TextView pay_type_cancel;
    private PayTypeAdapter payTypeAdapter;
    /**
     * May stay null, in which case item taps are ignored.
     */
    private OnPayTypeSelectListener onPayTypeSelectListener;

    public interface OnPayTypeSelectListener {
        void onSelect(String payType);
    }

    public void setPayTypeOnSelectListener(OnPayTypeSelectListener onPayTypeSelectListener) {
        this.onPayTypeSelectListener = onPayTypeSelectListener;
    }

    public PayTypeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 设置可选的支付方式，须在 show 之后调用
     */
    public void setPayType(List<VipPayTypeInfoBean> payTypes) {
        // setNewData replaces the adapter's whole list, so each call shows only the latest
        // methods.
        payTypeAdapter.setNewData(payTypes);
    }

    /**
     * 设置支付金额（元），须在 show 之后调用
     */
    public void setPrice(String price) {
        // The price is shown as given after a yuan sign; for example, "30" becomes "¥30". No
        // formatting or rounding is done here.
        pay_type_price.setText("¥" + price);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_type);

        pay_type_price = findViewById(R.id.pay_type_price);
        pay_type_rv = findViewById(R.id.pay_type_rv);
        pay_type_cancel = findViewById(R.id.pay_type_cancel);

        payTypeAdapter = new PayTypeAdapter();
        pay_type_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        pay_type_rv.setAdapter(payTypeAdapter);
        payTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (onPayTypeSelectListener != null) {
                    // The item is looked up by the tapped position in the adapter's current data.
                    // The dialog stays open, so the caller closes it if needed.
                    onPayTypeSelectListener.onSelect(payTypeAdapter.getItem(position).getType());
                }
            }
        });

        pay_type_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Window window = getWindow();
        //设置弹出窗的动画
        window.setWindowAnimations(R.style.DialogAnimations);
        // The attributes are read, changed and then written back with setAttributes so the window
        // applies the new width and gravity.
        WindowManager.LayoutParams params = window.getAttributes();
        // 底部弹出，宽度铺满
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    /**
     * 支付方式列表，每行显示名称
     */
    private static final class PayTypeAdapter extends BaseQuickAdapter<VipPayTypeInfoBean, BaseViewHolder> {

        /**
         * Each row uses item_pay_type and shows only the method's name.
         */
        private PayTypeAdapter() {
            super(R.layout.item_pay_type);
        }

        @Override
        protected void convert(BaseViewHolder helper, VipPayTypeInfoBean item) {
            helper.setText(R.id.tv_pay_type_name, item.getName());
        }
    }
}
