// Stand-in for the MeiHu beauty SDK (com.meihu), written from this app's calls: a beauty renderer that passes frames through unchanged.
package com.meihu.beauty.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meihu.beauty.utils.MhDataManager;

/**
 * The beauty panel: a "美颜" button that opens a bottom sheet with one slider per effect (stored
 * in {@link MhDataManager}); "完成" or a tap outside closes it. The listener hears each open and
 * close.
 */
public class MeiHuBeautyControl extends RelativeLayout {

    /** Told when the bottom sheet opens (true) or closes (false). */
    public interface OnBottomShowListener {
        void onShow(boolean show);
    }

    /** Effects offered by the panel. */
    public static final String[] EFFECTS = {"美白", "磨皮", "红润"};

    private TextView openButton;
    private LinearLayout sheet;
    private OnBottomShowListener listener;

    public MeiHuBeautyControl(Context context) {
        this(context, null);
    }

    public MeiHuBeautyControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeiHuBeautyControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    public void setOnBottomShowListener(OnBottomShowListener listener) {
        this.listener = listener;
    }

    public boolean isBottomShowing() {
        return sheet.getVisibility() == View.VISIBLE;
    }

    /** Opens the bottom sheet. */
    public void showBottom() {
        if (isBottomShowing()) {
            return;
        }
        sheet.setVisibility(View.VISIBLE);
        openButton.setVisibility(View.GONE);
        setOnClickListener(v -> hideBottom());
        if (listener != null) {
            listener.onShow(true);
        }
    }

    /** Closes the bottom sheet. */
    public void hideBottom() {
        if (!isBottomShowing()) {
            return;
        }
        sheet.setVisibility(View.GONE);
        openButton.setVisibility(View.VISIBLE);
        setOnClickListener(null);
        setClickable(false);
        if (listener != null) {
            listener.onShow(false);
        }
    }

    private void build() {
        openButton = new TextView(getContext());
        openButton.setText("美颜");
        openButton.setTextColor(Color.WHITE);
        openButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        openButton.setPadding(dp(12), dp(6), dp(12), dp(6));
        openButton.setBackgroundColor(0x66000000);
        openButton.setOnClickListener(v -> showBottom());
        LayoutParams buttonLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLp.addRule(ALIGN_PARENT_RIGHT);
        buttonLp.addRule(ALIGN_PARENT_BOTTOM);
        buttonLp.rightMargin = dp(16);
        buttonLp.bottomMargin = dp(16);
        addView(openButton, buttonLp);

        sheet = new LinearLayout(getContext());
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(0xE6FFFFFF);
        sheet.setPadding(dp(16), dp(8), dp(16), dp(16));
        sheet.setClickable(true);
        sheet.setVisibility(View.GONE);

        LinearLayout header = new LinearLayout(getContext());
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = label("美颜");
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView done = label("完成");
        done.setOnClickListener(v -> hideBottom());
        header.addView(done);
        sheet.addView(header);

        final MhDataManager data = MhDataManager.getInstance();
        for (final String effect : EFFECTS) {
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.addView(label(effect), new LinearLayout.LayoutParams(dp(48),
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            SeekBar bar = new SeekBar(getContext());
            bar.setMax(100);
            bar.setProgress(data.getBeautyLevel(effect));
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    data.setBeautyLevel(effect, progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            row.addView(bar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            sheet.addView(row);
        }
        LayoutParams sheetLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        sheetLp.addRule(ALIGN_PARENT_BOTTOM);
        addView(sheet, sheetLp);
    }

    private TextView label(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setPadding(0, dp(8), 0, dp(8));
        return view;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
