package com.syverio.client.inner.callback;

import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.inner.XGDataMonitor;

/**
 * Hands a channel's answer to exit to the game; a confirmed exit is told to the data monitor
 * first, when there is one.
 */
public class ExitCallBackWrapper implements ExitCallBack {
    private final ExitCallBack exitCallBack;
    private final XGDataMonitor dataMonitor;

    public ExitCallBackWrapper(ExitCallBack exitCallBack, XGDataMonitor dataMonitor) {
        this.exitCallBack = exitCallBack;
        this.dataMonitor = dataMonitor;
    }

    @Override
    public void onNoChannelExiter() {
        exitCallBack.onNoChannelExiter();
    }

    @Override
    public void doExit() {
        if (dataMonitor != null) {
            dataMonitor.onExit();
        }
        exitCallBack.doExit();
    }
}
