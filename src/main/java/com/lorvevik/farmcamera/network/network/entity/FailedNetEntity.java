/*
 * Holder for a failure's numeric code and message text. Both are set once in the constructor and
 * only read afterwards.
 */
package com.lorvevik.farmcamera.network.network.entity;

/**
 * 请求失败的错误码和提示文字（见 ExceptionHandle）
 */
public class FailedNetEntity {

    private int code;
    private String message;

    public FailedNetEntity(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
