package com.syverio.client.inner.event.type.system;

import android.content.Context;

import com.syverio.client.inner.event.XGEvent;

/**
 * Posted when SDKFactory has made a class loader for an SDK apk in its private folder.
 */
public class XGApkLoaderEvent extends XGEvent {

    public XGApkLoaderEvent(String apkPath, String optPath, ClassLoader classLoader, Context context) {
        super(apkPath, optPath, classLoader, context);
    }
}
