// Stand-in for the app template's base module (com.hjq.base), written from this app's calls.
package com.hjq.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * A dialog without a title and with a transparent window, normally made by a {@link Builder}.
 */
public class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context) {
        // Theme 0 gives the default dialog theme; the library's BaseDialog applies its own dialog
        // theme here.
        this(context, 0);
    }

    public BaseDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** A callback that receives the dialog, e.g. for a confirm button. */
    public interface OnListener {
        void onConfirm(BaseDialog dialog);
    }

    /**
     * Builds a {@link BaseDialog} around a content view. Subclasses set the content in their
     * constructor and get view clicks in {@link #onClick(View)}.
     *
     * @param <B> the concrete builder, returned by the setters
     */
    public static class Builder<B extends Builder<?>> implements View.OnClickListener, LifecycleOwner {

        private final Context mContext;
        private final Activity mActivity;
        private LifecycleRegistry mLifecycle;
        private BaseDialog mDialog;
        private View mContentView;

        private int mAnimStyle;
        private int mGravity = Gravity.CENTER;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private boolean mBackgroundDimEnabled = true;

        public Builder(Context context) {
            mContext = context;
            mActivity = findActivity(context);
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
            if (mDialog != null) {
                mDialog.setContentView(view);
            }
            return self();
        }

        public View getContentView() {
            return mContentView;
        }

        /** Finds a view in the content view; null when there is none. */
        public <V extends View> V findViewById(@IdRes int id) {
            return mContentView == null ? null : mContentView.<V>findViewById(id);
        }

        /** Sends clicks of the views with these ids to {@link #onClick(View)}. */
        public void setOnClickListener(@IdRes int... ids) {
            for (int id : ids) {
                View view = findViewById(id);
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
        }

        @Override
        public void onClick(View view) {
        }

        public B setAnimStyle(@StyleRes int id) {
            mAnimStyle = id;
            if (mDialog != null) {
                mDialog.getWindow().setWindowAnimations(id);
            }
            return self();
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            if (mDialog != null) {
                mDialog.getWindow().setGravity(gravity);
            }
            return self();
        }

        public B setWidth(int width) {
            mWidth = width;
            if (mDialog != null) {
                mDialog.getWindow().setLayout(mWidth, mHeight);
            }
            return self();
        }

        public B setHeight(int height) {
            mHeight = height;
            if (mDialog != null) {
                mDialog.getWindow().setLayout(mWidth, mHeight);
            }
            return self();
        }

        public B setBackgroundDimEnabled(boolean enabled) {
            mBackgroundDimEnabled = enabled;
            if (mDialog != null) {
                applyDim(mDialog.getWindow());
            }
            return self();
        }

        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            if (mDialog != null) {
                mDialog.setCancelable(cancelable);
            }
            return self();
        }

        public B setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            if (mDialog != null) {
                mDialog.setCanceledOnTouchOutside(cancel);
            }
            return self();
        }

        private void applyDim(Window window) {
            if (mBackgroundDimEnabled) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }

        /** Makes the dialog with the settings so far (once; later calls return the same one). */
        public BaseDialog create() {
            if (mDialog != null) {
                return mDialog;
            }
            if (mContentView == null) {
                throw new IllegalStateException("setContentView was not called");
            }
            mDialog = new BaseDialog(mContext);
            mDialog.setContentView(mContentView);
            mDialog.setCancelable(mCancelable);
            mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            Window window = mDialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(mWidth, mHeight);
            window.setGravity(mGravity);
            // With no style set the window keeps its default animation, while the library's
            // builder picks one from the gravity.
            if (mAnimStyle != 0) {
                window.setWindowAnimations(mAnimStyle);
            }
            applyDim(window);
            return mDialog;
        }

        /** Shows the dialog, creating it on first use; does nothing when the activity is finishing. */
        public BaseDialog show() {
            BaseDialog dialog = create();
            if (mActivity != null && (mActivity.isFinishing() || mActivity.isDestroyed())) {
                return dialog;
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
            return dialog;
        }

        public void dismiss() {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

        public boolean isShowing() {
            return mDialog != null && mDialog.isShowing();
        }

        /** The dialog, or null before {@link #create()} or {@link #show()}. */
        public BaseDialog getDialog() {
            return mDialog;
        }

        public Context getContext() {
            return mContext;
        }

        /** The activity behind the context, or null. */
        public Activity getActivity() {
            return mActivity;
        }

        public Resources getResources() {
            return mContext.getResources();
        }

        public String getString(@StringRes int id) {
            return mContext.getString(id);
        }

        /** The activity's lifecycle, or an own one that stays resumed when there is no such activity. */
        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            if (mActivity instanceof LifecycleOwner) {
                return ((LifecycleOwner) mActivity).getLifecycle();
            }
            if (mLifecycle == null) {
                mLifecycle = new LifecycleRegistry(this);
                mLifecycle.setCurrentState(Lifecycle.State.RESUMED);
            }
            return mLifecycle;
        }

        private static Activity findActivity(Context context) {
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }
    }
}
