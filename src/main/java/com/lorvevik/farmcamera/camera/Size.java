package com.lorvevik.farmcamera.camera;

/**
 * Immutable width and height in pixels, ordered by area.
 */
public class Size implements Comparable<Size> {

    private final int mWidth;
    private final int mHeight;

    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof Size) {
            Size size = (Size) o;
            return mWidth == size.mWidth && mHeight == size.mHeight;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // same rotation as AspectRatio.hashCode
        return mHeight ^ ((mWidth << (Integer.SIZE / 2)) | (mWidth >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }

    @Override
    public int compareTo(Size another) {
        // Equal areas fall back to the width so that different sizes never compare as 0.
        int byArea = Long.compare((long) mWidth * mHeight, (long) another.mWidth * another.mHeight);
        return byArea != 0 ? byArea : Integer.compare(mWidth, another.mWidth);
    }
}
