/*
 * Gson model of an error body; msg is null if the JSON has no msg key.
 */
package com.lorvevik.farmcamera.network.network.entity;

/**
 * 服务器错误体 {"msg": "..."}
 */
public class ErrorMesageEntity {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
