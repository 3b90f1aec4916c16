/*
 * Sits between a pay channel and the game so that every payment outcome, progress updates
 * included, is reported to the statistics monitor before the game's callback runs.
 */
package com.syverio.client.inner.callback;

import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.inner.XGDataMonitor;

/**
 * Hands a channel's answer to a payment to the data monitor, when there is one, and then to the
 * game's callback.
 */
public class PayCallBackWrapper implements PayCallBack {
    private final PayCallBack payCallBack;
    /**
     * May be null; then only the game's callback is called.
     */
    private final XGDataMonitor dataMonitor;

    /**
     * payCallBack must not be null, since each outcome calls it without a check.
     */
    public PayCallBackWrapper(PayCallBack payCallBack, XGDataMonitor dataMonitor) {
        this.payCallBack = payCallBack;
        this.dataMonitor = dataMonitor;
    }

    /**
     * All five outcomes go to the single onPayResult, so the monitor tells them apart only by the
     * PayResult it is given.
     */
    private void tellMonitor(PayInfo payInfo, PayResult result) {
        if (dataMonitor != null) {
            dataMonitor.onPayResult(payInfo, result);
        }
    }

    @Override
    public void onPaySuccess(PayInfo payInfo, PayResult result) {
        tellMonitor(payInfo, result);
        // If the monitor throws, this line is not reached and the game hears nothing.
        payCallBack.onPaySuccess(payInfo, result);
    }

    @Override
    public void onPayFail(PayInfo payInfo, PayResult result) {
        tellMonitor(payInfo, result);
        payCallBack.onPayFail(payInfo, result);
    }

    @Override
    public void onPayCancel(PayInfo payInfo, PayResult result) {
        tellMonitor(payInfo, result);
        payCallBack.onPayCancel(payInfo, result);
    }

    @Override
    public void onPayOthers(PayInfo payInfo, PayResult result) {
        tellMonitor(payInfo, result);
        payCallBack.onPayOthers(payInfo, result);
    }

    @Override
    public void onPayProgress(PayInfo payInfo, PayResult result) {
        tellMonitor(payInfo, result);
        payCallBack.onPayProgress(payInfo, result);
    }
}
