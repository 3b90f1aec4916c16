package com.syverio.client.api.utils;

/**
 * Answer of a web service call: a code (0 for success) and its message.
 */
public class ResponseInfo {
    private int code;
    private String msg;

    public ResponseInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
