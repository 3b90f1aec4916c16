package com.syverio.client.api.entity;

import com.syverio.client.api.utils.JSONUtils;

import org.json.JSONObject;

/**
 * One push message as the push module reports it to the data monitor.
 */
public class PushInfo {
    private String msgId;
    private String title;
    private String content;

    /**
     * Reads the keys named as the fields, one for one.
     */
    public static PushInfo parseJson(JSONObject o) {
        PushInfo pushInfo = new PushInfo();
        pushInfo.msgId = JSONUtils.getString(o, "msgId");
        pushInfo.title = JSONUtils.getString(o, "title");
        pushInfo.content = JSONUtils.getString(o, "content");
        return pushInfo;
    }

    @Override
    public String toString() {
        return "PushInfo [msgId=" + msgId + ", title=" + title + ", content=" + content + "]";
    }
}
