/*
 * Maps any Throwable from the network layer to a ResponseThrowable holding a numeric code and a
 * user-facing message. HTTP errors keep their real status as the code, and every other kind gets a
 * code from Error or from the ServerException itself. For 4xx statuses other than 404, and for
 * 500, the message comes from getMsg() of the error body parsed as ErrorMesageEntity.
 * BaseNetWorkSubscriber turns the result into a FailedNetEntity for the callback.
 */
package com.lorvevik.farmcamera.network.network;

import android.net.ParseException;
import android.text.TextUtils;

import com.lorvevik.farmcamera.network.network.entity.ErrorMesageEntity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 异常处理类
 */
public class ExceptionHandle {

    // 未授权
    private static final int UNAUTHORIZED = 401;
    // 禁止访问
    private static final int FORBIDDEN = 403;
    // 资源不存在
    private static final int NOT_FOUND = 404;
    // 请求超时
    private static final int REQUEST_TIMEOUT = 408;
    // 服务器错误
    private static final int INTERNAL_SERVER_ERROR = 500;
    // 错误的网关
    private static final int BAD_GATEWAY = 502;
    // 服务器不可用
    private static final int SERVICE_UNAVAILABLE = 503;
    // 网关超时
    private static final int GATEWAY_TIMEOUT = 504;

    /**
     * Branches are tested in order and the first matching type wins; the result is never null,
     * because anything unmatched ends in UNKNOWN.
     */
    public static ResponseThrowable handleException(Throwable e) {
        ResponseThrowable ex;
        if (e instanceof HttpException) {             //HTTP错误
            HttpException httpException = (HttpException) e;
            // HTTP_ERROR is replaced at once by the real status, so a 404 reports code 404, not
            // 1003.
            ex = new ResponseThrowable(e, Error.HTTP_ERROR);
            ex.code = httpException.code();
            // Integer division makes code / 100 == 4 match 400 to 499; for example, 401 and 500
            // read the body, while 502 does not.
            if (httpException.code() / 100 == 4 || httpException.code() == INTERNAL_SERVER_ERROR) {
                if (NOT_FOUND == httpException.code()) {
                    ex.message = "服务器端数据不存在";
                } else {
                    // If the error body is null, ex.message is left null; if it fails to parse,
                    // it gets the unknown-error text. Reading it consumes the body.
                    ResponseBody body = httpException.response().errorBody();
                    if (body != null) {
                        try {
                            String errorInfo = new String(body.bytes());
                            if (TextUtils.isEmpty(errorInfo)) {
                                ex.message = "未知错误";
                            } else {
                                Gson gson = new Gson();
                                ErrorMesageEntity errorMesageEntity = gson.fromJson(errorInfo, ErrorMesageEntity.class);
                                ex.message = errorMesageEntity.getMsg();
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            ex.message = "未知错误";
                        }
                    }
                }
            } else {
                // Any status outside 4xx other than 500, such as 301 or 503, gets this generic
                // text while code keeps the real status.
                ex.message = "网络错误";  //均视为网络错误
            }
            return ex;
        } else if (e instanceof ServerException) {    //服务器返回的错误信息
            ServerException resultException = (ServerException) e;
            ex = new ResponseThrowable(resultException, resultException.code);
            ex.message = resultException.message;
            return ex;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            // ParseException here is android.net.ParseException, so a java.text.ParseException
            // falls through to UNKNOWN.
            ex = new ResponseThrowable(e, Error.PARSE_ERROR);
            ex.message = "解析错误";            //均视为解析错误
            return ex;
        } else if (e instanceof ConnectException) {
            ex = new ResponseThrowable(e, Error.NETWORD_ERROR);
            ex.message = "连接失败";  //均视为网络错误
            return ex;
        } else if (e instanceof SSLHandshakeException) {
            ex = new ResponseThrowable(e, Error.SSL_ERROR);
            ex.message = "证书验证失败";
            return ex;

        } else if (e instanceof NoRouteToHostException) {
            ex = new ResponseThrowable(e, Error.HOST_ERROR);
            ex.message = "网络错误，请重启wifi或者重启手机";
            return ex;
        } else if (e instanceof UnknownHostException) {
            // Failed host lookups share HOST_ERROR with NoRouteToHostException but get a different
            // message.
            ex = new ResponseThrowable(e, Error.HOST_ERROR);
            ex.message = "服务器异常，请稍后重试";
            return ex;
        } else if (e instanceof NullPointerException){
            ex = new ResponseThrowable(e, Error.PARSE_ERROR);
            ex.message = "后台数据解析错误";
            return ex;
        } else {
            // A SocketTimeoutException matches none of the checks above and ends here.
            ex = new ResponseThrowable(e, Error.UNKNOWN);
            ex.message = "未知错误";          //未知错误
            return ex;
        }
    }


    /**
     * 约定异常
     */
    public class Error {
        /**
         * 未知错误
         */
        public static final int UNKNOWN = 1000;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = 1001;
        /**
         * 网络错误
         */
        public static final int NETWORD_ERROR = 1002;
        /**
         * 协议出错
         */
        public static final int HTTP_ERROR = 1003;


        /**
         * 证书出错
         */
        public static final int SSL_ERROR = 1005;

        /**
         * 网络not fond
         */
        public static final int HOST_ERROR = 1006;

        /**
         * handleException never assigns this code.
         */
        public static final int NOT_NET_WORK = 1007;


        /**
         * 基类不存在
         */
        public static final int NOT_FONUD_BASE_CLASS = 2001;
    }

    /**
     * 服务器返回的错误
     */
    public class ServerException extends RuntimeException {
        /**
         * No constructor sets these fields; the thrower assigns them directly, or they stay 0 and
         * null.
         */
        public int code;
        public String message;
    }

    public static class ResponseThrowable extends Exception {
        public int code;
        /**
         * This field is separate from Throwable's message: getMessage() still returns the cause's
         * toString(), set by super(throwable).
         */
        public String message;

        public ResponseThrowable(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }
    }


}
