/*
 * Bottom sheet listing the current user's own egg-smashing prizes. The constructor docks it at the
 * bottom at full width, and setList appends one text row per prize, shown as name and count.
 */
package com.chat.laty.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.laty.R;
import com.dongye.tx.feature.home.room.entity.EggWinEntity;
import com.hjq.base.BaseDialog;

import java.util.List;

/**
 * 我的砸蛋记录：自己砸出的礼物
 */
public final class EggWinListDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final LinearLayout mListLayout;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_egg_win_list);
            setGravity(Gravity.BOTTOM);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mListLayout = findViewById(R.id.ll_egg_win_list);
        }

        public Builder setList(List<EggWinEntity> list) {
            for (EggWinEntity egg : list) {
                TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_text, mListLayout, false);
                // The text is the name, "×" and the count; for example, name "A" with number 5
                // gives "A×5". Rows are only appended, so calling setList again adds a second copy
                // instead of replacing the first.
                row.setText(egg.getName() + "×" + egg.getNumber());
                mListLayout.addView(row);
            }
            return this;
        }
    }
}
