package com.lorvevik.farmcamera.camera.rubberstamp;

import android.graphics.Bitmap;

/**
 * What RubberStamp draws: the base picture, the (multi-line) text, its colour and size in pixels,
 * the corner and the x/y margins. Built with RubberStampConfigBuilder.
 */
public class RubberStampConfig {

    private final Bitmap mBaseBitmap;
    private final String mRubberStampString;
    private final int mTextColor;
    private final int mTextSize;
    private final RubberStampPosition mRubberStampPosition;
    private final int mXMargin;
    private final int mYMargin;

    private RubberStampConfig(RubberStampConfigBuilder builder) {
        mBaseBitmap = builder.mBase;
        mRubberStampString = builder.mRubberStamp;
        mTextColor = builder.mTextColor;
        mTextSize = builder.mTextSize;
        mRubberStampPosition = builder.mPosition;
        mXMargin = builder.mXMargin;
        mYMargin = builder.mYMargin;
    }

    public Bitmap getBaseBitmap() {
        return mBaseBitmap;
    }

    public String getRubberStampString() {
        return mRubberStampString;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public int getTextSize() {
        return mTextSize;
    }

    public RubberStampPosition getRubberStampPosition() {
        return mRubberStampPosition;
    }

    public int getXMargin() {
        return mXMargin;
    }

    public int getYMargin() {
        return mYMargin;
    }

    public static class RubberStampConfigBuilder {

        private Bitmap mBase;
        private String mRubberStamp;
        private int mTextColor;
        private int mTextSize;
        private RubberStampPosition mPosition;
        private int mXMargin;
        private int mYMargin;

        public RubberStampConfigBuilder base(Bitmap base) {
            mBase = base;
            return this;
        }

        /**
         * The text; "\n" separates lines.
         */
        public RubberStampConfigBuilder rubberStamp(String rubberStamp) {
            mRubberStamp = rubberStamp;
            return this;
        }

        public RubberStampConfigBuilder textColor(int textColor) {
            mTextColor = textColor;
            return this;
        }

        /**
         * In pixels of the base bitmap.
         */
        public RubberStampConfigBuilder textSize(int textSize) {
            mTextSize = textSize;
            return this;
        }

        public RubberStampConfigBuilder rubberStampPosition(RubberStampPosition position) {
            mPosition = position;
            return this;
        }

        /**
         * Offsets from the corner in pixels: x moves right, y moves down, so a negative y lifts
         * the text off the bottom edge and a negative x moves right-anchored text left.
         */
        public RubberStampConfigBuilder margin(int xMargin, int yMargin) {
            mXMargin = xMargin;
            mYMargin = yMargin;
            return this;
        }

        public RubberStampConfig build() {
            return new RubberStampConfig(this);
        }
    }
}
