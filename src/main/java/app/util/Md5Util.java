/*
 * Computes the MD5 of a string's default-charset bytes as 32 uppercase hex characters, and returns
 * null if anything throws.
 */
package app.util;

import java.security.MessageDigest;
import java.util.Locale;

public class Md5Util {

    public static String md5(String string){
        char hexDigits[]={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
        try {
            byte[] btInput = string.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            char str[] = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended when shifted, so the mask keeps only the high nibble:
                // -85 (0xAB) becomes 0xFFFFFFAB, and >>> 4 gives 0x0FFFFFFA, which & 0xf reduces
                // to 0xA.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str).toUpperCase(Locale.ENGLISH);
        } catch (Exception e) {
            return null;
        }

    }
}
