package com.syverio.client.inner;

import android.app.Activity;

import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.entity.PayInfo;

import java.util.List;

/**
 * The several-pay-channel module, loaded as com.syverio.client.pay.XGPayImpl: hands a payment to
 * one of the pay channels it is given.
 */
public interface XGPay {

    void pay(Activity activity, PayInfo payInfo, PayCallBack callBack, List<XGChannel> payChannels);
}
