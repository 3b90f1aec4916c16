package com.syverio.client.api.callback;

import com.syverio.client.api.utils.ResponseInfo;

/**
 * Results of the web activity services: gift codes and mobile binding.
 */
public interface ActivityCallBack {

    void onExchangeGiftCodeFinish(ResponseInfo result);

    void onSendCaptchaFinish(ResponseInfo result);

    void onBindMobileFinish(ResponseInfo result);
}
