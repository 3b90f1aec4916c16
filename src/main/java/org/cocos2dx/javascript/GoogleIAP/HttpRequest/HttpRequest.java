package org.cocos2dx.javascript.GoogleIAP.HttpRequest;

/**
 * A request as its listener sees it.
 */
public interface HttpRequest {
    String getResponseText();
}
