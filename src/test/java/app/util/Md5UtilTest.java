/*
 * Checks that Md5Util.md5 returns the digest as 32 upper-case hex digits, for two known inputs.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Md5UtilTest {
    @Test
    public void givesThe32UpperCaseHexDigitsOfTheDigest() {
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", Md5Util.md5(""));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Util.md5("abc"));
    }
}
