package com.syverio.client.pay;

import android.app.Activity;
import android.util.Log;

import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.inner.XGChannel;
import com.syverio.client.inner.XGPay;

import java.util.List;

/**
 * Stand-in for the SDK's several-pay-channel module, loaded by SDKFactory by this class name.
 * Where the real module lets the player choose, it hands the payment to the first channel it is
 * given, with the callback unchanged.
 */
public class XGPayImpl implements XGPay {

    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCallBack callBack, List<XGChannel> payChannels) {
        XGChannel channel = payChannels.get(0);
        Log.i("StandinXGPay", "pay " + payInfo.getGameTradeNo() + " through " + channel.getChannelId());
        channel.pay(activity, payInfo, callBack);
    }
}
