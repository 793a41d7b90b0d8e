/*
 * Today's-match card. setList fills a grid with recommended users' avatars and nicknames, and
 * setListener stores the callback. onClick closes the dialog before routing the send or change
 * button to that callback. The close icon is registered too, so it also reaches onClick but only
 * dismisses. Because setList clears the grid first, the same builder can be refilled with a new
 * batch.
 */
package com.chat.laty.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.chat.laty.R;
import com.chat.laty.aop.SingleClick;
import com.chat.laty.feature.home.dynamic.entity.FollowUserEntity;
import com.chat.laty.hayne.UserInfoUtils;
import com.chat.laty.helper.ImageLoadHelper;
import com.hjq.base.BaseDialog;

import java.util.List;

/**
 * 今日缘分：推荐的用户，可一键打招呼或换一批
 */
public final class FateTodayDialog {

    public interface OnListener {

        /**
         * 一键打招呼
         */
        void onSend();

        /**
         * 换一批
         */
        void onChange();
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final GridLayout mUserGrid;
        /**
         * Optional; when it is null, every button simply closes the dialog.
         */
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_fate_today);
            mUserGrid = findViewById(R.id.gl_fate_today_users);
            setOnClickListener(R.id.tv_fate_today_send, R.id.tv_fate_today_change, R.id.iv_fate_today_close);
        }

        public Builder setList(List<FollowUserEntity> list) {
            // Clearing first means each call replaces the whole batch rather than adding to it.
            mUserGrid.removeAllViews();
            for (FollowUserEntity user : list) {
                View item = LayoutInflater.from(getContext()).inflate(R.layout.item_fate_today_user, mUserGrid, false);
                // The placeholder avatar is chosen by the user's gender through UserInfoUtils,
                // while the real image loads with a circle crop.
                ImageLoadHelper.glideShowCircleImageWithUrl(getContext(), user.getAvatar(),
                        item.findViewById(R.id.iv_fate_today_avatar), UserInfoUtils.getDefaultAvatar(user.getGender()));
                ((TextView) item.findViewById(R.id.tv_fate_today_name)).setText(user.getNickname());
                mUserGrid.addView(item);
            }
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // Every registered button closes the dialog first, including change, so onChange runs
            // with the dialog already dismissed.
            dismiss();
            if (mListener == null) {
                return;
            }
            int viewId = view.getId();
            if (viewId == R.id.tv_fate_today_send) {
                mListener.onSend();
            } else if (viewId == R.id.tv_fate_today_change) {
                mListener.onChange();
            }
        }
    }
}
