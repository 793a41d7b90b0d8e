/*
 * Keeps one main view enabled only while every registered text field is non-empty. The Builder
 * collects the fields and the main view. build creates the helper, which listens to each field and
 * rechecks through notifyChanged after every edit.
 */
package com.chat.laty.helper;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框都有内容时主按钮才可点
 */
public final class InputTextHelper implements TextWatcher {

    private final View mMainView;
    private final List<TextView> mViewSet;

    private InputTextHelper(View view, List<TextView> views) {
        mMainView = view;
        mViewSet = views;
        for (TextView textView : views) {
            textView.addTextChangedListener(this);
        }
        // Checked once at construction, so the main view starts in the right state before any
        // typing.
        notifyChanged();
    }

    public static Builder with(Activity activity) {
        return new Builder();
    }

    /**
     * 所有输入框都有内容时启用主按钮
     */
    public void notifyChanged() {
        for (TextView view : mViewSet) {
            // Stops at the first empty field. With no fields registered the loop never runs and
            // the main view is enabled.
            if (TextUtils.isEmpty(view.getText())) {
                mMainView.setEnabled(false);
                return;
            }
        }
        mMainView.setEnabled(true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Only the after-change hook rechecks; the other two watcher callbacks do nothing.
        notifyChanged();
    }

    public static final class Builder {

        private View mView;
        private final List<TextView> mViewSet = new ArrayList<>();

        public Builder addView(TextView view) {
            mViewSet.add(view);
            return this;
        }

        public Builder setMain(View view) {
            mView = view;
            return this;
        }

        public InputTextHelper build() {
            return new InputTextHelper(mView, mViewSet);
        }
    }
}
