package com.syverio.client.message.callback;

/**
 * The push module's reporting, loaded by MessageHandler as com.syverio.message.impl.MessageMonitor.
 */
public interface IMessageMonitor {

    void onStartMsgPush(String uid, String deviceToken);

    void onAddTag(String[] tags);

    void onDelTag(String[] tags);

    void onUpdateTag(String[] tags);

    void onListTag(String[] tags);
}
