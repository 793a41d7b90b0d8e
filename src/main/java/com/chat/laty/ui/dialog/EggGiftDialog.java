/*
 * Shows one round's egg-smashing prizes as a grid. The Builder inflates the layout and wires the
 * confirm button in its constructor. setList then adds one cell per prize, and onClick closes the
 * dialog.
 */
package com.chat.laty.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.chat.laty.R;
import com.chat.laty.helper.ImageLoadHelper;
import com.dongye.tx.feature.home.room.entity.EggEntity;
import com.hjq.base.BaseDialog;

import java.util.List;

/**
 * 砸蛋结果：这一轮砸出的礼物和个数
 */
public final class EggGiftDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final GridLayout mGiftGrid;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_egg_gift);
            mGiftGrid = findViewById(R.id.gl_egg_gift_list);
            setOnClickListener(R.id.tv_egg_gift_confirm);
        }

        public Builder setList(List<EggEntity> list) {
            for (EggEntity egg : list) {
                // Each cell is inflated with the grid as parent but not attached, so it takes the
                // grid's layout params before being added below. setList appends and never clears,
                // so calling it twice shows every prize twice.
                View item = LayoutInflater.from(getContext()).inflate(R.layout.item_egg_gift, mGiftGrid, false);
                ImageLoadHelper.glideShowImageWithUrl(getContext(), egg.getImage(), item.findViewById(R.id.iv_egg_gift_image));
                ((TextView) item.findViewById(R.id.tv_egg_gift_name)).setText(egg.getName() + "×" + egg.getNumber());
                mGiftGrid.addView(item);
            }
            return this;
        }

        @Override
        public void onClick(View view) {
            // The confirm button is the only view registered, so every click that reaches here
            // closes the dialog.
            dismiss();
        }
    }
}
