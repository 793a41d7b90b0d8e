/*
 * Shows a bottom list of tags in which each row toggles its tag in a shared selection list and
 * recolours itself. Confirm closes the dialog and passes the selected tags, joined with commas, to
 * the listener. setData adds rows into the layout found in onCreate, so it must follow the first
 * show.
 */
package com.chat.laty.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chat.laty.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择标签：可多选，确定后把选中的标签用逗号连起来交给监听
 */
public class UserTagsDialog extends Dialog {

    public interface OnItemSelectListener {
        void select(String tags);
    }

    /**
     * Keeps tags in the order they were selected, which is the order they are joined in.
     */
    private final List<String> mSelected = new ArrayList<>();
    private LinearLayout mListLayout;
    private OnItemSelectListener mListener;

    public UserTagsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_tags);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mListLayout = findViewById(R.id.ll_user_tags_list);
        findViewById(R.id.tv_user_tags_confirm).setOnClickListener(v -> {
            dismiss();
            // Selecting a and then b gives "a,b"; with nothing selected the listener gets an empty
            // string.
            mListener.select(TextUtils.join(",", mSelected));
        });
    }

    /**
     * 须在 show 之后调用；点一下选中（变色），再点取消
     */
    public void setData(List<String> tags) {
        // Each call appends rows without clearing earlier rows or the selection.
        for (String tag : tags) {
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_text, mListLayout, false);
            row.setText(tag);
            row.setOnClickListener(v -> {
                // For a selected tag, remove returns true, so the && stops and selected is false.
                // For an unselected tag, remove returns false and add puts it in, so selected is
                // true. Equal tag strings share one entry, so two rows with the same text toggle
                // one selection.
                boolean selected = !mSelected.remove(tag) && mSelected.add(tag);
                row.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.colorConfirm : R.color.black));
            });
            mListLayout.addView(row);
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mListener = listener;
    }
}
