package com.lorvevik.farmcamera.camera;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SparseArrayCompat;

/**
 * Immutable class for describing proportional relationship between width and height.
 * <p>
 * AspectRatio长宽比类
 * 增加了Parcelebla接口，定义序列化（反序列化）的方法
 */

public class AspectRatio implements Comparable<AspectRatio>, Parcelable {

    //SparseArrayCompat在key为Integer类型的情况下使用，比HashMap更加省内存

    /**
     * key为AspectRatio的x（宽），value为SparseArrayCompat
     * SparseArrayCompat的key为y（AspectRatio中的高），value为AspectRatio
     */
    private final static SparseArrayCompat<SparseArrayCompat<AspectRatio>> S_CACHE = new SparseArrayCompat<>(16);





    /**
     * Reduces by the gcd and returns one shared instance per reduced pair, keyed by x then y. For
     * example, of(1920, 1080) and of(16, 9) both yield 16:9. Passing 0 for both gives a gcd of 0
     * and throws ArithmeticException.
     */
    public static AspectRatio of(int x, int y) {
        //除以最大公约数
        int gcd = gcd(x, y);
        x /= gcd;
        y /= gcd;
        SparseArrayCompat<AspectRatio> arrayX = S_CACHE.get(x);
        if (arrayX == null) {
            AspectRatio ratio = new AspectRatio(x, y);
            arrayX = new SparseArrayCompat<>();
            arrayX.put(y, ratio);
            S_CACHE.put(x, arrayX);
            return ratio;
        } else {
            AspectRatio ratio = arrayX.get(y);
            if (ratio == null) {
                ratio = new AspectRatio(x, y);
                arrayX.put(y, ratio);
            }
            return ratio;
        }
    }

    /**
     * Parses the given string and generate a new instance of {@link AspectRatio}.
     *
     * @param s A string to be parsed.
     * @return An instance of {@link AspectRatio}.
     * @throws IllegalArgumentException when an invalid format is given.
     */
    public static AspectRatio parse(String s) {
        // Splits at the first colon, so "4:3" gives 4 and 3. Spaces or extra text make parseInt
        // fail, which is rethrown as IllegalArgumentException.
        int position = s.indexOf(':');
        if (position == -1) {
            throw new IllegalArgumentException("Malformed aspect ratio: " + s);
        }
        try {
            int x = Integer.parseInt(s.substring(0, position));
            int y = Integer.parseInt(s.substring(position + 1));
            return AspectRatio.of(x, y);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Malformed aspect ratio: " + s, e);
        }
    }

    private final int mAspectRatioX;

    private final int mAspectRatioY; //宽高比XY都是Integer类型

    private AspectRatio(int x, int y) {
        this.mAspectRatioX = x;
        this.mAspectRatioY = y;
    }

    public int getX() {
        return mAspectRatioX;
    }

    public int getY() {
        return mAspectRatioY;
    }

    /**
     * Returns {@code true} if the given size has the same aspect ratio.
     *
     * @param size A {@link Size} to be tested.
     */
    public boolean matches(Size size) {
        // Reduced exactly as in of(), so 1280x720 matches 16:9.
        int gcd = gcd(size.getWidth(), size.getHeight());
        int x = size.getWidth() / gcd;
        int y = size.getHeight()/ gcd;
        return mAspectRatioX == x && mAspectRatioY == y;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof AspectRatio) {
            AspectRatio ratio = (AspectRatio) o;
            return mAspectRatioX == ratio.mAspectRatioX
                    && mAspectRatioY == ratio.mAspectRatioY;
        }
        return false;
    }

    @Override
    public String toString() {
        return mAspectRatioX + ":" + mAspectRatioY;
    }

    public float toFloat() {
        // Float division; a ratio with y of 0 yields Infinity.
        return (float) mAspectRatioX / mAspectRatioY;
    }

    /**
     * Rotating x by 16 bits moves it into the high half, so for values below 65536 the two halves
     * do not overlap; 16:9 hashes to 1048576 ^ 9 = 1048585.
     */
    @Override
    public int hashCode() {
        // assuming most sizes are <2^16, doing a rotate will give us perfect hashing
        return mAspectRatioY ^ ((mAspectRatioX << (Integer.SIZE / 2)) | (mAspectRatioX >>> (Integer.SIZE / 2)));
    }

    @Override
    public int compareTo(AspectRatio another) {
        // Equal ratios compare as 0; all others are ordered by their float value.
        if (equals(another)) {
            return 0;
        } else if (toFloat() - another.toFloat() > 0) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * @return The inverse of this {@code AspectRatio}.
     */
    public AspectRatio inverse() {
        // Goes through of(), so the result is cached too; 16:9 becomes 9:16.
        return AspectRatio.of(mAspectRatioY, mAspectRatioX);
    }

    /**
     * Euclid's algorithm: gcd(1920, 1080) = 120, and gcd(a, 0) = a.
     */
    private static int gcd(int a, int b) {
        while (b != 0) {
            int c = a;
            a = b;
            b = c % b;
        }
        return a;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mAspectRatioX);
        out.writeInt(mAspectRatioY);
    }

    public static final Parcelable.Creator<AspectRatio> CREATOR
            = new Parcelable.Creator<AspectRatio>() {

        @Override
        public AspectRatio createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so x is read before y, matching
            // writeToParcel; going through of() also returns the cached instance.
            return AspectRatio.of(in.readInt(), in.readInt());
        }

        @Override
        public AspectRatio[] newArray(int size) {
            return new AspectRatio[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

}
