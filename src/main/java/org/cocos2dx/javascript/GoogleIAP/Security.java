/*
 * Checks a purchase's signed data and reports the outcome to a VerificationListener bound to that
 * purchase. verifyPurchase rejects empty input, then calls remoteVerify, which posts the
 * purchase's package, product ID and token, plus the stored user ID, to the server path configured
 * in IAPWrapper. It then maps the JSON reply to notifySuccess or notifyFail. When no path is
 * configured, remoteVerify falls back to localVerify, which checks a SHA1withRSA signature over
 * the signed data with a key built by generatePublicKey.
 */
package org.cocos2dx.javascript.GoogleIAP;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.cocos2dx.javascript.GoogleIAP.HttpRequest.HttpRequest;
import org.cocos2dx.javascript.GoogleIAP.HttpRequest.HttpRequestListener;
import org.cocos2dx.javascript.GoogleIAP.HttpRequest.HttpRequestReadyState;
import org.cocos2dx.javascript.GoogleIAP.HttpRequest.XMLHttpRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class Security {
    private static final String TAG = "IABUtil/Security";

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * Verifies the purchase and reports the result to the listener.
     * @param base64PublicKey the base64-encoded public key to use for verifying.
     * @param signedData the signed JSON string (signed, not encrypted)
     * @param signature the signature for the data, signed with the private key
     */
    public static void verifyPurchase(String base64PublicKey, final String signedData, String signature,
            VerificationListener listener) {
        // TextUtils.isEmpty treats null and "" alike, so a null argument also ends here in
        // notifyFail rather than an exception.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            IAPLog.e(TAG, "Purchase verification failed: missing data.");
            listener.notifyFail("Purchase verification failed: missing data.");
        } else {
            IAPLog.d(TAG, "IAP REMOTE verification.");
            // The key and signature are passed on, but the remote request does not send them; they
            // are used only if remoteVerify falls back to localVerify.
            remoteVerify(base64PublicKey, signedData, signature, listener);
        }
    }

    /**
     * Generates a PublicKey instance from a string containing the Base64-encoded public key.
     *
     * @param encodedPublicKey Base64-encoded public key
     * @throws IllegalArgumentException if encodedPublicKey is invalid
     */
    public static PublicKey generatePublicKey(String encodedPublicKey) {
        try {
            // The key is Base64 text of an X.509 encoded key; bad Base64 or a bad key spec becomes
            // IllegalArgumentException, while a missing RSA provider becomes RuntimeException.
            byte[] decodedKey = Base64.decode(encodedPublicKey);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            IAPLog.e(TAG, "Invalid key specification.");
            throw new IllegalArgumentException(e);
        } catch (Base64DecoderException e) {
            IAPLog.e(TAG, "Base64 decoding failed.");
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Verifies that the signature from the server matches the computed signature on the data.
     * Returns true if the data is correctly signed.
     *
     * @param publicKey public key associated with the developer account
     * @param signedData signed data from server
     * @param signature server signature
     * @return true if the data and signature match
     */
    protected static boolean localVerify(String publicKey, String signedData, String signature,
            VerificationListener listener) {
        boolean verified = false;
        // Built outside the try, so an invalid key throws IllegalArgumentException out of this
        // method without calling the listener.
        PublicKey key = generatePublicKey(publicKey);

        try {
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(key);
            // getBytes uses the platform default charset, UTF-8 on Android, so the bytes checked
            // are that encoding of signedData.
            sig.update(signedData.getBytes());
            String base64Sig = signature;
            byte[] decodedSig = Base64.decode(base64Sig);

            // A wrong signature makes verify return false and is reported via notifyFail; a
            // signature that cannot be decoded or processed lands in a catch below instead.
            if (!sig.verify(decodedSig)) {
                IAPLog.e(TAG, "Local Signature verification failed.");
                listener.notifyFail("Local Signature verification failed.");
            } else {
                verified = true;
                listener.notifySuccess();
            }
        } catch (NoSuchAlgorithmException e) {
            // These catches only log: the listener gets no callback and false is returned, so a
            // caller waiting on the listener hears nothing.
            IAPLog.e(TAG, "NoSuchAlgorithmException.");
        } catch (InvalidKeyException e) {
            IAPLog.e(TAG, "Invalid key specification.");
        } catch (SignatureException e) {
            IAPLog.e(TAG, "Signature exception.");
        } catch (Base64DecoderException e) {
            IAPLog.e(TAG, "Base64 decoding failed.");
        }
        return verified;
    }

    /**
     * In-App Purchase signature remote verification
     * @param listener
     */
    protected static void remoteVerify(final String base64PublicKey, final String signedData, final String signature,
            final VerificationListener listener) {
        IAPLog.d(TAG, "Start remote signature verification.");

        // A null or empty path skips the HTTP request and falls back to localVerify.
        String url = IAPWrapper.getIAPVerificationServerPath();
        if (!TextUtils.isEmpty(url)) {
            final XMLHttpRequest req = new XMLHttpRequest();

            JSONObject data = new JSONObject();
            JSONObject requestData = new JSONObject();

            try {
                // Body shape: {"data":{"pkg","productId","purchaseToken","userId"}}. If a getter
                // throws, for example on a null _purchase, the catch logs it and the request is
                // still sent with whatever fields were already set.
                data.put("pkg", listener._purchase.getPackageName());
                data.put("productId", listener._purchase.getSku());
                data.put("purchaseToken", listener._purchase.getPurchaseToken());
                data.put("userId", IAPWrapper.getUserId());
                requestData.put("data", data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            req.setBodyContents(requestData.toString());
            // If no reply arrives within this timeout, onTimeout reports failure to the listener.
            req.setTimeout(10000);

            req.addEventListener(new HttpRequestListener() {

                @Override
                public void onReadyStateChange(HttpRequest httpRequest, HttpRequestReadyState readyState) {

                }

                @Override
                public void onLoad(HttpRequest httpRequest) {
                    IAPLog.d(TAG, "Remote verification Loaded");

                    // Expected reply: {"state":{"code":...,"msg":...}}. Only code 2000000 counts
                    // as success; any other code passes msg to notifyFail, and unparsable text or
                    // a missing field passes the raw response instead.
                    String responseText = httpRequest.getResponseText();
                    IAPLog.d(TAG, "Security Info: " + responseText);

                    try {

                        JSONObject json = new JSONObject(responseText);
                        JSONObject state = json.getJSONObject("state");
                        int statusCode = state.getInt("code");
                        String errMsg = state.getString("msg");

                        if (statusCode == 2000000) {

                            IAPLog.d(TAG, "    verification Success");

                            listener.notifySuccess();
                        } else {
                            IAPLog.d(TAG, "    verification fail. ", errMsg);
                            listener.notifyFail(errMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        IAPLog.d(TAG, "    verification fail. ");
                        listener.notifyFail(responseText);
                    }
                }

                @Override
                public void onProgress(HttpRequest httpRequest, float percentage) {

                }

                @Override
                public void onAbort(HttpRequest httpRequest) {
                    // Abort, error and timeout each report through notifyFail, each with its own
                    // message.
                    IAPLog.d(TAG, "Remote verification Abort");
                    listener.notifyFail("User abort");

                }

                @Override
                public void onError(HttpRequest httpRequest, String errorStr) {
                    IAPLog.e(TAG, "Remote verification Error: " + errorStr + ". Switch to local.");
                    listener.notifyFail(errorStr);

                }

                @Override
                public void onTimeout(HttpRequest httpRequest) {
                    IAPLog.e(TAG, "Remote verification Timeout. Switch to local.");
                    listener.notifyFail("Remote verification Timeout");
                }
            });

            // Outcomes are delivered through the callbacks registered above, not returned from
            // this call.
            req.send("POST", url, true);

        } else {
            IAPLog.e(TAG, "Don't set verification server path, verification fail. fallback to local verify");
            localVerify(base64PublicKey, signedData, signature, listener);
        }
    }

    /**
     * Binds one purchase to its verification outcome; the package-private constructor limits
     * subclasses to this package, and notifyFail and notifySuccess hand the stored purchase to the
     * abstract callbacks.
     */
    public static abstract class VerificationListener {

        Purchase _purchase;

        VerificationListener(Purchase purchase) {
            this._purchase = purchase;
        }

        void notifyFail(String failMessage) {
            onSignatureVerificationFailed(_purchase, failMessage);
        }

        void notifySuccess() {
            onSignatureVerificationSuccess(_purchase);
        }

        public abstract void onSignatureVerificationFailed(Purchase purchase, String failMessage);

        public abstract void onSignatureVerificationSuccess(Purchase purchase);
    }
}
