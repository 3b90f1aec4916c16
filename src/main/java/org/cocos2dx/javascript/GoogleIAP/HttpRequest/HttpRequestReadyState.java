package org.cocos2dx.javascript.GoogleIAP.HttpRequest;

/**
 * The stages of a request, in the order they are reached.
 */
public enum HttpRequestReadyState {
    UNSENT, OPENED, HEADERS_RECEIVED, LOADING, DONE
}
