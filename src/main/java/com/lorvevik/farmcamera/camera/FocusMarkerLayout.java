/*
 * Overlay with one ImageView marker, 64 dp square and fully transparent until focus() is called.
 * The marker never changes its layout params; focus() places it by translation from the layout's
 * top-left corner. Each call cancels whatever animation is still running, then restarts a shrink
 * followed by a delayed fade.
 */
package com.lorvevik.farmcamera.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvevik.farmcamera.R;

/**
 * Overlay that shows the focus marker where the user tapped.
 */
public class FocusMarkerLayout extends FrameLayout {

    private final ImageView mMarker;
    private final int mMarkerSize;

    public FocusMarkerLayout(Context context) {
        this(context, null);
    }

    public FocusMarkerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusMarkerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 64 dp in pixels; at density 3 the marker is 192 px square, and focus() uses half of it
        // to centre the marker.
        mMarkerSize = (int) (64 * getResources().getDisplayMetrics().density);
        mMarker = new ImageView(context);
        mMarker.setImageResource(R.drawable.camera_focus_marker);
        mMarker.setAlpha(0f);
        addView(mMarker, new LayoutParams(mMarkerSize, mMarkerSize));
    }

    /**
     * Shows the marker centred at x, y (this layout's pixels): it shrinks into place, stays a
     * moment and fades out.
     */
    public void focus(float x, float y) {
        // Stops an earlier tap's shrink or fade, so it cannot finish at the old spot after the
        // marker has moved.
        mMarker.animate().cancel();
        // Offsetting by half the size centres the marker on the tap; with 192 px, a tap at (500,
        // 800) gives translation (404, 704).
        mMarker.setTranslationX(x - mMarkerSize / 2f);
        mMarker.setTranslationY(y - mMarkerSize / 2f);
        mMarker.setAlpha(1f);
        mMarker.setScaleX(1.4f);
        mMarker.setScaleY(1.4f);
        // The view's animator keeps the last start delay set on it, so without resetting it the
        // shrink would also wait the fade's 800 ms.
        mMarker.animate().scaleX(1f).scaleY(1f).setStartDelay(0).setDuration(300)
                .withEndAction(() -> mMarker.animate().alpha(0f).setStartDelay(800).setDuration(300).start())
                .start();
    }
}
