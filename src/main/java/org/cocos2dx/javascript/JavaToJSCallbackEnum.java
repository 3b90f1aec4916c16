/*
 * Pairs each Java-to-JavaScript callback constant with a fixed string key, and maps a key string
 * back to its constant, falling back to DEFAULT.
 */
package org.cocos2dx.javascript;

public enum JavaToJSCallbackEnum {
    DEFAULT("default"),
    LOADED_RES_GAME("gameResLoaded"),
    INTERSTITIAL_CLOSED("InterstitialClose"),
    REWARD_COMPLETE("rewardComplete"),
    IAP_CANCEL("iap_cancel"),
    IAP_VERIFY("iap_verify"),
    IAP_RESULT("iap"),
    IAP_SKU_DETAILS("getSkuDetails"),
    SERVER_UID("setUID"),
    REMOTE_CONFIG("remoteConfig"),
    FB_FRIENDS("FBFriends"),
    FB_ME("FBMe"),
    FB_IS_LOGIN("FBIsLogin"),
    FB_LOGIN("FBLogin"),
    FB_LOGOUT("FBLogout"),
    FB_SHARE("FBShare"),
    IAP_GET_HISTORY("getPurchaseHistory"),
    IAP_GET_SUB_HISTORY("getSubPurchaseHistory")
    ;

    private String enumName = "";

    JavaToJSCallbackEnum(String enumName) {
        this.enumName = enumName;
    }

    /**
     * Scans every constant and compares keys with case-sensitive equals, so "iap" yields
     * IAP_RESULT while "IAP", an unknown key or null all return DEFAULT.
     */
    public static JavaToJSCallbackEnum stringToEnumValue(String name){
        for (JavaToJSCallbackEnum enumValue : JavaToJSCallbackEnum.values()) {
            if (enumValue.getEnumName().equals(name)){
                return enumValue;
            }
        }
        return DEFAULT;
    }

    public String getEnumName() {
        return enumName;
    }
}
