/*
 * Shows a bottom sheet with an age group and a sex group of radio buttons and, on confirm, reports
 * the choice to one listener. The age choice is turned into bounds through two parallel arrays
 * indexed by the checked button's position in its group. The sex choice is reported by position
 * and by the button's own text. Both groups are looked up in onCreate, which runs on the first
 * show, so the restore methods only work after that.
 */
package com.chat.laty.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.chat.laty.R;

/**
 * 筛选：选年龄段和性别，确定后交给监听（未选的年龄段上下限为空）
 */
public class ScreenDialog extends Dialog {

    public interface OnScreenSelectListener {
        /**
         * @param index    年龄段位置，未选为 -1
         * @param sexIndex 性别位置，未选为 -1
         * @param sex      "男"、"女"，未选为 ""
         */
        void onScreenCallback(String minAge, String maxAge, int index, int sexIndex, String sex);
    }

    /** 与布局中的年龄段一一对应，"" 表示不限 */
    private static final String[] MIN_AGES = {"", "18", "26", "31", "41"};
    /**
     * The confirm handler indexes both arrays by the checked button's child position, so there
     * must be one entry per button in the age group. Index 1 gives 18 to 25, and index 4 gives 41
     * with an empty upper bound, open above.
     */
    private static final String[] MAX_AGES = {"", "25", "30", "40", ""};

    private RadioGroup mAgeGroup;
    private RadioGroup mSexGroup;
    private OnScreenSelectListener mListener;

    public ScreenDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_screen);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mAgeGroup = findViewById(R.id.rg_screen_age);
        mSexGroup = findViewById(R.id.rg_screen_sex);
        findViewById(R.id.tv_screen_confirm).setOnClickListener(v -> {
            // With nothing checked the checked id is -1, findViewById finds no view and
            // indexOfChild(null) gives -1, so both bounds become empty. The same lookup for sex
            // gives a null button, hence the empty sex text.
            int index = mAgeGroup.indexOfChild(mAgeGroup.findViewById(mAgeGroup.getCheckedRadioButtonId()));
            RadioButton sexView = mSexGroup.findViewById(mSexGroup.getCheckedRadioButtonId());
            mListener.onScreenCallback(index < 0 ? "" : MIN_AGES[index], index < 0 ? "" : MAX_AGES[index],
                    index, mSexGroup.indexOfChild(sexView), sexView == null ? "" : sexView.getText().toString());
        });
    }

    /**
     * 恢复上次选的年龄段，须在 show 之后调用
     */
    public void setLastPosition(int position) {
        // A negative position, as reported for no choice, leaves the group unchanged; the child at
        // the position is cast to RadioButton.
        if (position >= 0) {
            ((RadioButton) mAgeGroup.getChildAt(position)).setChecked(true);
        }
    }

    /**
     * 恢复上次选的性别，须在 show 之后调用
     */
    public void setLastSexPosition(int position) {
        if (position >= 0) {
            ((RadioButton) mSexGroup.getChildAt(position)).setChecked(true);
        }
    }

    public void setOnScreenSelectListener(OnScreenSelectListener listener) {
        mListener = listener;
    }
}
