/*
 * Holds one payment's product, amount, currency and role fields. They are filled either one at a
 * time by the setters or all at once by parseJson from a JSON object, and toString prints every
 * field for logging. In this class only productId and gameTradeNo have getters; every other field
 * is visible only through toString.
 */
package com.syverio.client.api.entity;

import com.syverio.client.api.utils.JSONUtils;

import org.json.JSONObject;

/**
 * One payment the game asks for, or reports as finished. Amounts are whole numbers (the unit
 * price in cents); the strings may stay null until set or parsed.
 */
public class PayInfo {
    private String uid;
    private String productId;
    private String productName;
    private String productDesc;
    private String productUnit;
    /**
     * The unit price is a whole number in cents, so 600 means 6.00 of currencyName.
     */
    private int productUnitPrice;
    private int productQuantity;
    /**
     * totalAmount and payAmount are separate fields, and nothing here derives either one from
     * price times quantity. For example, a price of 600 with a quantity of 2 must be set to 1200
     * by the caller.
     */
    private int totalAmount;
    private int payAmount;
    private String currencyName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVipLevel;
    private String gameTradeNo;

    /**
     * Reads the keys named as the fields, one for one; a missing string key leaves its field null
     * and a missing number gives 0.
     */
    public static PayInfo parseJson(JSONObject o) {
        // A fresh object is built on every call, so a key missing from this JSON never carries a
        // value over from an earlier parse.
        PayInfo payInfo = new PayInfo();
        payInfo.uid = JSONUtils.getString(o, "uid");
        payInfo.productId = JSONUtils.getString(o, "productId");
        payInfo.productName = JSONUtils.getString(o, "productName");
        payInfo.productDesc = JSONUtils.getString(o, "productDesc");
        payInfo.productUnit = JSONUtils.getString(o, "productUnit");
        // optInt also reads a number sent as a JSON string, so "600" becomes 600, while text that
        // is not a number gives 0.
        payInfo.productUnitPrice = JSONUtils.getInt(o, "productUnitPrice");
        payInfo.productQuantity = JSONUtils.getInt(o, "productQuantity");
        payInfo.totalAmount = JSONUtils.getInt(o, "totalAmount");
        payInfo.payAmount = JSONUtils.getInt(o, "payAmount");
        payInfo.currencyName = JSONUtils.getString(o, "currencyName");
        payInfo.roleId = JSONUtils.getString(o, "roleId");
        payInfo.roleName = JSONUtils.getString(o, "roleName");
        payInfo.roleLevel = JSONUtils.getString(o, "roleLevel");
        payInfo.roleVipLevel = JSONUtils.getString(o, "roleVipLevel");
        payInfo.gameTradeNo = JSONUtils.getString(o, "gameTradeNo");
        return payInfo;
    }

    /**
     * Returns null when neither setProductId nor parseJson supplied a value.
     */
    public String getProductId() {
        return productId;
    }

    public String getGameTradeNo() {
        return gameTradeNo;
    }

    /**
     * The setters do no checks: null, zero or negative values are stored exactly as given.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public void setProductUnitPrice(int productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }

    public void setProductQuantity(int productQuantity) {
        this.productQuantity = productQuantity;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public void setGameTradeNo(String gameTradeNo) {
        this.gameTradeNo = gameTradeNo;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as the text null and prints amounts as raw
        // whole numbers, e.g. productUnitPrice=600, with no currency formatting.
        return "PayInfo [uid=" + uid + ", productId=" + productId + ", productName=" + productName
                + ", productDesc=" + productDesc + ", productUnit=" + productUnit + ", productUnitPrice="
                + productUnitPrice + ", productQuantity=" + productQuantity + ", totalAmount=" + totalAmount
                + ", payAmount=" + payAmount + ", currencyName=" + currencyName + ", roleId=" + roleId
                + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", roleVipLevel=" + roleVipLevel
                + ", gameTradeNo=" + gameTradeNo + "]";
    }
}
