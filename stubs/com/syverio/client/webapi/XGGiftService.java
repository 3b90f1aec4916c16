package com.syverio.client.webapi;

import com.syverio.client.api.callback.ActivityCallBack;
import com.syverio.client.api.utils.ResponseInfo;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's gift code web service, loaded by SYVERIO by this class name. There is no
 * server: a non-empty code exchanges once (code 0) and is refused after (code 1), the answer
 * going to the callback and back to the caller.
 */
public class XGGiftService {
    private static final Set<String> usedCodes = ConcurrentHashMap.newKeySet();

    public ResponseInfo exchangeGiftCode(String uid, String roleId, String zoneId, String serverId, String giftCode,
                                         ActivityCallBack callBack) {
        ResponseInfo response;
        if (giftCode == null || giftCode.isEmpty() || !usedCodes.add(giftCode)) {
            response = new ResponseInfo(1, "gift code " + giftCode + " refused");
        } else {
            response = new ResponseInfo(0, "gift code " + giftCode + " exchanged for role " + roleId
                    + " of uid " + uid + " on zone " + zoneId + ", server " + serverId);
        }
        callBack.onExchangeGiftCodeFinish(response);
        return response;
    }
}
