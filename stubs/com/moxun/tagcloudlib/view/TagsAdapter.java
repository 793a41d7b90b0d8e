// Stand-in for TagCloudView (com.moxun.tagcloudlib), written from this app's calls.
package com.moxun.tagcloudlib.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the tag views of a {@link TagCloudView}.
 */
public abstract class TagsAdapter {

    /** Lets the cloud rebuild its tags when the data changes. */
    interface OnDataSetChangeListener {
        void onChange();
    }

    private OnDataSetChangeListener mListener;

    public abstract int getCount();

    /** Makes the view of the tag at this position. */
    public abstract View getView(Context context, int position, ViewGroup parent);

    public abstract Object getItem(int position);

    /**
     * Called when a tag is placed: {@code themeColor} goes from dark at the back of the sphere to
     * light at the front, and {@code alpha} from 0.3 to 1. By default the view takes the alpha.
     */
    public void onThemeColorChanged(View view, int themeColor, float alpha) {
        view.setAlpha(alpha);
    }

    /** Rebuilds the tags of the cloud this adapter is set on. */
    public final void notifyDataSetChanged() {
        if (mListener != null) {
            mListener.onChange();
        }
    }

    void setOnDataSetChangeListener(OnDataSetChangeListener listener) {
        mListener = listener;
    }
}
