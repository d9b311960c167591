/*
 * Aggregates upload progress for several request bodies and reports it to a listener on the
 * Android main thread. The constructor sums every body's content length into a fixed total. Each
 * chunk that a wrapping body writes then calls updateSingleProcess, which reports that file's
 * progress and adds the chunk to a shared atomic running count for overall progress.
 */
package com.lorvevik.farmcamera.network.network.request;

import com.lorvevik.farmcamera.network.network.callback.MultiUploadFileProgressListener;
import com.lorvevik.farmcamera.utils.LogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.RequestBody;

public class UploadFileProcessManager {

    private static final String TAG = "UploadFileProcessManager";

    private MultiUploadFileProgressListener mListener;

    private AtomicLong mCurrentByteCount = new AtomicLong(0l);
    private long mTotalByteCount;

    /**
     * Key of the last reported chunk, the file name followed by its byte count ("a.jpg" with 4096
     * gives "a.jpg4096"). A repeated report for the same position is skipped, so its increment is
     * not counted twice.
     */
    private String mTempMarker = "";

    public UploadFileProcessManager(Map<String, RequestBody> map, MultiUploadFileProgressListener listener) {
        if (map == null) {
            throw new IllegalArgumentException("map == null");
        }
        mListener = listener;

        computeTotalByteCount(map);
    }

    public synchronized void updateSingleProcess(final String fileName, long incrementBytes, final long currentBytesCount, final long totalBytesCount) {
        Observable.just(0).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                if (mListener == null) {
                    return;
                }

                // With an empty map the total is 0, so this returns on the first call and nothing
                // is ever reported.
                if (mCurrentByteCount.get() == mTotalByteCount) {
                    return;
                }

                if (mTempMarker.equals(fileName + currentBytesCount)) {
                    return;
                }

                mListener.onSingleUploadProgress(fileName, currentBytesCount, totalBytesCount,
                        currentBytesCount == totalBytesCount);
                // Java evaluates arguments left to right, so addAndGet runs before the done flag
                // reads the count: with a total of 300, a count of 200 and an increment of 100, it
                // passes 300 and true.
                mListener.onAllUploadProgress(
                        mCurrentByteCount.addAndGet(incrementBytes),
                        mTotalByteCount,
                        mCurrentByteCount.get() == mTotalByteCount);

                mTempMarker = fileName + currentBytesCount;
            }
        });
    }

    private void computeTotalByteCount(Map<String, RequestBody> map) {
        Set<String> keys = map.keySet();
        for (String key : keys) {
            RequestBody body = map.get(key);
            try {
                mTotalByteCount += body.contentLength();
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.error(TAG, "RequestBody.contentLength() IOException" + LogUtil.getStackTrace(e));
            }
        }
    }
}
