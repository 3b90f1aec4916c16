package com.syverio.client.api.callback;

/**
 * Push messages and the custom actions they carry.
 */
public interface MessageCallBack {

    void dealWithNotificationMessage(String message);

    void dealWithCustomMessage(String message);

    void dealWithDeviceToken(String token);

    void launchApp(String param);

    void openUrl(String url);

    void openActivity(String param);

    void dealWithCustomAction(String action);
}
