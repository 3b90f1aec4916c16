package org.cocos2dx.javascript.GoogleIAP;

/**
 * A purchase backend that IAPWrapper drives and that reports back through IAPWrapper's static
 * callbacks.
 */
public interface InterfaceIAP {
    void initIAP();

    void requestProducts();

    void purchase(String productId);

    void restorePurchase();

    String getVersion();
}
