/*
 * Bottom sheet listing everyone's recent egg-smashing results. The constructor docks the dialog at
 * the bottom at full width, and setList appends one text row per entry to a vertical list. No view
 * is registered with the builder's click listener, so there is no close button of its own.
 */
package com.chat.laty.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.laty.R;
import com.dongye.tx.feature.home.room.entity.EggTotalEntity;
import com.hjq.base.BaseDialog;

import java.util.List;

/**
 * 砸蛋榜：大家最近砸出的礼物
 */
public final class EggListDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final LinearLayout mListLayout;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_egg_list);
            setGravity(Gravity.BOTTOM);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mListLayout = findViewById(R.id.ll_egg_list);
        }

        public Builder setList(List<EggTotalEntity> list) {
            for (EggTotalEntity egg : list) {
                // Rows are appended without clearing, so a second call lists every entry again.
                TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_text, mListLayout, false);
                // The row reads nickname, " 砸出 ", prize name and count; for example, nickname "N",
                // name "A" and number 2 give "N 砸出 A×2".
                row.setText(egg.getNickname() + " 砸出 " + egg.getName() + "×" + egg.getNumber());
                mListLayout.addView(row);
            }
            return this;
        }
    }
}
