/*
 * Each method answers the IActivity query of the same name with a ResponseInfo, whose code is 0 on
 * success.
 */
package com.syverio.client.api.callback;

import com.syverio.client.api.utils.ResponseInfo;

/**
 * Results of the mobile binding queries.
 */
public interface QueryMobileInfoCallBack {

    void onGetBindInfoByUid(ResponseInfo result);

    void onGetBindInfo(ResponseInfo result);

    void onGetBindInfoByMobile(ResponseInfo result);
}
