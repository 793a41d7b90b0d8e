/*
 * Bottom sheet of greetings, shown one page at a time. If a page was passed to the constructor,
 * onCreate draws it, and setmList replaces the rows with a new page. A row tap sends that greeting
 * through sayHi, and the refresh button asks the listener for another page through refresh.
 * Neither tap closes the sheet, so it stays open while greetings are sent and pages are swapped.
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
import com.chat.laty.ui.bean.SayHiInfoBean;

/**
 * 打招呼：列出一页打招呼语，点中一条交给监听发送，换一批让监听取下一页
 */
public class SayHiDialog extends Dialog {

    public interface OnSelectSayHiListener {
        void sayHi(String content);

        void refresh();
    }

    /**
     * The page given at construction, read only in onCreate; pages passed later to setmList are
     * not stored here.
     */
    private SayHiInfoBean mBean;
    private LinearLayout mListLayout;
    private OnSelectSayHiListener mListener;

    public SayHiDialog(Context context, int themeResId, SayHiInfoBean bean) {
        super(context, themeResId);
        mBean = bean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_say_hi);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mListLayout = findViewById(R.id.ll_say_hi_list);
        findViewById(R.id.tv_say_hi_refresh).setOnClickListener(v -> mListener.refresh());
        // 还没取到第一页时先空着，等 setmList
        if (mBean != null) {
            setmList(mBean);
        }
    }

    /**
     * 换成这一页的打招呼语，须在 show 之后调用
     */
    public void setmList(SayHiInfoBean bean) {
        // Clearing first makes each call a full swap; for example, a page of three after a page of
        // five leaves three rows.
        mListLayout.removeAllViews();
        // bean and its data list must be non-null; an empty list leaves the sheet with no rows.
        for (SayHiInfoBean.DataDTO item : bean.getData()) {
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_text, mListLayout, false);
            row.setText(item.getContent());
            row.setOnClickListener(v -> mListener.sayHi(item.getContent()));
            mListLayout.addView(row);
        }
    }

    public void setOnSelectSayHiListener(OnSelectSayHiListener listener) {
        mListener = listener;
    }
}
