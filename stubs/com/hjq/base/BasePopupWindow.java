// Stand-in for the app template's base module (com.hjq.base), written from this app's calls.
package com.hjq.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import java.util.ArrayList;
import java.util.List;

/**
 * A focusable popup that closes on an outside touch and tells listeners when it shows and closes.
 */
public class BasePopupWindow extends PopupWindow {

    private final List<OnShowListener> mShowListeners = new ArrayList<>();
    private final List<OnDismissListener> mDismissListeners = new ArrayList<>();

    public BasePopupWindow(Context context) {
        super(context);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                for (OnDismissListener listener : new ArrayList<>(mDismissListeners)) {
                    listener.onDismiss(BasePopupWindow.this);
                }
            }
        });
    }

    public void addOnShowListener(OnShowListener listener) {
        mShowListeners.add(listener);
    }

    public void addOnDismissListener(OnDismissListener listener) {
        mDismissListeners.add(listener);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        dispatchShow();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        dispatchShow();
    }

    private void dispatchShow() {
        for (OnShowListener listener : new ArrayList<>(mShowListeners)) {
            listener.onShow(this);
        }
    }

    public interface OnShowListener {
        void onShow(BasePopupWindow popupWindow);
    }

    public interface OnDismissListener {
        void onDismiss(BasePopupWindow popupWindow);
    }

    /**
     * Builds a {@link BasePopupWindow} around a content view.
     *
     * @param <B> the concrete builder, returned by the setters
     */
    public static class Builder<B extends Builder<?>> {

        private final Context mContext;
        private BasePopupWindow mPopupWindow;
        private View mContentView;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mGravity = Gravity.NO_GRAVITY;
        private int mAnimStyle;
        private int mXOffset;
        private int mYOffset;
        private final List<OnShowListener> mShowListeners = new ArrayList<>();
        private final List<OnDismissListener> mDismissListeners = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        public B setContentView(@LayoutRes int id) {
            return setContentView(LayoutInflater.from(mContext).inflate(id, new FrameLayout(mContext), false));
        }

        public B setContentView(View view) {
            mContentView = view;
            if (mPopupWindow != null) {
                mPopupWindow.setContentView(view);
            }
            return self();
        }

        public View getContentView() {
            return mContentView;
        }

        public <V extends View> V findViewById(@IdRes int id) {
            return mContentView == null ? null : mContentView.<V>findViewById(id);
        }

        public B setWidth(int width) {
            mWidth = width;
            return self();
        }

        public B setHeight(int height) {
            mHeight = height;
            return self();
        }

        /** Gravity for {@link #showAtLocation(View)}. */
        public B setGravity(int gravity) {
            mGravity = gravity;
            return self();
        }

        public B setAnimStyle(@StyleRes int id) {
            mAnimStyle = id;
            return self();
        }

        public B setXOffset(int offset) {
            mXOffset = offset;
            return self();
        }

        public B setYOffset(int offset) {
            mYOffset = offset;
            return self();
        }

        public B addOnShowListener(OnShowListener listener) {
            mShowListeners.add(listener);
            if (mPopupWindow != null) {
                mPopupWindow.addOnShowListener(listener);
            }
            return self();
        }

        public B addOnDismissListener(OnDismissListener listener) {
            mDismissListeners.add(listener);
            if (mPopupWindow != null) {
                mPopupWindow.addOnDismissListener(listener);
            }
            return self();
        }

        /** Makes the popup with the settings so far (once; later calls return the same one). */
        public BasePopupWindow create() {
            if (mPopupWindow != null) {
                return mPopupWindow;
            }
            if (mContentView == null) {
                throw new IllegalStateException("setContentView was not called");
            }
            mPopupWindow = new BasePopupWindow(mContext);
            mPopupWindow.setContentView(mContentView);
            mPopupWindow.setWidth(mWidth);
            mPopupWindow.setHeight(mHeight);
            if (mAnimStyle != 0) {
                mPopupWindow.setAnimationStyle(mAnimStyle);
            }
            for (OnShowListener listener : mShowListeners) {
                mPopupWindow.addOnShowListener(listener);
            }
            for (OnDismissListener listener : mDismissListeners) {
                mPopupWindow.addOnDismissListener(listener);
            }
            return mPopupWindow;
        }

        /** Shows the popup below the anchor, moved by the x and y offsets. */
        public void showAsDropDown(View anchor) {
            create().showAsDropDown(anchor, mXOffset, mYOffset, Gravity.TOP | Gravity.START);
        }

        /** Shows the popup in the anchor's window at the gravity, moved by the x and y offsets. */
        public void showAtLocation(View parent) {
            create().showAtLocation(parent, mGravity, mXOffset, mYOffset);
        }

        public void dismiss() {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }

        public boolean isShowing() {
            return mPopupWindow != null && mPopupWindow.isShowing();
        }

        /** The popup, or null before {@link #create()}. */
        public BasePopupWindow getPopupWindow() {
            return mPopupWindow;
        }

        public Context getContext() {
            return mContext;
        }

        public Resources getResources() {
            return mContext.getResources();
        }

        public String getString(@StringRes int id) {
            return mContext.getString(id);
        }
    }
}
