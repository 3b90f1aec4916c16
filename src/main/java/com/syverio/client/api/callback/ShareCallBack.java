/*
 * Reports a share's success or failure, with the result as an untyped Object.
 */
package com.syverio.client.api.callback;

public interface ShareCallBack {

    void onShareSuccess(Object result);

    void onShareFail(Object result);
}
