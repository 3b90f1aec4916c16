/*
 * Carries the outcome of one payment and writes it by hand as a flat JSON string. Both
 * constructors set code, msg and gameTradeNo; the short one leaves the trade number, channel code
 * and channel message null. toJson writes all six keys in a fixed order through addField, which
 * writes each value as a quoted JSON string.
 */
package com.syverio.client.api.entity;

import android.text.TextUtils;

import org.json.JSONObject;

public class PayResult {

    private int code;
    private String msg;
    private String xgTradeNo;
    private String channelCode;
    private String channelMsg;
    private String gameTradeNo;

    /**
     * Fields not set here stay null, and toJson later writes them as empty strings.
     */
    public PayResult(int code, String msg, String gameTradeNo) {
        this.code = code;
        this.msg = msg;
        this.gameTradeNo = gameTradeNo;
    }

    public PayResult(int code, String msg, String gameTradeNo, String xgTradeNo, String channelCode, String channelMsg) {
        this.code = code;
        this.msg = msg;
        this.gameTradeNo = gameTradeNo;
        this.xgTradeNo = xgTradeNo;
        this.channelCode = channelCode;
        this.channelMsg = channelMsg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getXgTradeNo() {
        return xgTradeNo;
    }

    public void setXgTradeNo(String xgTradeNo) {
        this.xgTradeNo = xgTradeNo;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelMsg() {
        return channelMsg;
    }

    public void setChannelMsg(String channelMsg) {
        this.channelMsg = channelMsg;
    }

    public String getGameTradeNo() {
        return gameTradeNo;
    }

    public void setGameTradeNo(String gameTradeNo) {
        this.gameTradeNo = gameTradeNo;
    }

    /**
     * Every key is always written and every value is quoted, code included. For example, code 0
     * with only msg set to ok gives {"code":"0","msg":"ok","gameTradeNo":"",...,"channelMsg":""}.
     */
    public String toJson() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        addField(builder, "code", String.valueOf(getCode()));
        addField(builder, "msg", getMsg());
        addField(builder, "gameTradeNo", getGameTradeNo());
        addField(builder, "xgTradeNo", getXgTradeNo());
        addField(builder, "channelCode", getChannelCode());
        addField(builder, "channelMsg", getChannelMsg());

        // Each addField ends with a comma, so the last one is removed before the closing brace is
        // appended.
        if (builder.length() > 1) {
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append("}");
        return builder.toString();
    }

    private void addField(StringBuilder builder, String name, String value) {
        // Null and empty values both take the else branch and become an empty string. Other values
        // go through JSONObject.quote, which wraps and escapes them, so a msg of say "hi" is
        // written as "say \"hi\"".
        if (!TextUtils.isEmpty(value)) {
            builder.append("\"");
            builder.append(name);
            builder.append("\":");
            builder.append(JSONObject.quote(value));
            builder.append(",");
        } else {
            builder.append("\"");
            builder.append(name);
            builder.append("\":\"");
            builder.append("");
            builder.append("\"");
            builder.append(",");
        }
    }

}
