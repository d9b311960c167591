/*
 * Wraps another RequestBody so its bytes are counted as OkHttp writes them. writeTo routes the
 * output through a CountingSink. Each of its writes forwards the chunk and then tells the shared
 * UploadFileProcessManager how many bytes this file has written so far against its content length.
 */
package com.lorvevik.farmcamera.network.network.request;

import com.lorvevik.farmcamera.utils.LogUtil;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class UploadFileRequestBody extends RequestBody {

    //代理RequestBody
    private RequestBody mRequestBody;
    private CountingSink mCountingSink;
    private String mFileName;
    /**
     * -1 means not yet known; contentLength fills it once from the wrapped body and keeps it
     * afterwards.
     */
    private long mContentLength = -1;
    private final UploadFileProcessManager mManager;

    public UploadFileRequestBody(String fileName, RequestBody requestBody, UploadFileProcessManager manager) {
        mFileName = fileName;
        mRequestBody = requestBody;
        mManager = manager;

        LogUtil.info("UploadFileRequestBody", "UploadFileRequestBody  UploadFileRequestBody");
    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new CountingSink is made for each writeTo call, so this file's count starts from zero
        // on each write.
        mCountingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(mCountingSink);
        mRequestBody.writeTo(bufferedSink);
        //必须字段
        bufferedSink.flush();
    }

    @Override
    public long contentLength() {
        try {
            // An IOException leaves the cache at -1, so -1 is returned and the next call asks the
            // wrapped body again.
            if (mContentLength == -1) {
                mContentLength = mRequestBody.contentLength();
            }
        } catch (IOException e) {
        }

        return mContentLength;
    }

    protected final class CountingSink extends ForwardingSink {
        /**
         * 已经写入的文件的大小
         */
        private long mByteWritten;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);

            //计算已经写入的字节数
            mByteWritten += byteCount;

            mManager.updateSingleProcess(mFileName, byteCount, mByteWritten, contentLength());
        }
    }

}
