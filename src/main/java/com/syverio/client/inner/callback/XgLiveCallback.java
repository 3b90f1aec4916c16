/*
 * Tells the listener when the live stream connects, retries with its attempt count, drops, or
 * reports delay and loss.
 */
package com.syverio.client.inner.callback;

/**
 * Events of the live stream.
 */
public interface XgLiveCallback {

    void onXgLiveConnected();

    void onXgLiveReconnecting(int reconnectCount);

    void onXgLiveDisconnect();

    void onXgLiveStatusEvent(int delayMs, int netLoss);
}
