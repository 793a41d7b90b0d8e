/*
 * A drop-down menu with four choices: three, seven or fifteen days, or all. Tapping a choice
 * reports it to a single listener and then closes the popup. The constructor inflates the layout,
 * binds the four items and sets a width of 300 with content height. Being focusable and
 * outside-touchable lets a tap elsewhere close it. showPopupWindow toggles the popup, opening it
 * under the anchor when hidden and closing it when shown.
 */
package com.chat.laty.ui.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chat.laty.R;

public class ClearMsgPop extends PopupWindow {
    private TextView threeDays;
    private TextView sevenDays;
    private TextView fifteenDays;
    private TextView allDays;
    /**
     * This must be set through setOnPopOnItemListener before any item is tapped, because every
     * click handler calls it directly.
     */
    private OnPopOnItemListener onPopOnItemListener;

    public void setOnPopOnItemListener(OnPopOnItemListener onPopOnItemListener) {
        this.onPopOnItemListener = onPopOnItemListener;
    }

    public interface OnPopOnItemListener{
        void onThreeDays();
        void onSevenDays();
        void onFifteenDays();
        void onAllDays();
    }

    public ClearMsgPop(Context context) {
        //设置View
        View view = LayoutInflater.from(context).inflate(R.layout.pop_clear_msg, null);

        initView(view);

        //将View添加到PopupWindow中
        setContentView(view);

        // PopupWindow widths are in pixels, so this is 300px on every screen density.
        setWidth(300);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setAnimationStyle(R.style.AnimationPreview);

    }

    private void initView(View view) {
        threeDays = view.findViewById(R.id.threeDays);
        sevenDays = view.findViewById(R.id.sevenDays);
        fifteenDays = view.findViewById(R.id.fifteenDays);
        allDays = view.findViewById(R.id.allDays);

        // The listener runs before dismiss, so the callback sees the popup still showing.
        threeDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPopOnItemListener.onThreeDays();
                dismiss();
            }
        });

        sevenDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPopOnItemListener.onSevenDays();
                dismiss();
            }
        });

        fifteenDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPopOnItemListener.onFifteenDays();
                dismiss();
            }
        });


        allDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPopOnItemListener.onAllDays();
                dismiss();
            }
        });

    }


    /**
     * 显示popupWindow
     *
     * @param view 依附在View下显示
     */
    public void showPopupWindow(View view) {
        // Calling this twice with the same anchor first opens the popup and then closes it.
        if (!isShowing()) {
            // Zero offsets place the popup's top-left corner at the anchor's bottom-left.
            showAsDropDown(view, 0, 0);
        } else {
            dismiss();
        }
    }

}
