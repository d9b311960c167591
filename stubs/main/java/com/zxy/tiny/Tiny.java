/*
 * Stand-in for the Tiny image library (com.zxy.tiny), which is not served here. It offers only
 * what CameraActivity calls: Tiny.getInstance().source(jpegBytes).asBitmap().withOptions(options)
 * .compress(callback). The bytes are decoded with BitmapFactory on the calling thread and the
 * callback is delivered on the main thread, as the library does.
 */
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

public final class Tiny {

    private static final Tiny INSTANCE = new Tiny();

    private Tiny() {
    }

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public BitmapSource source(byte[] data) {
        return new BitmapSource(data);
    }

    /**
     * Compression options. The quality (0 to 100) applies to file output; a bitmap result is the
     * decoded picture at full size.
     */
    public static class FileCompressOptions {
        public int quality = 76;
    }

    /**
     * Result of a compression: isSuccess with the bitmap, or false with a null bitmap and the cause.
     */
    public interface BitmapCallback {
        void callback(boolean isSuccess, Bitmap bitmap, Throwable t);
    }

    public static final class BitmapSource {
        private final byte[] mData;

        BitmapSource(byte[] data) {
            mData = data;
        }

        public BitmapEngine asBitmap() {
            return new BitmapEngine(mData);
        }
    }

    public static final class BitmapEngine {
        private final byte[] mData;

        BitmapEngine(byte[] data) {
            mData = data;
        }

        /**
         * Accepted for the caller; the options do not change a decoded bitmap.
         */
        public BitmapEngine withOptions(FileCompressOptions options) {
            return this;
        }

        public void compress(BitmapCallback callback) {
            Bitmap bitmap = mData == null ? null : BitmapFactory.decodeByteArray(mData, 0, mData.length);
            Throwable error = bitmap == null ? new IllegalArgumentException("the source bytes are not a decodable image") : null;
            new Handler(Looper.getMainLooper()).post(() -> callback.callback(bitmap != null, bitmap, error));
        }
    }
}
