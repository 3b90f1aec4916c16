package com.syverio.client.api.callback;

/**
 * Result of an extension method called through callXGMethod.
 */
public interface XGGenericCallBack {

    void onXGGenericCallBack(int stateCode, String customInfo, Object result);
}
