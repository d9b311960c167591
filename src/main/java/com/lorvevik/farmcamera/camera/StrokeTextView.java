package com.lorvevik.farmcamera.camera;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose text has a dark outline, so white text stays readable on a bright preview: the
 * text is drawn once stroked in the outline colour, then filled in its own colour.
 */
public class StrokeTextView extends AppCompatTextView {

    private static final int STROKE_COLOR = Color.BLACK;
    private final float mStrokeWidth;
    private boolean mDrawing;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStrokeWidth = 2 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // setTextColor invalidates; mDrawing keeps the two colour swaps from scheduling redraws.
        mDrawing = true;
        ColorStateList textColors = getTextColors();
        TextPaint paint = getPaint();

        setTextColor(STROKE_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(mStrokeWidth);
        super.onDraw(canvas);

        setTextColor(textColors);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        super.onDraw(canvas);
        mDrawing = false;
    }

    @Override
    public void invalidate() {
        if (!mDrawing) {
            super.invalidate();
        }
    }
}
