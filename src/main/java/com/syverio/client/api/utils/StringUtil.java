package com.syverio.client.api.utils;

public class StringUtil {

    /**
     * Null-safe: two nulls are equal, a null and a string are not.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
