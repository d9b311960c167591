package com.lorvevik.farmcamera.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvevik.farmcamera.R;

/**
 * Hosts the CameraView and the focus marker inflated from camera_focus_view.
 */
public class CameraTouchView extends FrameLayout {
    private FocusMarkerLayout markerLayout;
    private CameraView mCameraView;

    public CameraTouchView(Context context) {
        this(context, null);
    }

    public CameraTouchView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CameraTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.camera_focus_view, this);
        initView(view);
    }

    private void initView(View view) {
        mCameraView = view.findViewById(R.id.cameraView);
        markerLayout = view.findViewById(R.id.markerLayout);
        // Not reached: onInterceptTouchEvent takes every touch for onTouchEvent below, which
        // shows the marker and hands the event to CameraView.setOnTouch.
        markerLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                markerLayout.focus(event.getX(), event.getY());
                return true;
            }
        });
    }

    /**
     * Takes every touch from the children (the marker layout's listener and the clickable
     * CameraView would otherwise consume it), so onTouchEvent sees the whole gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * Draws the focus marker only on ACTION_UP, but forwards every event to the camera view.
     * Returning true keeps the event from the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction(); // 获取手势动作
        Log.i("gyl", "CameraTouchView=======>onTouchEvent");
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                break;
            }
            case MotionEvent.ACTION_UP: {
                markerLayout.focus(event.getX(), event.getY());
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        mCameraView.setOnTouch(event);

        return true;  //不会传递给底层view
    }

    public CameraView getCameraView() {
        return mCameraView;
    }
}
