/*
 * Receives the outcome of a payment, with one method per kind of outcome. Each method is given the
 * PayInfo that was requested and a PayResult.
 */
package com.syverio.client.api.callback;

import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;

public interface PayCallBack {

    void onPaySuccess(PayInfo payInfo, PayResult result);

    void onPayFail(PayInfo payInfo, PayResult result);

    void onPayCancel(PayInfo payInfo, PayResult result);

    void onPayOthers(PayInfo payInfo, PayResult result);

    void onPayProgress(PayInfo payInfo, PayResult result);
}
