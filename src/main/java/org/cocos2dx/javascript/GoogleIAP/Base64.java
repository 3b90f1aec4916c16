package org.cocos2dx.javascript.GoogleIAP;

/**
 * Base64 decoding for keys and signatures, handed on to the platform's decoder.
 */
public class Base64 {
    public static byte[] decode(String s) throws Base64DecoderException {
        try {
            return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
