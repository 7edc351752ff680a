/*
 * Immutable result of a server call: a numeric code, a message and the data payload kept as a raw
 * string for the caller to parse.
 */
package com.xy.sdk.http.api;

/**
 * 服务端返回：code、msg、data
 */
public class ResponseData {
    private final int code;
    private final String msg;
    private final String data;

    public ResponseData(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
