package org.cocos2dx.javascript.GoogleIAP.HttpRequest;

/**
 * Hears how a request goes. onLoad is called for any answer from the server, whatever its status.
 */
public interface HttpRequestListener {
    void onReadyStateChange(HttpRequest httpRequest, HttpRequestReadyState readyState);

    void onLoad(HttpRequest httpRequest);

    void onProgress(HttpRequest httpRequest, float percentage);

    void onAbort(HttpRequest httpRequest);

    void onError(HttpRequest httpRequest, String errorStr);

    void onTimeout(HttpRequest httpRequest);
}
