/*
 * Builds a bottom, full-width share sheet for one invite link. Two buttons pass the link with a
 * fixed title and text to WeChatShare.shareWeb, a third copies it to the clipboard, and cancel
 * closes. The link must be set with setShareUrl before a button is tapped, because onClick reads
 * it at that moment.
 */
package com.chat.laty.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.chat.laty.R;
import com.chat.quelian.wxapi.WeChatShare;
import com.hjq.base.BaseDialog;
import com.hjq.toast.ToastUtils;

/**
 * 分享邀请链接：分享到微信好友、朋友圈，或复制链接
 */
public final class ShareDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private static final String TITLE = "邀请你一起来聊天交友";
        private static final String CONTENT = "点击链接注册，和我一起认识新朋友";

        private String mShareUrl;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_share);
            setGravity(Gravity.BOTTOM);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // Registering these ids routes their clicks to this builder's onClick; a button left
            // out here would do nothing.
            setOnClickListener(R.id.tv_share_wechat, R.id.tv_share_moments, R.id.tv_share_copy, R.id.tv_share_cancel);
        }

        public Builder setShareUrl(String url) {
            mShareUrl = url;
            return this;
        }

        @Override
        public void onClick(View view) {
            // Every tap closes the sheet first, and cancel has no branch below because closing is
            // all it does.
            dismiss();
            int viewId = view.getId();
            if (viewId == R.id.tv_share_wechat) {
                // The friend button passes 1 and the moments button 0 as the last argument; the
                // two calls differ only there.
                WeChatShare.shareWeb(getContext(), mShareUrl, TITLE, CONTENT, 1);
            } else if (viewId == R.id.tv_share_moments) {
                WeChatShare.shareWeb(getContext(), mShareUrl, TITLE, CONTENT, 0);
            } else if (viewId == R.id.tv_share_copy) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip carries no label, and the toast confirms the copy.
                clipboard.setPrimaryClip(ClipData.newPlainText(null, mShareUrl));
                ToastUtils.show("链接已复制");
            }
        }
    }
}
