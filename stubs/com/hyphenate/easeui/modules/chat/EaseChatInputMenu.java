// Stand-in for the Easemob UI kit (com.hyphenate.easeui), written from this app's calls.
package com.hyphenate.easeui.modules.chat;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.modules.chat.interfaces.IChatExtendMenu;
import com.hyphenate.easeui.modules.chat.interfaces.IChatInputMenuListener;

/**
 * The chat input: a text field with 发送, a row of 语音 (record, then send) and 图片 / 通话 / 礼物
 * buttons for the app's {@link IChatInputMenuListener}, and "+" showing the extend menu with the
 * items the app registered.
 */
public class EaseChatInputMenu extends LinearLayout {

    private final LinearLayout extendRow;
    private IChatInputMenuListener listener;
    private final IChatExtendMenu extendMenu;

    /**
     * In this stub the menu is built only by the chat fragment and calls the fragment's methods
     * directly, unlike the kit's view, which has public constructors taking a Context so it can be
     * inflated from layout XML.
     */
    EaseChatInputMenu(EaseChatFragment host) {
        super(host.requireContext());
        setOrientation(VERTICAL);
        extendRow = new LinearLayout(getContext());
        extendRow.setVisibility(GONE);
        LinearLayout inputRow = new LinearLayout(getContext());
        EditText editText = new EditText(getContext());
        inputRow.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        inputRow.addView(button("发送", v -> {
            String text = editText.getText().toString().trim();
            if (!text.isEmpty()) {
                host.sendTextMessage(text);
                editText.setText("");
            }
        }));
        addView(inputRow);
        LinearLayout menuRow = new LinearLayout(getContext());
        menuRow.addView(button("语音", v -> host.onVoiceClick((TextView) v)));
        menuRow.addView(button("图片", v -> {
            if (listener != null) {
                listener.onPicture();
            }
        }));
        menuRow.addView(button("通话", v -> {
            if (listener != null) {
                listener.onCall();
            }
        }));
        menuRow.addView(button("礼物", v -> {
            if (listener != null) {
                listener.onGift();
            }
        }));
        menuRow.addView(button("+", v -> extendRow.setVisibility(extendRow.getVisibility() == VISIBLE ? GONE : VISIBLE)));
        addView(menuRow);
        addView(extendRow);
        extendMenu = (name, drawableRes, itemId) -> {
            TextView item = button(name, v -> host.onChatExtendMenuItemClick(v, itemId));
            item.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
            extendRow.addView(item);
        };
    }

    public void setiChatInputMenuListener(IChatInputMenuListener listener) {
        this.listener = listener;
    }

    public IChatExtendMenu getChatExtendMenu() {
        return extendMenu;
    }

    private TextView button(String text, View.OnClickListener onClick) {
        TextView view = new TextView(getContext());
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(15);
        view.setText(text);
        view.setOnClickListener(onClick);
        return view;
    }
}
