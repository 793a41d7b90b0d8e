/*
 * Bottom sheet listing the selectable diamond prices. onCreate sets up the window and finds the
 * list, and setData adds one tappable row per price. Tapping a row closes the dialog and passes
 * that price to the listener. onCreate only runs when the dialog is first shown, so setData must
 * come after show.
 */
package com.chat.laty.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.laty.R;
import com.chat.laty.ui.bean.FeeListBean;

import java.util.List;

/**
 * 选择收费价格：列出可选的钻石数，点中一项即回调
 */
public class FeeListDialog extends Dialog {

    public interface OnItemSelectListener {
        void select(String title);
    }

    private LinearLayout mListLayout;
    private OnItemSelectListener mListener;

    public FeeListDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fee_list);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // mListLayout stays null until this line runs, which is why setData depends on show having
        // been called.
        mListLayout = findViewById(R.id.ll_fee_list);
    }

    /**
     * 须在 show 之后调用
     */
    public void setData(List<FeeListBean> list) {
        for (FeeListBean bean : list) {
            // Rows are appended without clearing, so a second call lists every price again.
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_text, mListLayout, false);
            row.setText(bean.getDiamonds() + "钻石");
            row.setOnClickListener(v -> {
                // The dialog closes before the callback, so the listener finds it already gone.
                // mListener is read at tap time, so setting it after setData still works.
                dismiss();
                mListener.select(bean.getDiamonds());
            });
            mListLayout.addView(row);
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mListener = listener;
    }
}
