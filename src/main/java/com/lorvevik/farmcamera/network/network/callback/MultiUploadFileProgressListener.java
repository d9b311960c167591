package com.lorvevik.farmcamera.network.network.callback;

/**
 * 多文件上传进度，由 UploadFileProcessManager 在主线程回调
 */
public interface MultiUploadFileProgressListener {

    /**
     * 单个文件的进度
     */
    void onSingleUploadProgress(String fileName, long current, long total, boolean done);

    /**
     * 所有文件合计的进度
     */
    void onAllUploadProgress(long current, long total, boolean done);
}
