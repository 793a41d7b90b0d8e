// Stand-in for PhotoView (com.github.chrisbanes.photoview), written from this app's calls.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that shows the whole picture centred. Zooming is not supported.
 */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fit only; the real PhotoView also zooms on pinch and double tap.
        setScaleType(ScaleType.FIT_CENTER);
    }
}
